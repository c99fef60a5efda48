/*
 * Provides UTF-8 helpers. Byte-level validation, decoding and encoding go to one processor chosen
 * at class load, while encodedLength counts the bytes a char sequence needs without encoding it.
 * The isOneByte, isTwoBytes and isThreeBytes helpers fold a state value and up to two further
 * bytes into one int, returning -1 when a check fails.
 */
package proto;

public final class Utf8Utils {
    /**
     * The Unsafe-based processor is picked only when Unsafe is available, the platform is
     * little-endian and it is not Android; otherwise the safe one is used.
     */
    public static final Utf8Processor IMPL = ((!UnsafeSupport.isAvailable() || !UnsafeSupport.isLittleEndian() || PlatformChecks.isAndroid()) ? new SafeUtf8Processor() : new UnsafeUtf8Processor());

    public static String decodeUtf8(byte[] bytes, int offset, int length) throws Utf8Exception {
        return IMPL.decodeRange(bytes, offset, length);
    }

    public static boolean isValidUtf8(byte[] bytes) {
        return IMPL.isValidRange(bytes, 0, bytes.length);
    }

    public static boolean isValidUtf8Range(byte[] bytes, int offset, int length) {
        return IMPL.isValidRange(bytes, offset, length);
    }

    public static int partialIsValidUtf8(int stateHint, byte[] bytes, int offset, int length) {
        return IMPL.partialIsValid(stateHint, bytes, offset, length);
    }

    // Counts UTF-8 bytes; unpaired surrogates throw.
    public static int encodedLength(CharSequence str) {
        int utf16Length = str.length();
        int utf8Length = utf16Length;
        int i = 0;
        while (i < utf16Length && str.charAt(i) < 128) {
            i++;
        }
        while (i < utf16Length) {
            char c = str.charAt(i);
            if (c < 2048) {
                // utf8Length starts at one byte per char; this adds 1 for chars 128 to 2047. For
                // "é€", é (233) adds 1 and € (8364) adds 2 in the inner loop, giving 2 + 3 = 5
                // bytes.
                utf8Length += (127 - c) >>> 31;
                i++;
            } else {
                int utf16Length2 = str.length();
                while (i < utf16Length2) {
                    char c2 = str.charAt(i);
                    if (c2 < 2048) {
                        utf8Length += (127 - c2) >>> 31;
                    } else {
                        utf8Length += 2;
                        // The surrogate range is 55296 to 57343. A valid pair adds 2 and skips its
                        // low half, so the two chars count 4 bytes; a lone surrogate yields a code
                        // point below 65536 and throws.
                        if (c2 >= 55296 && c2 <= 57343) {
                            if (Character.codePointAt(str, i) >= 65536) {
                                i++;
                            } else {
                                throw new UnpairedSurrogateException(i, utf16Length2);
                            }
                        }
                    }
                    i++;
                }
            }
        }
        // A wrapped sum ends up below utf16Length, so the message adds 2^32 to report the true
        // length.
        if (utf8Length >= utf16Length) {
            return utf8Length;
        }
        throw new IllegalArgumentException(new StringBuilder(54).append("UTF-8 length does not fit in int: ").append(((long) utf8Length) + 4294967296L).toString());
    }

    public static int encodeUtf8(CharSequence from, byte[] to, int index, int limit) {
        return IMPL.encodeUtf8(from, to, index, limit);
    }

    public static int partialIsValidUtf8TwoBytes(int state, int b1) {
        return isTwoBytes(state, b1);
    }

    public static int partialIsValidUtf8ThreeBytes(int state, int b1, int b2) {
        return isThreeBytes(state, b1, b2);
    }

    public static int partialIsValidUtf8Array(byte[] bytes, int offset, int length) {
        // Here length acts as an end index, and offset must be at least 1. For example, offset 5
        // and length 7 check bytes[4] with bytes[5] and bytes[6]; more than two remaining bytes
        // raise AssertionError.
        byte prefix = bytes[offset - 1];
        switch (length - offset) {
            case 0:
                return isOneByte(prefix);
            case 1:
                return isTwoBytes(prefix, bytes[offset]);
            case 2:
                return isThreeBytes(prefix, bytes[offset], bytes[offset + 1]);
            default:
                throw new AssertionError();
        }
    }

    public static int partialIsValidUtf8Single(int state) {
        return isOneByte(state);
    }

    public static int isOneByte(int state) {
        if (state <= -12) {
            return state;
        }
        return -1;
    }

    public static int isTwoBytes(int state, int b1) {
        if (state > -12 || b1 > -65) {
            return -1;
        }
        // Combines the values by XOR: state -16 with b1 -100 gives 25584.
        return (b1 << 8) ^ state;
    }

    public static int isThreeBytes(int state, int b1, int b2) {
        if (state > -12 || b1 > -65 || b2 > -65) {
            return -1;
        }
        return (b2 << 16) ^ state ^ (b1 << 8);
    }
}
