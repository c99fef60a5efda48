/*
 * A final class declaring nothing: no fields, methods or constructors.
 */
package proto;

public final class EmptyPlaceholder {
}
