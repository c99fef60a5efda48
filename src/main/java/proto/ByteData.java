/*
 * Base for byte sequences whose EMPTY and fromUtf8 both wrap arrays in LiteralByteString; fromUtf8
 * encodes the text as UTF-8, so "é" gives two bytes.
 */
package proto;

import java.nio.charset.StandardCharsets;

/** An immutable sequence of bytes. */
public abstract class ByteData implements ml.inference.ByteSequence {
    public static final ByteData EMPTY = new LiteralByteString(new byte[0]);

    public static ByteData fromUtf8(String text) {
        return new LiteralByteString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public abstract int size();

    @Override
    public abstract byte byteAt(int index);

    public abstract byte[] toByteArray();
}
