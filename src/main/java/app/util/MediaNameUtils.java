/*
 * Pulls integers and a type letter out of recording and picture file names made of bracketed
 * fields, as in the sample name below. Both integer parsers return 0 when the delimiters are
 * missing or the extracted text fails DeviceUtils.isNumeric. getFileTypeIcon picks an entry from
 * RecordPicTypes by extension and by the letter after the first '['.
 */
package app.util;

import android.content.Context;

import com.lib.sdk.bean.StringUtils;

import common.DeviceUtils;
import app.media.types.RecordPicTypes;

public class MediaNameUtils {
    //解析 11111_test001_[S][0][0][20210405093219].h264
    public static int parseBracketInt(String fileName, int index) {
        int res = 0;
        if (StringUtils.isStringNULL(fileName)) return res;

        String p1 = "";
        // Any index other than 0 or 1 extracts nothing and leaves p1 empty.
        switch (index) {
            case 1://得到第1个时间
                // When the name has no brackets, both lookups give -1, so x == y and 0 is
                // returned.
                int x = fileName.lastIndexOf("]");
                int y = fileName.lastIndexOf("[");
                if (x == y) {
                    return 0;
                } else {
                    p1 = fileName.substring(y + 1, x);
                }
                break;
            case 0:
                // The search for the second '[' starts just after the first; with no '[' at all, m
                // and n are both -1 and 0 is returned.
                int tmp = fileName.indexOf('[');
                int m = fileName.indexOf('[', tmp + 1);
                int n = fileName.indexOf("]", m);
                if (m == n) {
                    return 0;
                } else {
                    p1 = fileName.substring(m + 1, n);
                }
                break;
        }
        if (DeviceUtils.isNumeric(p1)) {
            res = Integer.parseInt(p1);
        }
        return res;
    }

    public static int parseParenInt(String fileName) {
        int res = 0;
        if (StringUtils.isStringNULL(fileName)) return res;

        String p1 = "";
        // Reads the first parenthesised group, e.g. "clip(12).mp4" gives 12; with neither
        // parenthesis present, both indexes are -1 and 0 is returned.
        int x = fileName.indexOf("(", 0);
        int y = fileName.indexOf(")", x);
        if (x == y) {
            return 0;
        } else {
            p1 = fileName.substring(x + 1, y);
        }
        if (DeviceUtils.isNumeric(p1)) {
            res = Integer.parseInt(p1);
        }
        return res;
    }

    // 按第一个 '[' 后的类型字母选取录像/图片类型
    public static String getFileTypeIcon(Context context, String fileName) {
        String typeUlr = "";
        // Videos (.h264 or .mp4) default to recordTypes[0] and pictures (.jpg) to picTypes[0]; any
        // other extension returns an empty string.
        if (fileName.endsWith(".h264") || fileName.endsWith(".mp4")) {
            typeUlr = RecordPicTypes.recordTypes[0];
            int start = fileName.indexOf('[');
            // Only a '[' after position 0 counts, and only the single character after it is read;
            // e.g. "x_[A][0].mp4" picks recordTypes[1], while an unmatched letter keeps the
            // default.
            if (start > 0) {
                String tip = fileName.substring(start + 1, start + 2);
                if (tip.equals("A")) {
                    typeUlr = RecordPicTypes.recordTypes[1];
                } else if (tip.equals("M")) {
                    typeUlr = RecordPicTypes.recordTypes[2];
                } else if (tip.equals("R")) {
                    typeUlr = RecordPicTypes.recordTypes[3];
                } else if (tip.equals("H")) {
                    typeUlr = RecordPicTypes.recordTypes[4];
                } else if (tip.equals("K") || tip.equals("V")) {
                    typeUlr = RecordPicTypes.recordTypes[5];
                }
            }
        } else if (fileName.endsWith(".jpg")) {
            typeUlr = RecordPicTypes.picTypes[0];
            int start = fileName.indexOf('[');
            if (start > 0) {
                String tip = fileName.substring(start + 1, start + 2);
                if (tip.equals("A")) {
                    typeUlr = RecordPicTypes.picTypes[1];
                } else if (tip.equals("M")) {
                    typeUlr = RecordPicTypes.picTypes[2];
                } else if (tip.equals("R")) {
                    typeUlr = RecordPicTypes.picTypes[3];
                } else if (tip.equals("H")) {
                    typeUlr = RecordPicTypes.picTypes[4];
                } else if (tip.equals("K")) {
                    typeUlr = RecordPicTypes.picTypes[5];
                }else if (tip.equals("B")) {
                    typeUlr = RecordPicTypes.picTypes[6];
                }else if (tip.equals("L")) {
                    typeUlr = RecordPicTypes.picTypes[7];
                }
            }
        }
        return typeUlr;
    }
}
