/*
 * Wraps one FunSDK live-preview stream shown in window 0 of a window controller, along with
 * two-way talk, sound, a playback timeout and a light panel tied to that stream. Streams are
 * opened in one of three ways: setStateReconnecting, the delayed onUserReconnect, or startPlayback
 * when a handle was pre-opened through the six-argument constructor. SDK messages then arrive in
 * OnFunSDKResult, which reads the decoded size into videoSize, sets fisheye parameters and
 * connection hints, forwards raw frames, and arms or cancels the 10-second timer. The shared state
 * is playInfo (login and play handles, channel, stream type, sound flag), videoSize,
 * pendingHandle, fecFixCount and isRelayStream. Playback is torn down through stopPlay,
 * stopPlaying or closePlayer.
 */
package app.monitor.player;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import intelligence.IntelligentAnalysis;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.ATTR_WITH_HEITH;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.media.PlayVideoWnd;
import com.xm.device.idr.entity.PreloadReview;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.MyDirection;

import bytes.ByteUtils;
import events.EventDispatcher;
import app.util.FishEyeFrameCache;
import listener.ChannelActionListener;
import listener.ChannelSwitchListener;
import listener.MessageListener;
import listener.PcmListener;
import listener.PtzControlListener;
import app.whitelight.BasePanel;
import app.whitelight.WhiteLightProgressCallback;
import media.FrameInfoHolder;
import media.PlayInfo;
import app.player.BaseVideoPlayer;
import app.player.PlayEvent;
import app.store.DebugLog;
import app.store.PrefsStore;
import alarm.push.ChannelCallback;
import common.DeviceUtils;
import common.PreferenceHelper;
import alarm.push.DataUsageCounter;
import app.detect.track.DetectPlayControl;
import control.TalkHelper;
import whitelight.WhiteLightController;

/**
 * MonitorPlayer 是 {@link MonitorActivity} 等监控页面使用的视频播放器。
 * 它负责实时预览、对讲、声音、智能分析数据转发、云台控制以及播放超时等控制。
 */
public class MonitorPlayer extends BaseVideoPlayer<PlayInfo>{
    /**
     * 播放窗口模式
     */
    public int windowMode = 1;

    /**
     * 下次重连时是否切换码流类型，默认为 false
     */
    public Boolean needReplay = Boolean.FALSE;

    /**
     * 对讲对象
     */
    public ChannelCallback talker;

    /**
     * 灯泡设备面板实例
     */
    public BasePanel bulbDevice;

    /**
     * 对讲暂停状态标记，默认为 false
     */
    public boolean talkPaused = false;

    /**
     * 预先打开的播放句柄，默认为 0
     */
    public int pendingHandle = 0;

    /**
     * 对讲采样率，默认为 8000Hz
     */
    public int talkSampleRate = 8000;

    /**
     * 对讲采样位数，默认为 16 位
     */
    public int talkSampleBit = 16;

    /**
     * 最近一次预览返回的连接类型，默认为 -1
     */
    public int lastResultType = -1;

    /**
     * 方向控制器
     */
    public MyDirection ptzDirection;

    /**
     * 视频尺寸（宽度和高度）。
     */
    public ATTR_WITH_HEITH videoSize;

    /**
     * 超时监听器
     */
    public OnTimeoutListener timeoutListener;

    /**
     * 倒计时器，用于视频播放超时控制
     */
    public CountDownTimer timeoutTimer;
    /**
     * Written only by the preview-result branch of OnFunSDKResult. It is cleared on every result
     * and set to true when the connection type is 5 or 2; isRelayStream() reads it back.
     */
    public boolean isRelayStream;
    /**
     * Counts the fisheye-parameter pushes made from bitrate callbacks. Every preview result resets
     * it to 0, so the 5508 branch pushes at most once per preview.
     */
    public int fecFixCount;

    @Override
    public void onSelectionChanged(Object data, boolean selected) {
    }

    @Override
    public void onSelectionCleared(Object data, boolean selected) {
    }

    public MonitorPlayer(Context mContext, int selectedWndIndex, ViewGroup parent, String deviceSN) {
        super(mContext, selectedWndIndex, parent);
        windowMode = selectedWndIndex;
        // Every constructor installs a ChannelPlayInfo, which the device-name cast in the
        // five-argument constructor relies on. RegUser registers this player as the receiver of
        // SDK messages, and the handle it returns is passed as the login handle to every
        // MediaRealPlay call.
        setPlayInfo(new ChannelPlayInfo());
        playInfo.loginHandle = FunSDK.RegUser(this);
        // A null or empty serial falls back to the device currently selected in DataCenter.
        if (TextUtils.isEmpty(deviceSN)) {
            deviceSN = DataCenter.getInstance().getCurrentDeviceId();
        }
        playInfo.devId = deviceSN;
        videoSize = new ATTR_WITH_HEITH();
        ptzDirection = new MyDirection(context);
        // PTZ starts disabled. setPtzListener only attaches a listener and does not change this
        // flag.
        ptzDirection.setDisablePTZ(true);
    }

    public MonitorPlayer(Context mContext, int windowMode, ViewGroup parent) {
        super(mContext, windowMode, parent);
        this.windowMode = windowMode;
        setPlayInfo(new ChannelPlayInfo());
        playInfo.loginHandle = FunSDK.RegUser(this);
        // This constructor always targets the DataCenter's current device. Call setDeviceId before
        // opening to play a different one.
        playInfo.devId = DataCenter.getInstance().getCurrentDeviceId();
        videoSize = new ATTR_WITH_HEITH();
        ptzDirection = new MyDirection(context);
        ptzDirection.setDisablePTZ(true);
    }

