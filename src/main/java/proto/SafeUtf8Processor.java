/*
 * Validates, decodes and encodes UTF-8 over byte arrays with plain indexing. decodeRange checks
 * bounds, runs the full check from the complete state, and only then hands the bytes to the JDK
 * decoder. The public partialIsValid first finishes any character left pending in the state, then
 * passes to the private scanner. That scanner checks whole characters and hands a short tail to
 * Utf8Utils to get a new pending state.
 */
package proto;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 on plain array access. A partial state is 0 when the bytes so far are complete and
 * valid, -1 when malformed, else the pending prefix bytes of an incomplete character.
 */
public class SafeUtf8Processor extends Utf8Processor {
    private static final int COMPLETE = 0;
    private static final int MALFORMED = -1;

    @Override
    public String decodeRange(byte[] bytes, int offset, int length) throws Utf8Exception {
        // ORing the three values gives a negative result if any one of them is negative: offset 2
        // and length 5 on a 6-byte array give 6-2-5 = -1, so it throws.
        if ((offset | length | (bytes.length - offset - length)) < 0) {
            throw new ArrayIndexOutOfBoundsException("buffer length=" + bytes.length + ", index=" + offset + ", size=" + length);
        }
        if (!isValidRange(bytes, offset, length)) {
            throw new Utf8Exception();
        }
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }

    @Override
    public boolean isValidRange(byte[] bytes, int offset, int length) {
        return partialIsValid(COMPLETE, bytes, offset, length) == COMPLETE;
    }

    @Override
    public int partialIsValid(int state, byte[] bytes, int offset, int length) {
        int index = offset;
        int limit = offset + length;
        if (state != COMPLETE) {
            if (index >= limit) {
                return state;
            }
            // The pending lead byte sits in the low 8 bits; a state that is only a sign-extended
            // lead byte has 0xFF above it, so the complement of bits 8-15 is 0, meaning no second
            // byte has been seen.
            int byte1 = (byte) state;
            if (byte1 < (byte) 0xE0) {
                // The compares are signed: a lead below 0xC2 is a continuation byte or an overlong
                // two-byte form, and a continuation must not exceed 0xBF, which is -65 as a byte.
                if (byte1 < (byte) 0xC2 || bytes[index++] > (byte) 0xBF) {
                    return MALFORMED;
                }
            } else if (byte1 < (byte) 0xF0) {
                int byte2 = (byte) ~(state >> 8);
                if (byte2 == 0) {
                    byte2 = bytes[index++];
                    if (index >= limit) {
                        return Utf8Utils.isTwoBytes(byte1, byte2);
                    }
                }
                // Beyond the continuation range check, E0 with a second byte below A0 is overlong,
                // and ED with A0 or above would encode a surrogate.
                if (byte2 > (byte) 0xBF
                        || (byte1 == (byte) 0xE0 && byte2 < (byte) 0xA0)
                        || (byte1 == (byte) 0xED && byte2 >= (byte) 0xA0)
                        || bytes[index++] > (byte) 0xBF) {
                    return MALFORMED;
                }
            } else {
                int byte2 = (byte) ~(state >> 8);
                int byte3 = 0;
                if (byte2 == 0) {
                    byte2 = bytes[index++];
                    if (index >= limit) {
                        return Utf8Utils.isTwoBytes(byte1, byte2);
                    }
                } else {
                    byte3 = (byte) (state >> 16);
                }
                if (byte3 == 0) {
                    byte3 = bytes[index++];
                    if (index >= limit) {
                        return Utf8Utils.isThreeBytes(byte1, byte2, byte3);
                    }
                }
                // Rejects leads above F4 and second bytes outside the allowed window: F0 with 0x8F
                // gives -1 after the shift (overlong), F4 with 0x90 gives 1 (past U+10FFFF), and
                // F4 with 0x8F gives 0, which passes.
                if (byte2 > (byte) 0xBF
                        || (((byte1 << 28) + (byte2 - (byte) 0x90)) >> 30) != 0
                        || byte3 > (byte) 0xBF
                        || bytes[index++] > (byte) 0xBF) {
                    return MALFORMED;
                }
            }
        }
        return partialIsValid(bytes, index, limit);
    }

    private static int partialIsValid(byte[] bytes, int index, int limit) {
        // Skips the leading ASCII run quickly; bytes 0 to 0x7F are non-negative as Java bytes.
        while (index < limit && bytes[index] >= 0) {
            index++;
        }
        while (true) {
            int byte1;
            do {
                if (index >= limit) {
                    return COMPLETE;
                }
            } while ((byte1 = bytes[index++]) >= 0);
            if (byte1 < (byte) 0xE0) {
                if (index >= limit) {
                    // The lone lead byte itself becomes the pending state for the next call.
                    return byte1;
                }
                if (byte1 < (byte) 0xC2 || bytes[index++] > (byte) 0xBF) {
                    return MALFORMED;
                }
            } else if (byte1 < (byte) 0xF0) {
                // When fewer than two continuation bytes remain, Utf8Utils turns the tail into a
                // pending state.
                if (index >= limit - 1) {
                    return Utf8Utils.partialIsValidUtf8Array(bytes, index, limit);
                }
                int byte2 = bytes[index++];
                if (byte2 > (byte) 0xBF
                        || (byte1 == (byte) 0xE0 && byte2 < (byte) 0xA0)
                        || (byte1 == (byte) 0xED && byte2 >= (byte) 0xA0)
                        || bytes[index++] > (byte) 0xBF) {
                    return MALFORMED;
                }
            } else {
                // Likewise, when fewer than three continuation bytes remain, the tail goes to
                // Utf8Utils.
                if (index >= limit - 2) {
                    return Utf8Utils.partialIsValidUtf8Array(bytes, index, limit);
                }
                int byte2 = bytes[index++];
                if (byte2 > (byte) 0xBF
                        || (((byte1 << 28) + (byte2 - (byte) 0x90)) >> 30) != 0
                        || bytes[index++] > (byte) 0xBF
                        || bytes[index++] > (byte) 0xBF) {
                    return MALFORMED;
                }
            }
        }
    }

    @Override
    public int encodeUtf8(CharSequence from, byte[] to, int index, int limit) {
        Utf8Utils.encodedLength(from);
        // The JDK encoder does the work and replaces an unpaired surrogate with '?'. The result
        // must fit before limit: index 10 with 6 encoded bytes needs a limit of at least 16, and
        // the method returns 16.
        byte[] encoded = from.toString().getBytes(StandardCharsets.UTF_8);
        if (index + encoded.length > limit) {
            throw new ArrayIndexOutOfBoundsException("Failed writing " + from + " at index " + (index + encoded.length));
        }
        System.arraycopy(encoded, 0, to, index, encoded.length);
        return index + encoded.length;
    }
}
