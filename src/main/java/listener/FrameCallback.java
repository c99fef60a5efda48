package listener;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import media.PlayInfo;

/**
 * Gets the fish-eye frame information of the channel being played.
 */
public interface FrameCallback {
    void onFrameInfo(PlayInfo playInfo, SDK_FishEyeFrame frame);
}
