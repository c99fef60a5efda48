package app.channel;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.TimingSleepBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.data.ScreenWorkModeBean;

import app.player.view.ScreenModeView;
import bytes.ByteUtils;

/**
 * The live view's bottom panel's device: what the device supports (read from its SystemFunction)
 * and its screen work mode, detect track, human detection, one-key mask / timing sleep and PTZ,
 * read from and written to the device; the results go back to the ScreenModeView.
 */
public class DevicePresenter implements IFunSDKResult {
    public static final String SYSTEM_FUNCTION = "SystemFunction";
    public static final String SCREEN_WORK_MODE = "Dev.ScreenWorkMode";
    public static final String DETECT_TRACK = "Detect.DetectTrack";
    public static final String HUMAN_DETECTION = "Detect.HumanDetection";
    public static final String ONE_KEY_MASK = "General.OneKeyMaskVideo";
    public static final String TIMING_SLEEP = "General.TimingSleep";
    /** Work time in seconds for each step of the seek bar (20 per step); 0 is never. */
    public static final int[] WORK_TIMES = {30, 60, 120, 180, 240, 300, 0};
    /** The seq of the work mode asked when the device is set: its answer tells whether the device has a screen. */
    public static final int SCREEN_SUPPORT_SEQ = 99;

    public ScreenModeView view;
    public int userId;
    public String devId;
    public int channel;
    public SystemFunctionBean systemFunction;
    public ScreenWorkModeBean workMode;
    public DetectTrackBean detectTrack;
    public HumanDetectionBean humanDetection;
    /** The one-key mask and timing sleep as the device answered them; a change sends these. */
    public OPOneKeyMaskVideoBean maskVideo;
    public TimingSleepBean timingSleep;
    public boolean talkSupported;
    public boolean lightAlarmSupported;

    public DevicePresenter(ScreenModeView view) {
        this.view = view;
        userId = FunSDK.GetId(userId, this);
    }

    public void initDevice(String devId) {
        this.devId = devId;
        // Talk is offered where the user may use the device's intercom, as the base station's live view offers it.
        talkSupported = DataCenter.getInstance().hasIntercomPermission(devId);
        systemFunction = null;
        workMode = null;
        detectTrack = null;
        humanDetection = null;
        maskVideo = null;
        timingSleep = null;
        FunSDK.DevGetConfigByJson(userId, devId, SYSTEM_FUNCTION, 4096, -1, 8000, 0);
        // The screen is supported when the device answers its work mode, as the basic settings ask it.
        FunSDK.DevGetConfigByJson(userId, devId, SCREEN_WORK_MODE, 4096, -1, 8000, SCREEN_SUPPORT_SEQ);
    }

    public String getDevId() {
        return devId;
    }

    public int getChannel() {
        return channel;
    }

    public final SystemFunctionBean.OtherFunction other() {
        return systemFunction != null ? systemFunction.OtherFunction : null;
    }

    public boolean isOneKeyMaskSupported() {
        return other() != null && other().SupportOneKeyMaskVideo;
    }

    public boolean isTimingSleepSupported() {
        return other() != null && other().SupportTimingSleep;
    }

    public boolean isDetectTrackWatchPointSupported() {
        return other() != null && other().SupportDetectTrack;
    }

    public boolean isVrFollowAvailable() {
        return isDetectTrackWatchPointSupported();
    }

    public boolean isBallTelescopicSupported() {
        return other() != null && other().SupportGunBallTwoSensorPtzLocate;
    }

    public boolean isMelvoLioSupported() {
        return other() != null && other().SupportSetPTZPresetAttribute;
    }

    public boolean isSinglePipEnabled() {
        return other() != null && other().MultiLensTwoSensor;
    }

    /** The screen's settings are known once the device answered its work mode. */
    public boolean isScreenSwitchSupported() {
        return workMode != null && workMode.getWorkMode() != null;
    }

    public boolean isLuminanceSettable() {
        return workMode != null && workMode.getWorkLuminance() > 0;
    }

    public boolean isWorkTimeSupported() {
        return workMode != null;
    }

    public boolean isTalkSupported() {
        return talkSupported;
    }

    public void setTalkSupported(boolean talkSupported) {
        this.talkSupported = talkSupported;
    }

    public boolean isVideoTalkSupported() {
        return talkSupported && other() != null && other().SupportAlarmRemoteCall;
    }

    /** The device has a light (white light, a double-light box or a switchable LED), as the base station's live view tells. */
    public boolean isLightAlarmSupported() {
        return lightAlarmSupported || other() != null && (other().SupportCameraWhiteLight
                || other().SupportDoubleLightBoxCamera || other().LP4GSupportDoubleLightSwitch);
    }

    public void setLightAlarmSupported(boolean lightAlarmSupported) {
        this.lightAlarmSupported = lightAlarmSupported;
    }

    /** The device detects humans (its human detection is on). */
    public boolean isHumanDetected() {
        return humanDetection != null && humanDetection.isEnable();
    }

    /** Human detection also draws the track. */
    public boolean isHumanDetectionSupported() {
        return humanDetection != null && humanDetection.isShowTrack();
    }

    public boolean requestFlipConfig() {
        return other() != null && other().SupportGunBallTwoSensorPtzLocate;
    }

    public void requestScreenWorkMode() {
        FunSDK.DevGetConfigByJson(userId, devId, SCREEN_WORK_MODE, 4096, -1, 8000, 0);
    }

    public void requestDetectTrack() {
        FunSDK.DevGetConfigByJson(userId, devId, DETECT_TRACK, 4096, -1, 8000, 0);
    }

