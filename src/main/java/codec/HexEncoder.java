package codec;

import java.util.Arrays;

/** Byte helpers of the BLE records: hex text, emptiness, trimming and slicing. */
public class HexEncoder {

    /** The bytes as lower-case hex, two digits each: {0x0A, 0xFF} gives "0aff". */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return encode(bytes);
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /** The record without the zero bytes that pad its end. */
    public static byte[] decode(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return Arrays.copyOf(bytes, end);
    }

    /** The bytes from start to end, both included. */
    public static byte[] subBytes(byte[] bytes, int start, int end) {
        return Arrays.copyOfRange(bytes, start, end + 1);
    }
}
