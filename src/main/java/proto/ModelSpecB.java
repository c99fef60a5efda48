/*
 * Empty class declaring no fields, methods or constructors.
 */
package proto;

public final class ModelSpecB {}
