/*
 * Byte string over an array. Size, bytes, text and UTF-8 checks all read that array directly.
 */
package proto;

import java.nio.charset.Charset;
import java.util.Arrays;

/** A byte string backed by an array. */
public class LiteralByteString extends ByteString {
    public final byte[] bytes;

    public LiteralByteString(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException();
        }
        // The array is stored without copying, so later edits to the caller's array show through.
        this.bytes = bytes;
    }

    @Override
    public int size() {
        return this.bytes.length;
    }

    @Override
    public byte byteAt(int index) {
        return this.bytes[index];
    }

    @Override
    public byte[] toByteArray() {
        return this.bytes.clone();
    }

    @Override
    public String toString(Charset charset) {
        return new String(this.bytes, charset);
    }

    @Override
    public boolean isValidUtf8() {
        return Utf8Utils.isValidUtf8(this.bytes);
    }

    @Override
    public boolean equals(Object other) {
        // Only another LiteralByteString with equal bytes matches.
        return other instanceof LiteralByteString && Arrays.equals(this.bytes, ((LiteralByteString) other).bytes);
    }

    @Override
    public int hashCode() {
        int hash = Arrays.hashCode(this.bytes);
        // A hash of 0 is turned into 1. For example, bytes {-31} hash to 31 - 31 = 0 and are
        // reported as 1.
        return hash == 0 ? 1 : hash;
    }
}
