/*
 * Adapts a StateListener to a DevicePasswordInputRetry target. Each status change passes the held
 * target and the int argument to the static DevicePasswordInputRetry.dispatchRetry, and onFinished
 * hands this listener to ListenerHelper.handleListener.
 */
package app.adddevice.callback;

import com.sydevia.activity.adddevice.DevicePasswordInputRetry;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class AddDeviceStepListener implements StateListener {

    public final DevicePasswordInputRetry target;

    public AddDeviceStepListener(DevicePasswordInputRetry target) {
        this.target = target;
    }

    @Override
    public final void onStatusChanged(final int retryCount) {
        DevicePasswordInputRetry.dispatchRetry(target, retryCount);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }

}
