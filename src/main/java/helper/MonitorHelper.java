package helper;

import android.app.Activity;
import android.view.WindowManager;

/** Sets a live view screen up: the screen stays on while video plays. */
public class MonitorHelper {
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
