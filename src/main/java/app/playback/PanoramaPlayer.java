package app.playback;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.player.BaseVideoPlayer;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MessageListener;
import listener.PlayerListener;
import media.PlayInfo;
import com.ui.media.VideoWndCtrl;

/**
 * A record player (card or cloud): it searches a day's records, turns the result into the day's
 * record bitmap for the time bar, plays from a time, and keeps speed, split and video mode.
 * The screens hang their listeners on it under many names; each listener gets the calls of the
 * interfaces it implements.
 */
public abstract class PanoramaPlayer<T extends PlayInfo> extends BaseVideoPlayer<T> {
    /** The search has answered, so playing is allowed. */
    public boolean systemInfo = false;
    /** Position in the search results. */
    public int locationInfo = 0;
    public int playSpeed = 0;
    public int splitMode = 1;
    public int videoMode = 0;
    public boolean vidSupported;
    public boolean videoAvailable = true;
    public boolean lensSwitchEnabled = true;
    public int recordCutTimes;
    public List<Object> listeners = new ArrayList<>();

    public PanoramaPlayer(Context context, int channelId, ViewGroup parent, T playInfo) {
        super(context, channelId, parent);
        playInfo.sdkHandle = FunSDK.GetId(playInfo.sdkHandle, this);
        playInfo.userId = playInfo.sdkHandle;
        setPlayInfo(playInfo);
        playInfo.channel = channelId;
    }

    /** Turns a search answer into the day's record bitmap (null when there is none). */
    public abstract byte[] parseSearchResult(int msg, byte[] msgObj, String json, int seq);

    public abstract int seekToTime(int position, int seekTime, com.lib.sdk.struct.SDK_SYSTEM_TIME time);

    public int playByTime(int position, int seekTime, com.lib.sdk.struct.SDK_SYSTEM_TIME time) {
        return seekToTime(position, seekTime, time);
    }

    public final void addListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setOnVideoListener(Object listener) {
        addListener(listener);
    }

    public void setOnRecordListener(Object listener) {
        addListener(listener);
    }

    public void setOnMontageListener(Object listener) {
        addListener(listener);
    }

    public void setSearchListener(Object listener) {
        addListener(listener);
    }

    public void setStatusListener(Object listener) {
        addListener(listener);
    }

    public void setCallListener(Object listener) {
        addListener(listener);
    }

    public void setOnFindFileListener(Object listener) {
        addListener(listener);
    }

    public void setOnRecordSearchListener(Object listener) {
        addListener(listener);
    }

    public void setFileListListener(Object listener) {
        addListener(listener);
    }

    public void setOnPlayTimeListener(Object listener) {
        addListener(listener);
    }

    public void setPlayTimeListener(Object listener) {
        addListener(listener);
    }

    public void setOnPlayProgressListener(Object listener) {
        addListener(listener);
    }

    public void setOnPlayStartListener(Object listener) {
        addListener(listener);
    }

    public void setOnPlayCompleteListener(Object listener) {
        addListener(listener);
    }

    public void setOnPlayStateListener(ChannelSwitchListener listener) {
        setMediaListener(listener);
    }

    public void setOnPlayErrorListener(MessageListener listener) {
        setMsgListener(listener);
    }

    public void setOnCaptureListener(PlayerListener listener) {
        setSnapListener(listener);
    }

    public void setOnSnapshotListener(PlayerListener listener) {
        setSnapListener(listener);
    }

    public void setOnWndListener(VideoWndCtrl.OnViewSimpleGestureListener listener) {
        setViewGestureListener(listener);
    }

