/*
 * Empty class; it declares no fields, methods or constructors.
 */
package proto;

public final class ReservedD {}
