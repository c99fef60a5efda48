/*
 * A final class with no fields, methods or declared constructors.
 */
package proto;

public final class EmptyContainer {
}
