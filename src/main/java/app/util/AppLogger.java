/*
 * Writes diagnostic text in two ways: logLong splits a long message into chunks of at most
 * maxLength characters for the Android log, and logWithContext sends one line to FunSDK.Log,
 * prefixed with the device log prefix and the caller's class name when a context is given.
 */
package app.util;

import android.content.Context;
import android.util.Log;

import com.lib.FunSDK;

import common.DeviceUtils;

/**
 * 日志工具类
 */
public class AppLogger {

    /**
     * 分成n块打印,防止数据过长打印不全
     */
    public static int maxLength = 4000;

    /**
     * Every chunk except the last is logged under the tag with the loop index appended, and the
     * last under the bare tag. For example, a 9000-character message gives tag0 for 0–4000, tag1
     * for 4000–8000 and tag for 8000–9000. The loop stops after 100 chunks.
     */
    public static void logLong(String tag, String msg) {
        String log = msg;
        int strLength = log.length();
        int start = 0;
        int end = maxLength;
        for (int i = 0; i < 100; i++) {
            //剩下的文本还是大于限制的最大长度
            if (strLength > end) {
                Log.d(tag + i, log.substring(start, end));
                start = end;
                end = end + maxLength;
            } else {
                Log.d(tag, log.substring(start, strLength));
                break;
            }
        }
    }


    /**
     * 日志打印
     *
     * @param context 上下文
     * @param msg     打印内容
     */
    public static void logWithContext(Context context, String msg) {
        String format;
        if (context != null) {
            format = String.format("[%s][%s]", DeviceUtils.getLogPrefix(context), context.getClass().getSimpleName()) + ":" + msg;
            FunSDK.Log(format);
        } else {
            format = "APPLog:" + msg;
            FunSDK.Log(format);
        }
    }


}
