/*
 * Small file and string helpers: a human-readable size, removing spaces and colons from a MAC
 * string, and writing text to a path.
 */
package app.util2;

import com.lib.sdk.bean.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils2 {
    /**
     * 转换文件大小
     */
    public static String formatSize(long fileS) {
        // "#.00" always prints two decimals, e.g. 1536 gives "1.50KB" and 512 gives "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Handled first because "#.00" would format zero as ".00".
        if (fileS == 0) {
            return "0B";
        }
        // Negative sizes fall into this branch, e.g. -5 gives "-5.00B".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 删除冒号和空格字符
     */
    public static String stripMacSeparators(String mac) {
        if (!StringUtils.isStringNULL(mac)) {
            // "AA:BB CC" becomes "AABBCC"; null or empty input is returned as-is.
            return mac.replace(" ", "").replace(":", "");
        }
        return mac;
    }

    /**
     * Overwrites the file with the text in the platform default charset; the stream is closed even
     * if the write throws.
     */
    public static void writeFile(String path, String txt) throws IOException {
        File file = new File(path);
        FileOutputStream outStream = new FileOutputStream(file);
        try {
            outStream.write(txt.getBytes());
        } finally {
            outStream.close();
        }
    }
}
