/*
 * Empty class with no fields, methods or constructors declared.
 */
package proto;

public final class ReservedC {}