    public void requestHumanDetection() {
        FunSDK.DevGetConfigByJson(userId, devId, HUMAN_DETECTION, 4096, channel, 8000, 0);
    }

    public void requestMaskAndSleep() {
        if (isOneKeyMaskSupported()) {
            FunSDK.DevGetConfigByJson(userId, devId, ONE_KEY_MASK, 4096, -1, 8000, 0);
        } else if (isTimingSleepSupported()) {
            FunSDK.DevGetConfigByJson(userId, devId, TIMING_SLEEP, 4096, -1, 8000, 0);
        }
    }

    public final void sendConfig(String name, Object obj) {
        FunSDK.DevSetConfigByJson(userId, devId, name, HandleConfigData.getSendData(name, "0x08", obj), -1, 8000, 0);
    }

    public void setScreenSwitch(boolean open) {
        if (workMode == null) {
            return;
        }
        workMode.setWorkMode(open ? "Open" : "Close");
        sendConfig(SCREEN_WORK_MODE, workMode);
    }

    public void setWorkTimeByProgress(int progress) {
        if (workMode == null) {
            return;
        }
        int step = Math.min(WORK_TIMES.length - 1, Math.max(0, (progress + 10) / 20));
        workMode.setWorkTime(WORK_TIMES[step]);
        sendConfig(SCREEN_WORK_MODE, workMode);
    }

    public void setLuminanceLevel(int progress) {
        if (workMode == null) {
            return;
        }
        workMode.setWorkLuminance(progress + 1);
        sendConfig(SCREEN_WORK_MODE, workMode);
    }

    /** False when the device's detect track is not known yet. */
    public boolean setDetectTrackEnable(int enable) {
        if (detectTrack == null) {
            return false;
        }
        detectTrack.setEnable(enable);
        sendConfig(DETECT_TRACK, detectTrack);
        return true;
    }

    /** Turns the one-key mask (or the timing sleep) on or off; false when neither is supported. */
    public boolean setOneKeyMaskOrSleep(boolean enable) {
        if (isOneKeyMaskSupported() && maskVideo != null) {
            maskVideo.setEnable(enable);
            sendConfig(ONE_KEY_MASK, maskVideo);
            return true;
        }
        if (isTimingSleepSupported() && timingSleep != null) {
            timingSleep.setEnable(enable);
            timingSleep.setInSleeping(enable);
            sendConfig(TIMING_SLEEP, timingSleep);
            return true;
        }
        return false;
    }

    public void controlPtz(int direction, boolean stop) {
        FunSDK.DevPTZControl(userId, devId, channel, direction, stop ? 1 : 0, 4, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        String name = ex.str;
        String json = ex.pData != null ? ByteUtils.bytesToString(ex.pData) : null;
        HandleConfigData<Object> data = new HandleConfigData<>();
        boolean ok = msg.arg1 >= 0;
        if (StringUtils.contrast(name, SYSTEM_FUNCTION)) {
            if (ok && json != null && data.getDataObj(json, SystemFunctionBean.class)) {
                systemFunction = (SystemFunctionBean) data.getObj();
            }
            // The live view's bottom panel shows what the device supports once it is known.
            if (view instanceof MonitorBottomFragment) {
                ((MonitorBottomFragment) view).refreshIfShown();
            }
        } else if (StringUtils.contrast(name, SCREEN_WORK_MODE)) {
            if (ex.seq == SCREEN_SUPPORT_SEQ) {
                workMode = ok && data.getDataObj(json, ScreenWorkModeBean.class) ? (ScreenWorkModeBean) data.getObj() : null;
                if (workMode != null && view instanceof MonitorBottomFragment) {
                    ((MonitorBottomFragment) view).refreshIfShown();
                }
            } else if (msg.what == 5129) {
                // the answer to a save (a failed read, which carries no config either, is no save);
                // once saved, the panel shows the values sent
                view.setPlaying(ok);
                if (ok) {
                    view.onWorkModeChanged(workMode);
                }
            } else {
                workMode = ok && data.getDataObj(json, ScreenWorkModeBean.class) ? (ScreenWorkModeBean) data.getObj() : null;
                view.onWorkModeChanged(workMode);
            }
        } else if (StringUtils.contrast(name, DETECT_TRACK)) {
            if (ok && json != null && data.getDataObj(json, DetectTrackBean.class)) {
                detectTrack = (DetectTrackBean) data.getObj();
                view.onDetectTrack(detectTrack);
            }
        } else if (StringUtils.contrast(name, HUMAN_DETECTION) || StringUtils.contrast(name, HandleConfigData.getFullName(HUMAN_DETECTION, channel))) {
            if (ok && json != null && data.getDataObj(json, HumanDetectionBean.class)) {
                humanDetection = (HumanDetectionBean) data.getObj();
            }
        } else if (StringUtils.contrast(name, ONE_KEY_MASK)) {
            if (ok && json != null && data.getDataObj(json, OPOneKeyMaskVideoBean.class)) {
                maskVideo = (OPOneKeyMaskVideoBean) data.getObj();
                // false: the fragment's one-key mask (its grid item and row); true is the timing sleep.
                view.setMuteState(false, maskVideo.isEnable());
            }
            view.hideLoading();
        } else if (StringUtils.contrast(name, TIMING_SLEEP)) {
            if (ok && json != null && data.getDataObj(json, TimingSleepBean.class)) {
                timingSleep = (TimingSleepBean) data.getObj();
                view.setMuteState(true, timingSleep.isInSleeping());
            }
            view.hideLoading();
        }
        return 0;
    }
}
