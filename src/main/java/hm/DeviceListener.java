package hm;

import android.os.Message;

import com.lib.MsgContent;

import callback.ConfigCallback;

/**
 * A ConfigManager callback that also gets every device message the manager receives
 * (onDeviceMessage). Its implementors take a success as onConfigChanged or onConfigResult and a
 * failure as onConfigRequestFailed or onSdkStateChanged; each default passes on to the next name.
 */
public interface DeviceListener extends ConfigCallback {

    default void onDeviceMessage(Message msg, MsgContent msgContent) {
        onFunSdkMessage(msg, msgContent);
    }

    default void onFunSdkMessage(Message msg, MsgContent msgContent) {
        onPresetError(msg, msgContent);
    }

    default void onPresetError(Message msg, MsgContent msgContent) {
    }

    @Override
    default void onConfigSuccess(String key, int type) {
        onConfigChanged(key, type);
    }

    default void onConfigChanged(String key, int type) {
        onConfigResult(key, type);
    }

    @Override
    default void onConfigFailure(String key, int type) {
        onConfigRequestFailed(key, type);
    }

    default void onConfigRequestFailed(String key, int type) {
        onSdkStateChanged(key, type);
    }

    default void onSdkStateChanged(String key, int type) {
    }
}
