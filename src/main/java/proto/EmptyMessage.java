/*
 * Final class with no members beyond the implicit default constructor.
 */
package proto;

public final class EmptyMessage {
}
