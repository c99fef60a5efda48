/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters. For null or empty input, or
 * if hashing fails, a random UUID string is returned instead, so the output is not repeatable in
 * those cases.
 */
package app.util;

import java.security.MessageDigest;
import java.util.UUID;

public class FileUuidUtil {

    public static String md5(String password) {
        if (password == null || password.length() == 0) {
            return UUID.randomUUID().toString();
        }

        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as encoded
            // by that charset.
            md.update(password.getBytes());
            byte[] digest = md.digest();
            for (int i = 0; i < digest.length; ++i) {
                // Bytes below 0x10 get a leading zero, for example 0x0a becomes "0a", which keeps
                // every byte at two characters.
                if ((0xFF & digest[i]) < 0x10) {
                    buf.append("0" + Integer.toHexString((0xFF & digest[i])));
                } else {
                    buf.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UUID.randomUUID().toString();
    }

}
