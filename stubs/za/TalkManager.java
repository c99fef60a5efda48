// Stand-in for the device SDK's video talk (the phone's camera and microphone sent to a device).
package za;

import android.content.Context;
import android.os.Message;
import android.view.TextureView;

import com.lib.MsgContent;
import com.lib.sdk.bean.encode.EncodeCameraBean;

import alarm.push.ChannelCallback;

/**
 * Two-way video talk with a device: the phone's camera (front or back lens) and microphone go to
 * the device, and the device is asked to pause or resume the phone's video. The phone's voice
 * reaches the device as the live view's talk sends it (ChannelCallback, both ways at once); the
 * stand-in device sees no video, so the manager keeps the video's state and answers its listener
 * with the results of each step.
 */
public class TalkManager {

    public interface Listener {
        /** The phone's preview opened (or failed); width and height are the sent frame's size. */
        void onPreviewResult(boolean success, int width, int height, int streamRate, int errorCode);

        void onVideoPauseResult(boolean success);

        void onVideoResumeResult(boolean success);

        int OnFunSDKResult(Message msg, MsgContent ex);

        void onStarted();

        void onAudioResult(boolean success);
    }

    public static final String CMD_VIDEO_PAUSE = "video_pause";
    public static final String CMD_VIDEO_CONTINUE = "video_continue";

    public final Context context;
    public final Listener listener;
    public final String devId;
    /** 0 front lens, 1 back lens. */
    public int cameraLensType;
    public boolean videoEnabled = true;
    public boolean videoPaused;
    public boolean micOpen;
    public boolean talking;
    public int width;
    public int height;
    public EncodeCameraBean encodeInfo;
    public TextureView preview;
    /** The talk with the device while the call runs. */
    public ChannelCallback talker;

    public TalkManager(Context context, Listener listener, String devId) {
        this.context = context;
        this.listener = listener;
        this.devId = devId;
    }

    public void setCameraLensType(int cameraLensType) {
        this.cameraLensType = cameraLensType;
    }

    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }

    /** The resolution the device takes; until set, the preview view's own size is sent. */
    public void setResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Starts the talk: the preview goes to the given view with the given encoding. Reports
     * onStarted, then the preview result with the frame size being sent.
     */
    public void startTalk(TextureView preview, EncodeCameraBean encodeInfo, int cameraLensType, boolean openMic) {
        this.preview = preview;
        this.encodeInfo = encodeInfo;
        this.cameraLensType = cameraLensType;
        this.talking = true;
        this.videoPaused = !videoEnabled;
        this.micOpen = openMic;
        if (talker == null || talker.state == 0) {
            talker = new ChannelCallback(devId, null);
            talker.setMode(1);
        }
        talker.setMic(openMic);
        int w = width > 0 ? width : preview.getWidth();
        int h = height > 0 ? height : preview.getHeight();
        listener.onStarted();
        listener.onPreviewResult(true, w, h, h > 0 ? w / h : 0, 0);
        listener.onAudioResult(openMic);
    }

    /** The device command for an action name (video_pause, video_continue); null for others. */
    public String getCommand(String action) {
        if (CMD_VIDEO_PAUSE.equals(action) || CMD_VIDEO_CONTINUE.equals(action)) {
            return action;
        }
        return null;
    }

    /** Sends a command from getCommand; the result arrives in onVideoPauseResult or onVideoResumeResult. */
    public void sendCommand(String command, int seq) {
        if (CMD_VIDEO_PAUSE.equals(command)) {
            videoPaused = true;
            listener.onVideoPauseResult(talking);
        } else if (CMD_VIDEO_CONTINUE.equals(command)) {
            videoPaused = false;
            listener.onVideoResumeResult(talking);
        }
    }

    public void pauseVideo() {
        videoPaused = true;
    }

    public void resumeVideo() {
        videoPaused = false;
    }

    public void openMic() {
        micOpen = true;
        if (talker != null) {
            talker.setMic(true);
        }
    }

    public void closeMic() {
        micOpen = false;
        if (talker != null) {
            talker.setMic(false);
        }
    }

    public void stopTalk() {
        talking = false;
        micOpen = false;
        preview = null;
        if (talker != null) {
            talker.stop();
            talker.release();
        }
    }
}
