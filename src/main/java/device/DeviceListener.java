package device;

import android.os.Message;

import com.lib.MsgContent;

/**
 * hm.DeviceListener as the panorama classes implement it: device messages as onDeviceResult, a
 * success as onGetConfigResult and a failure as onSetConfigResult.
 */
public interface DeviceListener extends hm.DeviceListener {

    @Override
    default void onDeviceMessage(Message msg, MsgContent msgContent) {
        onDeviceResult(msg, msgContent);
    }

    default void onDeviceResult(Message msg, MsgContent msgContent) {
    }

    @Override
    default void onConfigSuccess(String key, int type) {
        onGetConfigResult(key, type);
    }

    default void onGetConfigResult(String key, int type) {
    }

    @Override
    default void onConfigFailure(String key, int type) {
        onSetConfigResult(key, type);
    }

    default void onSetConfigResult(String key, int type) {
    }
}
