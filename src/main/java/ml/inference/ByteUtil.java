/*
 * Holds shared constants and static helpers for message code: the UTF-8 and ISO-8859-1 charsets,
 * an empty byte array with an empty buffer and an empty coded input built over it, null checks,
 * UTF-8 validation and decoding, and small hash helpers for byte arrays, longs and booleans.
 * mergeMessages combines two messages through a new builder of the first message's type.
 */
package ml.inference;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Objects;

/**
 * Byte array, charset and hashing helpers for messages.
 */
public final class ByteUtil
{
    public static final Charset UTF_8;
    public static final Charset ISO_8859_1;


    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final ByteBuffer EMPTY_BUFFER;
    /**
     * Built over EMPTY_BYTES with a limit of 0, so reading from it finds no data.
     */
    public static final CodedInput EMPTY_CODED_INPUT;

    static
    {
        UTF_8 = Charset.forName("UTF-8");
        ISO_8859_1 = Charset.forName("ISO-8859-1");

        // EMPTY_BUFFER and EMPTY_CODED_INPUT both wrap the one EMPTY_BYTES array.
        EMPTY_BUFFER = ByteBuffer.wrap(EMPTY_BYTES);
        final ArrayCodedInput emptyInput = new ArrayCodedInput(EMPTY_BYTES, 0, 0, false, null);
        try
        {
            // setLimit declares a checked MessageParseException, which a static initializer cannot
            // throw, so it is rethrown unchecked; if that happens, class loading fails with
            // ExceptionInInitializerError.
            emptyInput.setLimit(0);
        }
        catch (MessageParseException err)
        {
            throw new IllegalArgumentException(err);
        }
        EMPTY_CODED_INPUT = emptyInput;
    }


    public static <T> T checkNotNull(final T reference)
    {
        return Objects.requireNonNull(reference);
    }


    /**
     * Returns the reference unchanged, so the check can be used inline; a null reference raises
     * NullPointerException carrying errorMessage.
     */
    public static <T> T checkNotNull(final T reference, final String errorMessage)
    {
        return Objects.requireNonNull(reference, errorMessage);
    }


    public static boolean isValidUtf8(final byte[] bytes)
    {
        return Utf8Validator.isValid(bytes);
    }


    public static String toStringUtf8(final byte[] bytes)
    {
        return new String(bytes, UTF_8);
    }


    /**
     * The hash is seeded with the array length and a result of 0 becomes 1. For example, an empty
     * array hashes to 0 and returns 1, and the array {1} gives 1 * 31 + 1 = 32.
     */
    public static int hashCodeOf(final byte[] bytes)
    {
        final int length = bytes.length;
        final int hash = hashCode(length, bytes, 0, length);
        return (hash == 0) ? 1 : hash;
    }


    // Hashes the first length bytes; offset is not used.
    public static int hashCode(int hash, final byte[] bytes, final int offset, final int length)
    {
        for (int i = 0; i < length; ++i)
        {
            // Bytes are signed, so a byte of 0xFF adds -1, and the int arithmetic wraps on
            // overflow.
            hash = (hash * 31) + bytes[i];
        }
        return hash;
    }


    public static boolean isInitialized(final MessageLite message)
    {
        if (message instanceof ExtendableMessage)
        {
            final ExtendableMessage extendable = (ExtendableMessage)message;
            // Always fails with a NullPointerException for extendable messages.
            throw null;
        }

        return false;
    }


    public static Object mergeMessages(final Object message, final Object other)
    {
        // Both arguments are cast to MessageLite, so any other type fails with ClassCastException;
        // buildPartial is used instead of build.
        return ((MessageLite)message).newBuilderForType().mergeFrom((MessageLite)other).buildPartial();
    }


    public static int hashLong(final long n)
    {
        // XORs the high 32 bits into the low 32 bits and keeps the low half, the same result as
        // Long.hashCode.
        return (int)(n ^ (n >>> 32));
    }


    public static int hashBoolean(final boolean b)
    {
        // These are the same values that Boolean.hashCode returns.
        return b ? 1231 : 1237;
    }
}
