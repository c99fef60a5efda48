/*
 * Fetches a device's GoToPosition config and keeps the horizontal step width derived from it. The
 * constructor registers an SDK handle and sends the config request at once, and the reply lands in
 * onGetConfigResult. attach and detach add and remove the ConfigManager listener under the class
 * name; release also unregisters the handle.
 */
package panorama;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GoToPositionBean;
import com.lib.sdk.bean.StringUtils;

import device.DeviceListener;

import java.util.ArrayList;

import alarm.push.ConfigManager;

public class PositionTracker implements DeviceListener, IFunSDKResult {
    public ConfigManager controller;
    public String deviceId;
    public int handle;
    public GoToPositionBean position;
    public ArrayList<String> history = new ArrayList<>();
    public int stepWidth;

    /**
     * Constructor
     *
     * @param context  the context
     * @param deviceId the device id
     */
    public PositionTracker(Context context, String deviceId) {
        this.deviceId = deviceId;
        this.handle = FunSDK.GetId(handle, this);
        this.controller = ConfigManager.getInstance(context, getClass().getName(), deviceId, this);
        // Requested during construction, so position and stepWidth stay unset until the reply
        // arrives.
        this.controller.sendCommand("GoToPosition", 1360, null, GoToPositionBean.class, true);
    }

    /**
     * Release.
     */
    public void release() {
        // Zeroing the handle after unregistering; position and stepWidth are kept.
        FunSDK.UnRegUser(handle);
        handle = 0;
        controller.removeListener(getClass().getName());
    }

    /**
     * Attach.
     */
    public void attach() {
        if (controller != null) {
            controller.addListener(getClass().getName(), this);
        }
    }

    /**
     * Detach.
     */
    public void detach() {
        if (controller != null) {
            controller.removeListener(getClass().getName());
        }
    }

    @Override
    public void onDeviceResult(Message msg, MsgContent msgContent) {

    }

    @Override
    public void onGetConfigResult(String jsonName, int result) {
        // Only result 2 with a non-null config updates position and stepWidth; other replies leave
        // them unchanged.
        if (result == 2) {
            if (StringUtils.contrast(jsonName, "GoToPosition")) {
                position = (GoToPositionBean) controller.getConfigValue(jsonName);
                if (position != null) {
                    // Eight equal steps with integer division, e.g. 1000 horizontal steps gives
                    // 125 and 1005 also gives 125.
                    stepWidth = position.getHorSteps() / 8;
                }
            }
        }
    }

    @Override
    public void onSetConfigResult(String jsonName, int result) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
