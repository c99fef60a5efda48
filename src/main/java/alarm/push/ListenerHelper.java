package alarm.push;

import android.content.Context;

import app.util.NotificationPermissionHelper;

/**
 * 监听器辅助工具类
 */
public final class ListenerHelper {
    
    /**
     * 处理监听器（空实现）
     * 
     * @param listener 要处理的监听器对象
     */
    public static void handleListener(StateListener listener) {
    }

    /**
     * Guides the user to the app's notification settings, where alarm pushes are allowed.
     */
    public static void showGuide(Context context) {
        NotificationPermissionHelper.openNotificationSettings(context);
    }
}
