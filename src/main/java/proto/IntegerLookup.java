/*
 * Converter from Integer to IntValue; the class body declares nothing itself.
 */
package proto;

public final class IntegerLookup implements Converter<Integer, IntValue> {}