    /**
     * 硬解码失败时切换到软解码。
     */
    public Handler softDecodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the looper of the thread that built the player, 500 ms after onWndEvent saw
            // hardware decoding fail. msg.arg1 holds the channel tag of the failed window.
            super.handleMessage(msg);
            // 提示用户切换到软解码
            Toast.makeText(context, "很抱歉，您的手机不支持硬解码该分辨率视频，为您切换到软解码", Toast.LENGTH_SHORT).show();
            // The order matters: stop, clear that window, set its decode type to 0, then
            // reconnect, so the stream reopens with the new decoder.
            stopPlay();
            wndCtrl.clearWnd(msg.arg1);
            wndCtrl.setDecodeType(msg.arg1, MonitorPlayer.this, 0);
            onUserReconnect();
        }
    };

    /**
     * 方向控制器
     * @return 返回方向控制器
     */
    public MyDirection getPtzDirection() {
        return ptzDirection;
    }

    /**
     * 开始对讲
     * @param channelListener
     */
    public void startTalk(ChannelCallback.ChannelStateListener channelListener) {
        // Talk always targets the device in window 0. If that window has no play info, no talker
        // is made and any earlier talker remains in place.
        PlayInfo playerInfo = (PlayInfo) wndCtrl.getPlayInfo(0);
        if (playerInfo == null) {
            return;
        }
        // Replaces the talker without stopping an earlier one. The audio format comes from
        // setTalkAudioFormat or from the 8000 Hz, 16-bit defaults.
        talker = new ChannelCallback(playerInfo.devId, channelListener);
        talker.setAudioFormat(talkSampleRate, talkSampleBit);
    }

    /**
     * Two-way (full duplex) talk: the device's voice plays while the phone's microphone is open
     * when micEnabled is set.
     */
    public void startDoubleTalk(boolean micEnabled) {
        // Passes no state listener. If window 0 has no play info, talker may still be null or may
        // be an older instance, hence the check below.
        startTalk(null);
        if (talker != null) {
            talker.setMode(1);
            talker.setMic(micEnabled);
        }
    }

    /**
     * 停止对讲
     */
    public void stopTalk() {
        // Stops and then releases the talker. The field itself is left set, which is why isTalking
        // also checks talkOpened.
        if (talker != null) {
            talker.stop();
            talker.release();
        }
    }

    /**
     * 释放对讲
     */
    public void releaseTalker() {
        if (talker != null) {
            talker.release();
        }
    }

    /**
     * 设置对讲声音开关
     * @param play 是否开启声音
     */
    public void setTalkSound(boolean play) {
        // Locks wndCtrl, like the other sound methods, so the current play info cannot change
        // partway through the update. Volume is set to exactly 100 or 0.
        synchronized (wndCtrl) {
            if (talker != null) {
                PlayInfo info = (PlayInfo) wndCtrl.getCurPlayInfo();
                if (info != null) {
                    info.soundOn = play;
                }
                talker.setVolume(play ? 100 : 0);
            }
        }
    }

    /**
     * 打开麦克风
     *
     * @param isEnable 是否启用麦克风
     */
    public void setTalkMic(boolean isEnable) {
        if (talker != null) {
            talker.setMic(isEnable);
        }
    }

    /**
     * 处理 FunSDK 返回的结果。
     * @param msg 消息对象
     * @param msgContent 消息内容
     * @return 返回处理结果
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5508: { // 码率回调
                // A bitrate callback with either of these two codes ends playback. The break still
                // passes the message to the base handler at the end of the method.
                if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                    stopPlay();
                    break;
                }
                PlayInfo info = (PlayInfo) wndCtrl.getCurPlayInfo();
                if (info != null) {
                    // The cache key is the device id followed by the channel, so device "cam" on
                    // channel 2 gives "cam2".
                    String keyFishParams = info.devId + info.channel;
                    SDK_FishEyeFrame fisEyeFrame = FishEyeFrameCache.getInstance().getFrame(keyFishParams);
                    if (fisEyeFrame != null) {
                        // 收到鱼眼参数时刷新通道名称
                        wndCtrl.setChnName(0, ((ChannelPlayInfo) info).deviceName);
                    }
                    if (loginCallback != null) {
                        loginCallback.onReceiveBitrate(msg, msgContent);
                    }
                    int shapeType = wndCtrl.getVRSoftShapeType();
                    // Fisheye parameters are set here only for portrait video (ratio below 1) with
                    // shape type 24 or 22. Example for a 1080x1920 video: type 24 halves the width
                    // to 540 and the height to 960, passing (540, 960, 540, 1080, 960); type 22
                    // passes (1080, 1920, 1080, 1080, 1920).
                    if (info.aspectRatio < 1f && (shapeType == 24 || shapeType == 22)) {
                        // 鱼眼参数只在首次码率回调时设置一次
                        if (fecFixCount < 1) {
                            fecFixCount++;
                            boolean isDualSphere = (shapeType == 24);
                            wndCtrl.setFecParam(
                                    isDualSphere ? videoSize.st_0_width / 2 : videoSize.st_0_width,
                                    isDualSphere ? videoSize.st_1_height / 2 : videoSize.st_1_height,
                                    isDualSphere ? videoSize.st_0_width / 2 : videoSize.st_0_width,
                                    videoSize.st_0_width, isDualSphere ? videoSize.st_1_height / 2 : videoSize.st_1_height);
                        }
                    }
                }
                break;
            }
            case 5524: {
                // Raw frames go to the analysis engine only while it is running, and to the
                // callback only when the callback implements PcmListener.
                if (IntelligentAnalysis.getInstance().isRunning()) {
                    IntelligentAnalysis.getInstance().pushFrame(msg.arg2, msgContent.arg3, msgContent.pData);
                }
                if (loginCallback != null && loginCallback instanceof PcmListener) {
                    ((PcmListener) loginCallback).onRawFrame(msg.arg2, msgContent.arg3, msgContent.pData);
                }
                break;
            }
            case 5517: {
                // Reports play success to whichever monitor activity hosts the player. The timer
                // armed by the preview result for WbsMonitorActivity is cancelled here; other
                // hosts never arm it.
                if (context != null && context instanceof MonitorActivity) {
                    ((MonitorActivity) context).reportPlaySuccess();
                } else if (context != null && context instanceof WbsMonitorActivity) {
                    ((WbsMonitorActivity) context).reportPlaySuccess();
                    cancelTimeout();
                }
                PlayInfo playInfo = (PlayInfo) wndCtrl.getCurPlayInfo();
                // Because && binds tighter than ||, this skips when there is no play info, or when
                // shape mode is on with more than one display rect.
                if (playInfo == null || shapeFlag && displayRects.length > 1) {
                    break;
                }
                // The thumbnail is saved as downloadPath/devId_channel.jpg, for example
                // ".../cam_2.jpg".
                String path = MyApplication.downloadPath + "/" + playInfo.devId + "_" + playInfo.channel + ".jpg";
                FunSDK.MediaGetThumbnail(msgContent.sender, path, -1);
                // Reads an 8-byte attribute from the sender's handle and decodes it into
                // videoSize, so the width and height used below belong to the current stream.
                byte[] bytes = new byte[8];
                FunSDK.GetAttr(playInfo.playHandle, 10008, bytes);
                ByteUtils.bytesToObject(videoSize, bytes);
                // The aspect ratio is updated only for devices flagged as fisheye in preferences,
                // or when width is less than height; otherwise it keeps its earlier value. For
                // 1080x1920 the ratio is 0.5625, and because that is below 1 with a shape other
                // than 24, the device is stored as portrait.
                if (PreferenceHelper.getInstance(context).getBoolean("is_fish" + playInfo.devId + playInfo.channel, false) || videoSize.st_0_width < videoSize.st_1_height) {
                    playInfo.aspectRatio = (videoSize.st_0_width + 0.0f) / videoSize.st_1_height;
                    if (playInfo.aspectRatio < 1f && wndCtrl.getVRSoftShapeType() != 24) {
                        PreferenceHelper.getInstance(context).putBoolean("is_portrait_video" + playInfo.devId, true);
                    }
                }
                playInfo.width = videoSize.st_0_width;
                playInfo.height = videoSize.st_1_height;
                // Always refreshed from the decoded size; for example, 1920x1080 gives about 1.78.
                playInfo.streamRate = (float) playInfo.width / playInfo.height;
                int shapeType = wndCtrl.getVRSoftShapeType();
                // Because && binds first, type 22 qualifies whatever the ratio. Unlike the bitrate
                // branch, this has no once-only guard, so it runs every time this event arrives.
                // It also clears the portrait flag for these shapes.
                if ((playInfo.aspectRatio < 1f && shapeType == 24) || shapeType == 22) {
                    PreferenceHelper.getInstance(context).putBoolean("is_portrait_video" + playInfo.devId, false);
                    boolean isDualSphere = (shapeType == 24);
                    wndCtrl.setFecParam(
                            isDualSphere ? videoSize.st_0_width / 2 : videoSize.st_0_width,
                            isDualSphere ? videoSize.st_1_height / 2 : videoSize.st_1_height,
                            isDualSphere ? videoSize.st_0_width / 2 : videoSize.st_0_width,
                            videoSize.st_0_width, isDualSphere ? videoSize.st_1_height / 2 : videoSize.st_1_height);
                }
                break;
            }
            case 5501: { // 预览回调
                // Reset before the base call so that both the relay flag and the once-only fisheye
                // guard apply to this preview result only.
                isRelayStream = false;
                fecFixCount = 0;
                // The base handler runs once here. The case then returns 0 directly, so the super
                // call at the end of the method is not reached a second time.
                super.OnFunSDKResult(msg, msgContent);
                // A negative arg1 is a failure: playback stops, a reconnect is scheduled only for
                // device-not-exist codes, and the error code is reported when the host is a
                // MonitorActivity.
                if (msg.arg1 < 0) {
                    stopPlay(); // 播放失败，关闭视频
                    if (isDeviceNotExist(msg.arg1)) {
                        onUserReconnect();
                    }
                    if (context != null && context instanceof MonitorActivity) {
                        ((MonitorActivity) context).reportError(msg.arg1);
                    }
                } else {
                    PlayInfo info = (PlayInfo) wndCtrl.getCurPlayInfo();
                    if (info != null) {
                        // arg3 is the connection type. It is stored as the device's state here and
                        // as lastResultType below.
                        DataCenter.getInstance().setDeviceStateInt(info.devId, msgContent.arg3);
                    }

                    // 设置播放提示信息
                    String replay;
                    // The hint key depends on the connection type: 3 gives DSS, 5 gives RPS, 6
                    // gives RTS P2P, 7 gives RTS proxy, and 2 or any other value gives the plain
                    // hint. Types 5 and 2 also mark the stream as relayed.
                    if (msgContent.arg3 == 3) {
                        replay = FunSDK.TS("DSS_Video_Hint");
                    } else if (msgContent.arg3 == 5) {
                        isRelayStream = true;
                        replay = FunSDK.TS("RPS_Video_Hint");
                    } else if (msgContent.arg3 == 6) {
                        replay = FunSDK.TS("RTS_P2P_Video_Hint");
                    } else if (msgContent.arg3 == 7) {
                        replay = FunSDK.TS("RTS_Proxy_Video_Hint");
                    } else if (msgContent.arg3 == 2) {
                        isRelayStream = true;
                        replay = FunSDK.TS("Video_Hint");
                    } else {
                        replay = FunSDK.TS("Video_Hint");
                    }
                    lastResultType = msgContent.arg3;
                    wndCtrl.setChnBottomLeftTips(0, replay);
                    // In shape mode the state listener is told the stream resumed. On the
                    // base-station page outside shape mode, the 10-second timeout is armed and is
                    // later cancelled by the play-success branch.
                    if (shapeFlag && stateListener != null) {
                        stateListener.onStreamResumed();
                    }
                    if (context != null && context instanceof WbsMonitorActivity && !shapeFlag) {
                        startTimeout();
                    }

                }
                return 0;
            }
            case 5518: // 播放超时
                // Playback stops before the dialog appears. Confirming reconnects; cancelling does
                // nothing more. With no context, the player simply stops.
                stopPlay();
                if (context != null) {
                    // 显示确认取消对话框
                    AppDialogs.showConfirmCancelDismissDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onUserReconnect();
                        }
                    }, null);
                }
                break;
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    public BasePanel getBulbDevice() {
        return bulbDevice;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }


    public int getLastResultType() {
        return lastResultType;
    }

    public int getPlayHandle2() {
        // Reads this player's own playInfo, whereas most handlers read wndCtrl's current play
        // info.
        return playInfo.playHandle;
    }

    public void stopPlaying(boolean openAudio) {
        // Calls super.stopPlay directly, bypassing this class's stopPlay. As a result, talk stops
        // only when openAudio is true, while the timer and the analysis engine are always shut
        // down.
        cancelTimeout();
        if (talker != null) {
            if (openAudio) {
                stopTalk();
            }
        }
        IntelligentAnalysis.getInstance().destroy();
        super.stopPlay();
    }

    /**
     * 视频窗口事件处理回调
     * @param playVideoWnd 视频窗口
     * @param eventType 事件类型
     */
    @Override
    public void onWndEvent(PlayVideoWnd playVideoWnd, int eventType) {
        // 硬解码失败，延迟切换到软解码
        if (eventType == -5) {
            // The window's tag holds its channel number. The switch to software decoding runs 500
            // ms later on softDecodeHandler; every other event type is ignored.
            int nChn = (int) playVideoWnd.getTag();
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = nChn;
            softDecodeHandler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * 设置通道索引
     * @param index 通道索引
     */
    public void setChannelIndex(int index) {
        // Only records the channel, which takes effect at the next open. switchChannel stops the
        // stream and reopens it around this call.
        playInfo.channel = index;
    }

    /**
     * 设置云台监听器
     * @param listener 云台控制监听器
     */
    public void setPtzListener(PtzControlListener listener) {
        if (ptzDirection != null) {
            ptzDirection.setPtzControlListener(listener);
        }
    }

    public void setBulbDevice(BasePanel bulbDevice) {
        // The argument must be non-null, because its class name is logged first.
        Log.d("dev------灯泡 ：", bulbDevice.getClass().getSimpleName());
        // Only the first panel is kept; later calls are ignored until closePlayer clears the
        // field.
        if (this.bulbDevice == null){
            this.bulbDevice = bulbDevice;
            // Applies a callback that was set earlier, so setWhiteLightCallback and setBulbDevice
            // can be called in either order.
            if (whiteLightCallback != null) {
                bulbDevice.setStateListener(whiteLightCallback);
            }
        }
    }

    /** Told to show and hide progress while the light panel reads or writes the device. */
    public WhiteLightProgressCallback whiteLightCallback;

    public void setWhiteLightCallback(WhiteLightProgressCallback callback) {
        // The callback is kept for a panel set later and is also forwarded to any panel already
        // set.
        whiteLightCallback = callback;
        if (bulbDevice != null) {
            bulbDevice.setStateListener(callback);
        }
    }

    @Override
    public void onWndClick(View view, int channel) {
        PlayInfo info = (PlayInfo) wndCtrl.getPlayInfo(channel);
        // With no play info, or when not in a playable state, state 20 is reported and the click
        // goes no further. Clicking a window with no open handle opens the stream instead of
        // running the base click handling.
        if (info == null || !isPlayableState()) {
            notifyStateChanged(20);
            return;
        }

        if (info.playHandle == 0) {
            setStateReconnecting();
        } else {
            super.onWndClick(view, channel);
        }
    }

    /**
     * 设置帧信息
     * @param frameInfoHolder 帧数据
     * @return 设置结果
     */
    public boolean tryPlay(FrameInfoHolder frameInfoHolder) {
        // Returns false when there is no window controller; otherwise returns the result of
        // setFrame.
        if (wndCtrl != null) {
            return setFrame(frameInfoHolder);
        }
        return false;
    }

    public interface OnTimeoutListener {
        void onTimeout(int channel);
    }

    /**
     * 设置超时监听器。
     * @param listener 超时监听器
     */
    public void setTimeoutListener(OnTimeoutListener listener) {
        timeoutListener = listener;
    }

    /**
     * 启动超时倒计时。
     */
    public final void startTimeout() {
        cancelTimeout(); // 取消现有的倒计时
        // A single 10-second countdown: the tick interval equals the duration, so only onFinish
        // matters. Any earlier timer is cancelled first, so at most one runs at a time. On expiry
        // the channel is passed to timeoutListener; without a listener, nothing happens.
        timeoutTimer = new CountDownTimer(10000, 10000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (timeoutListener != null) {
                    Log.d("MonitorPlayer","通道" + getChannel() + "播放超时");
                    timeoutListener.onTimeout(getChannel());
                }
            }
        }.start();
    }

    /**
     * 取消超时倒计时。
     */
    public final void cancelTimeout() {
        // Called from startTimeout and from every stop and close path. The field stays set after
        // cancelling.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
    }

    /**
     * 获取当前声音开关状态。
     * @return 是否开启声音
     */
    @Override
    public boolean isSoundEnabled() {
        PlayInfo info;
        // Read under the wndCtrl lock. Returns false when there is no current play info.
        synchronized (wndCtrl) {
            // 获取当前播放信息
            info = (PlayInfo) wndCtrl.getCurPlayInfo();
            return info != null ? info.soundOn : false;
        }
    }

    /**
     * 设置当前播放信息的声音开关标记
     *
     * @param enabled 是否开启声音
     */
    public void setSoundEnabled(boolean enabled) {
        synchronized (wndCtrl) {
            PlayInfo info = (PlayInfo) wndCtrl.getCurPlayInfo();
            if (info != null) {
                info.soundOn = enabled;
            }
        }
    }

    /**
     * 设置对讲采样率
     *
     * @param talkSampleRate 对讲采样率
     * @param talkSampleBit 对讲采样位
     */
    public void setTalkAudioFormat(int talkSampleRate, int talkSampleBit) {
        // The values are stored for the next startTalk and are also pushed to a talker that is
        // already live.
        this.talkSampleRate = talkSampleRate;
        this.talkSampleBit = talkSampleBit;
        FunSDK.Log("setTalkSampleRateInHz => sampleRate = " + talkSampleRate + " -- sampleBit = " + talkSampleBit);
        if (talker != null) {
            talker.setAudioFormat(talkSampleRate, talkSampleBit);
        }
    }

    /**
     * 取消静音，将播放音量设为 100。
     */
    public void unmuteAudio() {
        PlayInfo playInfo;
        synchronized (wndCtrl) {
            // The flag and the SDK volume of 100 are changed together on the current window's
            // handle, so isSoundEnabled matches what is heard.
            playInfo = (PlayInfo) wndCtrl.getCurPlayInfo();
            if (playInfo != null) {
                playInfo.soundOn = true; // 音效设备打开
                FunSDK.MediaSetSound(playInfo.playHandle, 100, 0); // 设置音量为100%
            }
        }
    }

    /**
     * 关闭播放器
     */
    @Override
    public void closePlayer()
    {
        // Teardown order: timer, talk, then the panel is notified with a null activity and
        // dropped, so a new panel can be set afterwards. Next, the analysis engine is destroyed,
        // the base player is closed, and finally releasePlayer runs.
        cancelTimeout();
        if (talker != null) {
            stopTalk();
        }
        if (bulbDevice != null) {
            bulbDevice.onActivityDestroyed(null);
            bulbDevice = null;
        }
        IntelligentAnalysis.getInstance().destroy();
        super.closePlayer();
        releasePlayer();
    }

    /**
     * 设置对讲暂停状态
     *
     * @param talkPaused 是否暂停对讲
     */
    public void setTalkPaused(boolean talkPaused) {
        this.talkPaused = talkPaused;
    }

    public boolean isTalkPaused() {
        return talkPaused;
    }


    /**
     * 通道设备状态发生变化
     *
     * @param event 消息类型
     */
    @Override
    public void onStatusChanged(int event) {
        // A preview-result or bitrate status event triggers a reopen and posts a PlayEvent
        // carrying this device's serial and true.
        if ((event == 5501)
                || (event == 5508)) {
            setStateReconnecting();
            EventDispatcher.getInstance().post(new PlayEvent(getDeviceSn(), true));
        }

    }

    /**
     * 设置播放回调监听器
     *
     * @param listener 监听器
     */
    public void setListener(ChannelActionListener listener) {
        // loginCallback receives the bitrate callbacks, and also the raw frames when it implements
        // PcmListener.
        this.loginCallback = listener;
    }

    /**
     * 设置设备的播放码流类型
     *
     * @param type 码流类型
     */
    public void setStreamType(int type) {
        if (playInfo == null) {
            return;
        }
        // setStateReconnecting opens only when the play handle is 0. While a stream is open, the
        // new type therefore applies at the next open.
        playInfo.streamType = type;
        setStateReconnecting();
    }

    @Override
    public boolean togglePause() {
        // The analysis engine is stopped before the base player toggles pause.
        IntelligentAnalysis.getInstance().destroy();
        return super.togglePause();
    }

    /**
     * 设置状态为重连状态，未在播放时重新打开视频
     */
    @Override
    public void setStateReconnecting() {
        if (playInfo == null) {
            return;
        }

        // The open-window limit is the first entry of the device's Status array, checked only when
        // the device has status 1 and system info. For example, with a limit of 4 and 4 open
        // windows, window 0 gets state 6 and no stream opens. A limit of 0 or less skips the
        // check.
        DeviceInfo deviceInfo = DataCenter.getInstance().getCurrentDeviceState();
        if (deviceInfo != null && deviceInfo.status == 1 && deviceInfo.systemInfo != null) {
            if (deviceInfo.systemInfo.Status != null) {
                int maxChannels = deviceInfo.systemInfo.Status[0];
                // 已打开的窗口数达到上限
                if (maxChannels > 0 && wndCtrl.getOpenWndList().size() >= maxChannels) {
                    wndCtrl.setState(0, 6);
                    return;
                }
            }
        }
        // Locked on playInfo, the same lock startPlayback takes on its argument. Nothing happens
        // unless no handle is open yet and a device id is known.
        synchronized (playInfo) {
            if (playInfo.playHandle == 0) {
                if (playInfo.devId == null) {
                    return;
                }
                // A cached fisheye frame for this device and channel is dispatched before the
                // stream opens, provided frame dispatch is enabled.
                SDK_FishEyeFrame fisEyeFrame = FishEyeFrameCache.getInstance().getFrame(playInfo.devId + playInfo.channel);
                if (fisEyeFrame != null && isFrameDispatchEnabled()) {
                    dispatchFrame(fisEyeFrame);
                }

                // A handle pre-opened through the six-argument constructor is adopted instead of
                // opening a new stream.
                if (pendingHandle != 0) {
                    startPlayback(playInfo);
                } else {
                    SDBDeviceInfo deviceBean = null;
                    if (shapeFlag) {
                        deviceBean = DataCenter.getInstance().getDeviceByMac(playInfo.devId);
                    }
                    int channel = playInfo.channel;
                    // In shape mode the channel is shapeIndex when it is 0 or more, else the
                    // device's usable channel count, else playInfo.channel. For example,
                    // shapeIndex -1 with a usable count of 2 plays channel 2.
                    if (shapeFlag) {
                        channel = shapeIndex >= 0 ? shapeIndex : (deviceBean != null && deviceBean.getChannel() != null ? deviceBean.getChannel().getCanUsedChannelSize() : channel);
                    }
                    playInfo.playHandle = FunSDK.MediaRealPlay(playInfo.loginHandle, playInfo.devId, channel, playInfo.streamType, wndCtrl.getPlayView(0), 0);
                    FunSDK.SetIntAttr(playInfo.playHandle, 10015, 1);
                    FunSDK.SetIntAttr(playInfo.playHandle, 10012, 100);
                    // Attribute 10014 receives the login handle only while the recording flag is
                    // set.
                    if (recordingFlag) {
                        FunSDK.SetIntAttr(playInfo.playHandle, 10014, playInfo.loginHandle);
                    }
                    // The result state is reset before the base class marks the window as
                    // reconnecting.
                    playInfo.resultState = 0;
                }
                super.setStateReconnecting();
            }
        }
    }

    /**
     * 设置免提模式
     *
     * @param speakerMode 免提模式（true 为免提，false 为关闭免提）
     */
    public void setTalkSpeaker(boolean speakerMode) {
        // Mutes the window's sound first, then switches the talker's speaker mode.
        muteAudio(); // 先静音
        if (talker != null) {
            talker.setSpeaker(speakerMode);
        }
    }

    /**
     * 静音，将播放音量设为 0。
     */
    public void muteAudio() {
        PlayInfo playInfo;
        synchronized (wndCtrl) {
            playInfo = (PlayInfo) wndCtrl.getCurPlayInfo();
            if (playInfo != null) {
                playInfo.soundOn = false; // 音效设备关闭
                FunSDK.MediaSetSound(playInfo.playHandle, 0, 0); // 设置音量为0
            }
        }
    }

    /**
     * 暂停对讲接口
     */
    public void suspendTalk() {
        // suspendTalk, setTalkMode and resetTalk all mark talk as paused and mute the window
        // before touching the talker. talkPaused is cleared only through setTalkPaused.
        talkPaused = true;
        muteAudio(); // 先静音
        if (talker != null) {
            talker.suspend();
        }
    }

    public void pauseTalkOnly() {
        if (talker != null) {
            talker.pauseTalk();
        }
    }

    /**
     * 设置对讲模式接口
     *
     * @param mode 对讲模式
     */
    public void setTalkMode(int mode) {
        talkPaused = true;
        muteAudio(); // 先静音
        if (talker != null) {
            talker.setMode(mode);
        }
    }

    /**
     * 重置对讲，先静音再重置对讲对象
     */
    public void resetTalk() {
        talkPaused = true;
        muteAudio(); // 先静音
        if (talker != null) {
            talker.reset();
        }
    }

    /**
     * 用户重连时调用的接口，延迟后重新打开第一个窗口的视频
     */
    @Override
    public void onUserReconnect() {
        // 延迟500毫秒后执行重连操作
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 检查网络是否连接
                if (!DeviceUtils.isNetworkAvailable(context)) {
                    return; // 如果网络未连接，则不进行重连
                }
                PlayInfo info = (PlayInfo) wndCtrl.getPlayInfo(0);
                if (info == null) {
                    return; // 如果没有播放信息，则不进行重连
                }
                // needReplay forces stream type 1 for this one reconnect and is then cleared.
                if (needReplay) {
                    info.streamType = 1;
                    needReplay = false; // 重置标志
                }
                SDBDeviceInfo deviceBean = null;
                if (shapeFlag) {
                    deviceBean = DataCenter.getInstance().getDeviceByMac(info.devId);
                }
                int channel = info.channel; // 获取当前频道
                // Uses the same channel rule as setStateReconnecting: shapeIndex, then the
                // device's usable channel count, then the stored channel.
                if (shapeFlag) {
                    // 如果 shapeIndex 大于等于 0，则使用 shapeIndex 作为频道
                    channel = shapeIndex >= 0 ? shapeIndex : (deviceBean != null && deviceBean.getChannel() != null ? deviceBean.getChannel().getCanUsedChannelSize() : channel);
                }
                // This path opens a stream whatever the current handle is, and without the
                // open-window limit check that setStateReconnecting makes.
                info.playHandle = FunSDK.MediaRealPlay(info.loginHandle, info.devId, channel, info.streamType, wndCtrl.getPlayView(0), 0); // 开始播放
                FunSDK.SetIntAttr(info.playHandle, 10012, 100); // 设置音量
                if (recordingFlag) {
                    FunSDK.SetIntAttr(info.playHandle, 10014, info.loginHandle);
                }
                info.resultState = 0; // 重置结果状态
                MonitorPlayer.super.onUserReconnect(); // 调用父类的重连方法

            }
        }, 500); // 延迟500毫秒执行
    }

    /**
     * 停止播放并取消超时任务
     *
     * <p>此方法会停止对讲、销毁智能分析，并调用父类的停止播放方法。</p>
     */
    @Override
    public void stopPlay() {
        // Every stop that goes through here ends talk unconditionally, unlike stopPlaying.
        cancelTimeout(); // 取消任何未完成的超时任务
        stopTalk(); // 停止对讲操作
        IntelligentAnalysis.getInstance().destroy(); // 销毁智能分析组件
        super.stopPlay(); // 调用父类的停止播放方法
    }

    /**
     * 设置播放窗口大小
     * @param width 窗口的宽度
     * @param height 窗口的高度
     */
    @Override
    public void setWndSize(int width, int height) {
        // The PTZ controller's last position is reset whenever the window size changes.
        if (ptzDirection != null) {
            ptzDirection.resetLastPosition();
        }
        super.setWndSize(width, height);
    }

    public boolean isRelayStream() {
        return isRelayStream;
    }

    public boolean isHighResolution() {
        // True only above 1920x1080 pixels: 2560x1440 (3,686,400) is true, while exactly 1920x1080
        // is false.
        if (videoSize != null && videoSize.st_0_width * videoSize.st_1_height > 1920 * 1080) {
            return true;
        }
        return false;
    }

    @Override
    public void attachWnd(ViewGroup parent) {
        super.attachWnd(parent);

    }

    public final void startPlayback(PlayInfo info) {
        if (info == null) {
            return;
        }
        synchronized (info) {
            // The handle moves out of pendingHandle, which is zeroed so the next open uses
            // MediaRealPlay. The stream type is then forced to 0.
            info.playHandle = pendingHandle;
            pendingHandle = 0;

            System.out.println("info.lPlayHandle:" + info.playHandle);
            int nRet = FunSDK.MediaSetPlayView(info.playHandle, wndCtrl.getPlayView(0), 0);
            info.streamType = 0;

            DebugLog.logPreload(info.devId + "_PlayResult_" + nRet);
            // A non-negative result means the pre-opened handle is now attached to window 0's
            // view.
            if (nRet >= 0) {
                FunSDK.SetIntAttr(info.playHandle, 10020, info.loginHandle);
                FunSDK.SetIntAttr(info.playHandle, 10015, 1);
                FunSDK.SetIntAttr(info.playHandle, 10012,
                        100);

                FunSDK.GetIntAttr(info.playHandle, 10021);
                info.resultState = 0;
                // The buffered end state is popped, so it is used at most once. A value above 0
                // produces a synthetic play-success message with this handle as sender, which runs
                // the thumbnail, size and success-report steps as if the SDK had sent it.
                int bufferedState = PrefsStore.popBufferedEnd(context, info.devId);
                DebugLog.logPreload(info.devId + "_EndState_" + bufferedState);
                if (bufferedState > 0) {
                    Message msg = Message.obtain();
                    msg.what = 5517;
                    MsgContent contentObj = new MsgContent();
                    contentObj.sender = info.playHandle;
                    OnFunSDKResult(msg, contentObj);
                }

                // The stored frame has the form "length___data". With fewer than two parts the
                // method returns; an unparsable length stays 0.
                String frame = PrefsStore.getFishFrame(context, info.devId);
                if (!TextUtils.isEmpty(frame)) {
                    String[] frameArray = frame.split("___");
                    if (frameArray.length < 2) {
                        return;
                    }
                    int length = 0;
                    try {
                        length = Integer.parseInt(frameArray[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onFrameData(PreloadReview.getFishFrame(frameArray[1]), length);
                }
            } else {
                // On failure the pre-opened handle is stopped and a new stream is opened on
                // info.channel, with the stream type 0 set above.
                FunSDK.MediaStop(info.playHandle);
                info.playHandle = FunSDK.MediaRealPlay(info.loginHandle,
                        info.devId, info.channel, info.streamType,
                        wndCtrl.getPlayView(0), 0);
            }
        }

    }

    /**
     * Whether resume opens the stream (the settings previews play on their own).
     */
    public boolean autoPlay;

    public int getChannelId() {
        // Returns 0 when there is no play info.
        return playInfo != null ? playInfo.channel : 0;
    }

    public void setWindowMode(int mode) {
        windowMode = mode;
        // Changing the window mode also sets the VR soft shape to that mode.
        setVRSoftShape(mode);
    }

    public void resizeVideo(int width, int height) {
        setWndSize(width, height);
    }

    /**
     * Plays the given channel in the given window (a player has one window, 0).
     */
    public void initWindows(int window, int channel) {
        // Only the channel is stored, for the next open.
        playInfo.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        playInfo.devId = deviceId;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * A looping preview reconnects by itself when the stream is lost.
     */
    public void setLoopPlay(boolean loop) {
        // Looping maps directly to the base class's reconnect permission.
        setReconnectAllowed(loop);
    }

    public void setVoiceEnabled(boolean enabled) {
        // Sets only the flag on this player's playInfo; unlike unmuteAudio, it does not change the
        // SDK volume.
        playInfo.soundOn = enabled;
    }

    public void setOnMessageListener(MessageListener listener) {
        setMsgListener(listener);
    }

    public void setOnChannelSwitchListener(ChannelSwitchListener listener) {
        setMediaListener(listener);
    }

    public void resume() {
        // Opens only when autoPlay is set; otherwise resume leaves the window idle.
        if (autoPlay) {
            setStateReconnecting();
        }
    }

    public void stop() {
        stopPlay();
    }

    public void destroy() {
        closePlayer();
    }

    public MonitorPlayer(Context context, int windowMode, String deviceId, int channelId, int streamType){
        // This base constructor takes no parent view. Here the id goes into channelNumber, not
        // channel, and the device name is filled in only when DataCenter finds the device.
        super(context, windowMode);
        this.windowMode = windowMode;
        setPlayInfo(new ChannelPlayInfo());
        playInfo.loginHandle = FunSDK.RegUser(this);
        playInfo.devId = deviceId;
        playInfo.channelNumber = channelId;
        ptzDirection = new MyDirection(this.context);
        ptzDirection.setDisablePTZ(true);
        videoSize = new ATTR_WITH_HEITH();
        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(deviceId);
        if (sdbDeviceInfo != null) {
            ((ChannelPlayInfo)playInfo).deviceName = ByteUtils.bytesToString(sdbDeviceInfo.st_1_Devname);
        }
    }

    public MonitorPlayer(Context context, int windowMode, String deviceId, int channelId, int streamType, int playHandle) {
        this(context, windowMode, deviceId, channelId, streamType);
        // Set after full initialisation. The next setStateReconnecting adopts this handle through
        // startPlayback.
        pendingHandle = playHandle;
    }

    // State and listeners the base station's live view (WbsMonitorActivity) sets on each window.
    public int sleepState = -1;
    public int channelFlag;
    public boolean combinedMode;
    /**
     * Stays -1 until setCombinedMode provides an index.
     */
    public int splitIndex = -1;
    public int[] splitChannel;
    public boolean streamSwitchEnabled = true;
    public boolean talkOpened;
    public boolean singleWindow;
    public boolean showLoading = true;
    public byte sensorType;
    public float[] calibrationData;
    public DetectPlayControl detectPlayControl;
    public DataUsageCounter.TotalListener dataUsageListener;
    public OnErrorListener errorListener;
    public TalkHelper.TalkListener talkListener;
    public WhiteLightController whiteLightController;

    /** Told the window index of a player whose preview failed. */
    public interface OnErrorListener {
        void onError(int index);
    }

    public void setSleepState(int sleepState) {
        this.sleepState = sleepState;
    }

    public void setChannelFlag(int channelFlag) {
        this.channelFlag = channelFlag;
    }

    public void setCombinedMode(boolean combinedMode, int splitIndex) {
        this.combinedMode = combinedMode;
        this.splitIndex = splitIndex;
    }

    public void setSplitChannel(int[] splitChannel) {
        this.splitChannel = splitChannel;
    }

    public void setDetectPlayControl(DetectPlayControl detectPlayControl) {
        this.detectPlayControl = detectPlayControl;
    }

    public void setDataUsageListener(DataUsageCounter.TotalListener dataUsageListener) {
        this.dataUsageListener = dataUsageListener;
    }

    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setTalkListener(TalkHelper.TalkListener talkListener) {
        this.talkListener = talkListener;
    }

    public WhiteLightController getWhiteLightController() {
        return whiteLightController;
    }

    public void setWhiteLightController(WhiteLightController whiteLightController) {
        this.whiteLightController = whiteLightController;
    }

    public boolean isStreamSwitchEnabled() {
        return streamSwitchEnabled;
    }

    public void setStreamSwitchEnabled(boolean streamSwitchEnabled) {
        this.streamSwitchEnabled = streamSwitchEnabled;
    }

    /** True from a talk connected until it is closed, while a talker exists. */
    public boolean isTalking() {
        // talker is not cleared by stopTalk, so talkOpened decides the result once a talker has
        // existed.
        return talker != null && talkOpened;
    }

    public void setTalkOpened(boolean talkOpened) {
        this.talkOpened = talkOpened;
    }

    public void setSingleWindow(boolean singleWindow) {
        this.singleWindow = singleWindow;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setSensorType(byte sensorType) {
        this.sensorType = sensorType;
    }

    public void setCalibrationData(float[] calibrationData) {
        this.calibrationData = calibrationData;
    }

    /** Path of the last recording, or null before any. */
    public String getRecordFile() {
        // Returns null when there is no play info.
        return playInfo != null ? playInfo.recordPath : null;
    }

    /** Scale mode of the window's video: 0 keeps the video's own ratio. */
    public int getScaleMode() {
        // Returns 1 when videoScale is positive, and 0 otherwise, including when there is no play
        // info.
        return playInfo != null && playInfo.videoScale > 0 ? 1 : 0;
    }

    /** Ends talk and recording before the window shows another channel or layout. */
    public void prepareSwitch() {
        // talkOpened is cleared only when a talker exists; recording is stopped in every case.
        if (talker != null) {
            stopTalk();
            talkOpened = false;
        }
        stopRecord();
    }

    /** Back to the state of a new window: no talk, no recording, sound off. */
    public void resetState() {
        // After the switch cleanup, recording is turned off so the next open skips attribute
        // 10014, stream switching is re-enabled, and the SDK volume is muted.
        prepareSwitch();
        setRecordingFlag(false);
        streamSwitchEnabled = true;
        muteAudio();
    }

    /** Plays another channel of the device in this window. */
    public void switchChannel(int channel) {
        // Order: stop the current stream, set the channel, then reopen.
        stopPlay();
        setChannelIndex(channel);
        setStateReconnecting();
    }

    /** Selects the view of this window with that index when selected is true. */
    public void setSelectedState(int viewId, boolean selected) {
        // Passing false does nothing; it does not deselect the view.
        if (wndCtrl != null && selected) {
            wndCtrl.setSelect(viewId);
        }
    }

    /**
     * Fits the video to a width and height: scale mode 0 keeps its own ratio, any other stretches
     * it; the window count is the layout the size was worked out for.
     */
    public void setVideoScale(int scaleMode, int wndCount, int width, int height) {
        // Scale mode 0 passes true to keep the video's ratio; any other value passes false.
        setVideoSize(scaleMode == 0, width, height);
    }
}
