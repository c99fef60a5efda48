/*
 * Static runtime helpers: a null check that returns its argument, UTF-8 decoding, and thin
 * wrappers forwarding long hashing to protobuf's Internal and UTF-8 validation to Utf8Utils.
 */
package proto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Helpers of the message runtime. */
public final class Internal {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static int hashLong(long value) {
        return com.google.protobuf.Internal.hashLong(value);
    }

    public static boolean isValidUtf8(byte[] bytes) {
        return Utf8Utils.isValidUtf8(bytes);
    }

    /**
     * The String constructor replaces malformed UTF-8 sequences with U+FFFD instead of throwing.
     */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes, UTF_8);
    }
}
