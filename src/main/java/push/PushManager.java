package push;

import android.content.Context;

import com.lib.IFunSDKResult;

import alarm.push.AlarmPushManager;

/**
 * The alarm push link manager (AlarmPushManager) under the name the push settings pages use.
 */
public class PushManager extends AlarmPushManager {

    public PushManager(IFunSDKResult resultListener) {
        super(resultListener);
    }

    public PushManager(Context context, IFunSDKResult resultListener) {
        super(context, resultListener);
    }
}
