package configlistener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * hm.DeviceListener as the alarm mode screen implements it: device messages as onCommandResult,
 * a success as onConfigResult and a failure as onCountDown.
 */
public interface DeviceListener extends hm.DeviceListener {

    @Override
    default void onDeviceMessage(Message msg, MsgContent msgContent) {
        onCommandResult(msg, msgContent);
    }

    default void onCommandResult(Message msg, MsgContent msgContent) {
    }

    @Override
    default void onConfigSuccess(String key, int type) {
        onConfigResult(key, type);
    }

    @Override
    default void onConfigFailure(String key, int type) {
        onCountDown(key, type);
    }

    default void onCountDown(String key, int type) {
    }
}
