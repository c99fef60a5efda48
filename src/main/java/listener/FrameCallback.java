package listener;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import media.PlayInfo;

/**
 * Gets the fish-eye frame information of the channel being played. The player calls
 * onFrameInfo; pages that receive it as onFrameReceived override that one instead.
 */
public interface FrameCallback {
    default void onFrameInfo(PlayInfo playInfo, SDK_FishEyeFrame frame) {
        onFrameReceived(playInfo, frame);
    }

    default void onFrameReceived(PlayInfo playInfo, SDK_FishEyeFrame frame) {
    }
}
