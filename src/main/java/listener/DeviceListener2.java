package listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Gets the bit rate reports of the stream being played.
 */
public interface DeviceListener2 {
    default void onReceiveBitrate(Message msg, MsgContent msgContent) {
        onNetworkSpeedInfo(msg, msgContent);
    }

    default void onNetworkSpeedInfo(Message msg, MsgContent msgContent) {
    }
}
