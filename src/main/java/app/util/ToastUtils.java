/*
 * Shows toasts in several forms: keys passed through FunSDK.TS behind a show flag, raw strings,
 * and a view supplied by the caller. showToast switches to an inflated layout with centered text
 * for long strings on newer Android, while showMessage goes through showShortToast with the
 * application instance as context. Most methods return silently when the context or the
 * application instance is null.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;

@SuppressLint("ShowToast")
public class ToastUtils {

    // 长提示（可配置开关）
    public static final void showLongToast(Context context, String key, boolean showFlag) {
        if (context == null) {
            return;
        }
        if (showFlag) {
            // The key goes through FunSDK.TS before display, and a false showFlag makes the call
            // do nothing.
            Toast.makeText(context, FunSDK.TS(key), Toast.LENGTH_LONG).show();
        }
    }

    // 短提示（可配置开关）
    public static final void showShortToast(Context context, String key, boolean showFlag) {
        if (context == null) {
            return;
        }
        if (showFlag) {
            Toast.makeText(context, FunSDK.TS(key), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 文字超过 30 个字符且系统版本高于 Android R 时，使用 view_toast.xml 布局（TextView 居中）显示，否则使用系统 Toast
     */
    public static void showToast(Context context, String toastStr, int duration) {
        MyApplication myApplication = MyApplication.getInstance();
        if (myApplication == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(toastStr)) {
            return;
        }
        // Exactly 30 characters still uses the system Toast, and only API levels above R take the
        // custom path. The length is measured before trimming, so a 31-character string padded
        // with spaces still uses the layout.
        if (toastStr.length() > 30 && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            try {
                toastStr = toastStr.trim();
                // Inflated from the application instance rather than the caller's context. A
                // failure while inflating or showing is caught and printed, and no toast appears.
                View toastView = LayoutInflater.from(myApplication).inflate(R.layout.view_toast, null);
                TextView tv = toastView.findViewById(R.id.view_toast_tv);
                tv.setGravity(Gravity.CENTER);
                tv.setText(toastStr);
                Toast toast = new Toast(myApplication);
                toast.setDuration(duration);
                toast.setView(toastView);
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Short text, or older Android versions, use the plain Toast with the caller's
            // context.
            Toast.makeText(context, toastStr, duration).show();
        }
    }

    // 自定义 view 作为 Toast 内容
    public static void showViewToast(Context context, View viewToast, int duration) {
        MyApplication myApplication = MyApplication.getInstance();
        if (viewToast == null || myApplication == null || context == null) {
            return;
        }
        try {
            // Built on the application instance; the passed context only has to be non-null for
            // the toast to show.
            Toast toast = new Toast(myApplication);
            toast.setDuration(duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(viewToast);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 全局短提示
    public static final void showMessage(String message) {
        if (TextUtils.isEmpty(message))
            return;
        Context ctx = MyApplication.getInstance();
        // The message is treated as a key, since showShortToast runs it through FunSDK.TS; a null
        // application instance means nothing is shown.
        showShortToast(ctx, message, true);
    }


}
