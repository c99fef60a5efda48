package listener;

import com.lib.MsgContent;

/**
 * Gets the player's media messages (first frame shown, buffering ended, size known...). The
 * player calls onMediaMessage; the other names are the screens' names for it, each handing the
 * call on to the next.
 */
public interface MessageListener {
    default void onMediaMessage(MsgContent msgContent) {
        onMessage(msgContent);
    }

    default void onMessage(MsgContent msgContent) {
        onPlayInfo(msgContent);
    }

    default void onPlayInfo(MsgContent msgContent) {
        onPlaySuccess(msgContent);
    }

    default void onPlaySuccess(MsgContent msgContent) {
        onPlayStarted(msgContent);
    }

    default void onPlayStarted(MsgContent msgContent) {
        onPlayStart(msgContent);
    }

    default void onPlayStart(MsgContent msgContent) {
        onBufferEnd(msgContent);
    }

    default void onBufferEnd(MsgContent msgContent) {
        onVideoBufferEnd(msgContent);
    }

    default void onVideoBufferEnd(MsgContent msgContent) {
        onPlayStateUpdate(msgContent);
    }

    default void onPlayStateUpdate(MsgContent msgContent) {
        adjustSurfaceSize(msgContent);
    }

    default void adjustSurfaceSize(MsgContent msgContent) {
        onDeviceConnected(msgContent);
    }

    default void onDeviceConnected(MsgContent msgContent) {
    }
}
