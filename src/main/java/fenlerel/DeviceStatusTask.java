/*
 * Built the same way as DeviceConfigTask, but each status change goes to
 * IotGatewayManager.callSync with the captured fragment and device. On finish the task passes
 * itself to ListenerHelper.handleListener.
 */
package fenlerel;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.fragment.device.IotGatewayManager;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

public final class DeviceStatusTask implements StateListener {
    private final IotGatewayManager deviceFragment;
    private final SDBDeviceInfo device;

    public DeviceStatusTask(IotGatewayManager deviceFragment, SDBDeviceInfo device) {
        this.deviceFragment = deviceFragment;
        this.device = device;
    }

    @Override
    public final void onStatusChanged(int status) {
        //同步状态
        IotGatewayManager.callSync(deviceFragment, device, status);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }
}
