/*
 * Adapts a StateListener to a DevicePasswordErrorRetry target. Each status change passes the held
 * target and the int argument to the static DevicePasswordErrorRetry.dispatchRetry, and onFinished
 * hands this listener to ListenerHelper.handleListener.
 */
package app.adddevice.callback;

import com.sydevia.activity.adddevice.DevicePasswordErrorRetry;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class AddDeviceNetListener implements StateListener {

    public final DevicePasswordErrorRetry target;

    public AddDeviceNetListener(DevicePasswordErrorRetry target) {
        this.target = target;
    }

    @Override
    public final void onStatusChanged(final int retryCount) {
        DevicePasswordErrorRetry.dispatchRetry(target, retryCount);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }

}
