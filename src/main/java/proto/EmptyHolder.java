/*
 * A final class that declares no fields, methods or constructors.
 */
package proto;

public final class EmptyHolder {
}
