/*
 * Abstract UTF-8 operations over byte arrays given by offset and length. They check whole or
 * partial ranges, decode to a String (failing with Utf8Exception) and encode a CharSequence into
 * an array.
 */
package proto;

/** Validates, decodes and encodes UTF-8. */
public abstract class Utf8Processor {
    public abstract String decodeRange(byte[] bytes, int offset, int length) throws Utf8Exception;

    public abstract boolean isValidRange(byte[] bytes, int offset, int length);

    public abstract int partialIsValid(int state, byte[] bytes, int offset, int length);

    public abstract int encodeUtf8(CharSequence from, byte[] to, int index, int limit);
}
