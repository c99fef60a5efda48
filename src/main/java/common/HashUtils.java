package common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex, and the request signature built on them. */
public class HashUtils {

    /** The MD5 of the data as 32 lower-case hex digits. */
    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signature of a request: uuid, appKey, appSecret and seq joined, the text turned left by
     * moveCard characters, and the MD5 of that.
     */
    public static String getSignature(String uuid, String appKey, String appSecret, String seq, int moveCard) {
        String text = uuid + appKey + appSecret + seq;
        int shift = Math.floorMod(moveCard, Math.max(text.length(), 1));
        String moved = text.substring(shift) + text.substring(0, shift);
        return hash(moved.getBytes(StandardCharsets.UTF_8));
    }
}
