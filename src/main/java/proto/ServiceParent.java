/*
 * Empty final class declaring no fields, constructors or methods at all.
 */
package proto;

public final class ServiceParent {
}
