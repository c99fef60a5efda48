/*
 * A final class with an empty body: no fields, methods or constructors.
 */
package proto;

public final class EmptyMarker {
}
