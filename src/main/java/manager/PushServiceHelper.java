package manager;

import android.content.Context;
import android.content.Intent;

import com.sydevia.service.push.AlarmPushService;

/**
 * Starts the alarm push service with the given request (its extras tell the service what to do).
 */
public class PushServiceHelper {

    public static void startService(Context context, Intent intent) {
        intent.setClass(context, AlarmPushService.class);
        context.startService(intent);
    }
}
