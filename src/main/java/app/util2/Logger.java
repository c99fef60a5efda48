/*
 * Prefixes each message with a head and a bracketed timestamp and passes it to FunSDK.Log when
 * logging is enabled.
 */
package app.util2;

import android.text.TextUtils;

import com.lib.FunSDK;
import common.TimeFormatter;

/**
 * 日志区
 * */
public class Logger {

    public static boolean mEnable = true; // 是否启用日志功能

    public static void log(String head, final String strMsg) {
        if (!mEnable) {
            return;
        }

        // Null or empty messages are dropped.
        if (TextUtils.isEmpty(strMsg)) {
            return;
        }

        long replyTime = System.currentTimeMillis();
        StringBuilder format = new StringBuilder(
                head);
        // Produces head + "[" + time + "]" + message, e.g. "[APP_BLE]->[…]checkCode:16".
        format.append("[").append(TimeFormatter.format(replyTime)).append("]");
        format.append(strMsg);
        FunSDK.Log(format.toString());
    }
}
