package localvideo;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.player.BaseVideoPlayer;
import listener.ChannelSwitchListener;
import listener.FunSdkCallback;
import listener.MessageListener;
import media.PlayInfo;

/**
 * Plays a recorded file (a local file or a cloud URL) through the device SDK. It tells the play
 * callback the play state as its last argument (0 playing with the length known, 1 paused, 4 at
 * the end), the time callback each time reported as date and time fields, and the info callback
 * the SDK's play info.
 */
public class LocalVideoPlayer extends BaseVideoPlayer<PlayInfo> {
    public ChannelSwitchListener playCallback;
    public FunSdkCallback timeCallback;
    public MessageListener infoCallback;
    public String filePath;
    public boolean online;
    public boolean m3u8;
    /** Length in seconds, 0 while unknown. */
    public int duration;
    /** Time of the first reported frame, in seconds since 1970. */
    public long startTime;
    /** Seconds played. */
    public int position;

    public LocalVideoPlayer(Context context, int windowMode) {
        super(context, windowMode);
        setPlayInfo(new PlayInfo());
        playInfo.userId = FunSDK.RegUser(this);
        playInfo.loginHandle = playInfo.userId;
    }

    public void setPlayCallback(ChannelSwitchListener playCallback) {
        this.playCallback = playCallback;
    }

    public void setTimeCallback(FunSdkCallback timeCallback) {
        this.timeCallback = timeCallback;
    }

    public void setInfoCallback(MessageListener infoCallback) {
        this.infoCallback = infoCallback;
    }

    /**
     * Takes the file to play; a local file's length and picture size are read here.
     */
    public void openFile(String path, boolean online, boolean m3u8) {
        this.filePath = path;
        this.online = online;
        this.m3u8 = m3u8;
        playInfo.devId = path;
        if (online || path == null || !new File(path).exists()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (length != null) {
                duration = (int) (Long.parseLong(length) / 1000);
            }
            if (width != null && height != null) {
                playInfo.width = Integer.parseInt(width);
                playInfo.height = Integer.parseInt(height);
            }
        } catch (RuntimeException e) {
            // Not a file the platform can read; the SDK's own reports fill in what is known.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the file, or goes on from where it stopped.
     */
    public void play() {
        if (filePath == null) {
            return;
        }
        if (playInfo.playHandle == 0) {
            playInfo.playHandle = FunSDK.MediaLocRecordPlay(playInfo.userId, filePath, wndCtrl.getPlayView(0), 0);
        } else {
            resume();
        }
    }

    public void resume() {
        if (playInfo.playHandle != 0) {
            FunSDK.MediaPause(playInfo.playHandle, 0, 0);
            playInfo.pauseState = 0;
            notifyPlayState(0);
        }
    }

    public void pause() {
        if (playInfo.playHandle != 0) {
            FunSDK.MediaPause(playInfo.playHandle, 1, 0);
            playInfo.pauseState = 1;
            notifyPlayState(1);
        }
    }

    /**
     * The page went to the background: the file stops where it is.
     */
    public void onHostStop() {
        pause();
    }

    public void seekTo(int seconds) {
        if (playInfo.playHandle == 0) {
            return;
        }
        position = seconds;
        FunSDK.MediaSeekToTime(playInfo.playHandle, 0, (int) (startTime + seconds), 0);
    }

    public void release() {
        releasePlayer();
    }

    /**
     * Takes the player's window out of the page.
     */
    public void destroy() {
        if (wndCtrl != null && wndCtrl.getParent() instanceof ViewGroup) {
            ((ViewGroup) wndCtrl.getParent()).removeView(wndCtrl);
        }
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        return position;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setWndSize(float ratio, int windowCount, int width, int height) {
        setWndSize(width, height);
    }

    public int getFishEyeMode() {
        return getVRSoftShapeType();
    }

    public void setFishEyeMode(int mode) {
        setVRSoftShape(mode);
    }

    public int getMountMode() {
        return playInfo.lensIndex;
    }

    public void setMountMode(int mode) {
        playInfo.lensIndex = mode;
        setCameraMount(mode);
    }

    public final void notifyPlayState(int state) {
        if (playCallback != null) {
            playCallback.onChannelStateChanged(filePath, duration, 0, state);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5501:
                if (msg.arg1 >= 0) {
                    notifyPlayState(0);
                    if (infoCallback != null) {
                        infoCallback.onMediaMessage(msgContent);
                    }
                    return 0;
                }
                break;
            case 5508:
                // Play info: the time being played, as "yyyy-MM-dd HH:mm:ss".
                if (msg.arg1 >= 0 && !TextUtils.isEmpty(msgContent.str)) {
                    reportTime(msgContent.str);
                }
                break;
            case 5509:
                if (playInfo.playHandle != 0) {
                    FunSDK.MediaStop(playInfo.playHandle);
                    playInfo.playHandle = 0;
                }
                notifyPlayState(4);
                return 0;
            default:
                break;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    public final void reportTime(String time) {
        String[] parts = time.trim().split(" ");
        if (parts.length < 2) {
            return;
        }
        try {
            long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time.trim()).getTime() / 1000;
            if (startTime == 0) {
                startTime = seconds;
            }
            position = (int) (seconds - startTime);
        } catch (ParseException e) {
            return;
        }
        if (timeCallback != null) {
            timeCallback.onPlayTime(parts[0].split("-"), parts[1].split(":"));
        }
    }
}
