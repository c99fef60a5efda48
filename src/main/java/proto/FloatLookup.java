/*
 * Marker class implementing Lookup for FloatValue, declaring no members itself.
 */
package proto;

public final class FloatLookup implements Lookup<FloatValue> {}
