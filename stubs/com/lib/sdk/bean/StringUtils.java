// Stand-in of the device maker's SDK string helper (com.lib.sdk.bean.StringUtils).
package com.lib.sdk.bean;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    /** True when both are null or both hold the same text. */
    public static boolean contrast(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True for null, empty or blank text. */
    public static boolean isStringNULL(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Cuts text to at most maxBytes UTF-8 bytes (the size of the device's name fields) without
     * splitting a character.
     */
    public static String getWholeText(String text, int maxBytes) {
        if (text == null) {
            return null;
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            int len = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }
}