    public void setOnFishEyeFrameListener(FrameCallback listener) {
        setFrameListener(listener);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // 5102 (card, by time) and 6203 (cloud, by time) carry the search answer; 5518 is the video data timeout.
        if (msg.what == 5102 || msg.what == 6203) {
            // A search sets systemInfo false; a later answer to the same search (the cloud's
            // follow-up pages) only adds what it found.
            boolean followUp = systemInfo;
            systemInfo = true;
            byte[] days = msg.arg1 >= 0 ? parseSearchResult(msg.what, msgContent.pData, msgContent.str, msgContent.seq) : null;
            char[][] table = days != null && days.length == 720 ? toDayTable(days) : null;
            if (followUp && table == null && msg.arg1 >= 0) {
                return super.OnFunSDKResult(msg, msgContent);
            }
            for (Object listener : new ArrayList<>(listeners)) {
                if (listener instanceof FindFileLoader.Callback) {
                    if (msg.arg1 < 0) {
                        ((FindFileLoader.Callback) listener).onError(msg, msgContent);
                    } else {
                        ((FindFileLoader.Callback) listener).onResult(table, table != null);
                    }
                }
            }
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    /**
     * The day's record bitmap (720 bytes, two minutes each: low 4 bits the first minute's record
     * type, high 4 bits the second's) as the time bar's table of 144 rows of 10 minutes; the
     * minutes that hold records are marked in DataCenter's channel flags.
     */
    public static char[][] toDayTable(byte[] days) {
        char[][] table = new char[144][5];
        TreeMap<Integer, Boolean> flags = DataCenter.getInstance().getChannelFlags();
        flags.clear();
        for (int i = 0; i < days.length; i++) {
            int value = days[i] & 0xff;
            table[i / 5][i % 5] = (char) value;
            flags.put(i * 2, (value & 0x0f) != 0);
            flags.put(i * 2 + 1, (value & 0xf0) != 0);
        }
        return table;
    }

    /** A new stream was opened: it plays at normal speed, not paused. */
    public void onPlayStarted() {
        playInfo.pauseState = 0;
        playSpeed = 0;
    }

    /** Before a seek any recording is stopped, since the file would jump. */
    public void prepareSeek() {
        stopRecord();
    }

    public void setPlayConfig(int mode, int streamType) {
        playMode = mode;
        playInfo.streamType = streamType;
    }

    public void stopPlayback() {
        stopPlay();
    }

    public void stopStream() {
        stopPlay();
    }

    public void resetPlay() {
        stopPlay();
        playSpeed = 0;
        resetView();
    }

    public void pausePlay() {
        pausePlayOnError();
    }

    public boolean switchPlayPause() {
        return togglePause();
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap on a paused window plays on.
        if (playInfo != null && playInfo.pauseState == 1) {
            togglePause();
        }
    }

    @Override
    public void onRefresh() {
    }

    public boolean isSoundOn() {
        return isSoundEnabled();
    }

    public boolean openSound() {
        return enableSound();
    }

    public boolean closeSound() {
        return disableSound();
    }

    public int getPlaySpeed() {
        return playSpeed;
    }

    /** Speed steps: 0 normal, positive faster, negative slower; told to the SDK as an attribute. */
    public void setPlaySpeed(int speed) {
        playSpeed = speed;
        if (playInfo != null && playInfo.playHandle != 0) {
            FunSDK.SetIntAttr(playInfo.playHandle, 10016, speed);
        }
    }

    public String getDevId() {
        return getDeviceSn();
    }

    public void setDeviceSn(String devId) {
        playInfo.devId = devId;
        playInfo.deviceSn = devId;
    }

    public void setDevice(String devId, int channel) {
        setDeviceSn(devId);
        setChannel(channel);
    }

    public void setDeviceAndChannel(String devId, int channel) {
        setDevice(devId, channel);
    }

    public int getChnId() {
        return getChannel();
    }

    public void switchChannel(int channel) {
        stopPlay();
        setChannel(channel);
    }

    public void setRecordState(boolean recording) {
        setRecordingEnabled(recording);
    }

    public boolean canStopRecord() {
        return isRecording();
    }

    public void setRecordCutTimes(int times) {
        recordCutTimes = times;
    }

    /** Width over height of the picture, 0 while unknown. */
    public float getVideoRatio() {
        if (playInfo == null || playInfo.height == 0) {
            return 0.0f;
        }
        return (float) playInfo.width / playInfo.height;
    }

    public void setVideoSize(int width, int height) {
        if (playInfo != null) {
            playInfo.width = width;
            playInfo.height = height;
        }
        setVideoSize(true, width, height);
    }

    public int getSplitMode() {
        return splitMode;
    }

    public void setSplitMode(int mode) {
        splitMode = mode;
    }

    public void switchSplitMode(int mode) {
        splitMode = mode;
        setTwoLensesScreenMode(mode);
    }

    public int getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(int mode) {
        videoMode = mode;
        setVRSoftShape(mode);
    }

    public boolean isFishEye() {
        return isFishEyeDisplayed();
    }

    public boolean isFishEye180() {
        return isLens180();
    }

    public void setFishEyeEnabled(boolean enabled) {
        fishEyeEnabled = enabled;
    }

    public void setLensSwitchEnabled(boolean enabled) {
        lensSwitchEnabled = enabled;
    }

    public void setTwoLensesScreen(int mode) {
        setTwoLensesScreenMode(mode);
    }

    public void setVidSupported(boolean supported) {
        vidSupported = supported;
    }

    public void setVideoAvailable(boolean available) {
        videoAvailable = available;
    }

    public boolean hasGlView() {
        return wndCtrl != null && wndCtrl.getSurfaceView(0) != null;
    }

    public ViewGroup getGlView() {
        return wndCtrl != null ? wndCtrl.getWnd(0) : null;
    }

    public ViewGroup getVideoContainer() {
        return wndCtrl != null && wndCtrl.getParent() instanceof ViewGroup ? (ViewGroup) wndCtrl.getParent() : null;
    }

    /** A picture taller than wide is shown from the top of its container. */
    public boolean needsTopPadding() {
        return getVideoRatio() > 0 && getVideoRatio() < 1.0f;
    }
}
