/*
 * Final class with no body content: nothing to store or call.
 */
package proto;

public final class SignalLevel {
}
