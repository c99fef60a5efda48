/*
 * Empty final class with no fields or methods.
 */
package proto;

public final class IntValue {
}
