/*
 * Forwards each status change to IotGatewayManager.callRefresh, along with the fragment and device
 * captured at construction. On finish the task hands itself to ListenerHelper.handleListener.
 */
package fenlerel;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.fragment.device.IotGatewayManager;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class DeviceConfigTask implements StateListener {
    private final IotGatewayManager deviceFragment;
    private final SDBDeviceInfo device;

    public DeviceConfigTask(IotGatewayManager deviceFragment, SDBDeviceInfo device) {
        this.deviceFragment = deviceFragment;
        this.device = device;
    }

    @Override
    public final void onStatusChanged(int status) {
        //刷新
        IotGatewayManager.callRefresh(deviceFragment, device, status);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }
}
