/*
 * Keeps a device's human-detection settings in memory, loads and saves them through FunSDK
 * callbacks, and reports each outcome to a toggle listener. Loading is a chain:
 * refreshChannelRuleLimit sends a general command, and its reply in OnFunSDKResult stores the rule
 * limit before it requests the HumanDetection and DetectTrack configs, whose replies fill the
 * other two beans. The getters read these cached beans, and the setters edit the HumanDetection
 * bean in place, so changes reach the device only when saveHumanDetection sends it. channelMode
 * chooses channel-qualified config names and per-channel ability checks over device-wide ones.
 */
package app.renrania;

import android.os.Message;

import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;

import app.jalsazo.AbilityManager;

import bytes.ByteUtils;

import ui.callback.ToggleListener;

public class HumanDetectionManager implements IFunSDKResult {

    /**
     * Receives visibility calls when a config loads or fails to load, and enabled calls when a
     * save succeeds or any request fails; it may be null, and every use is guarded.
     */
    public ToggleListener listener;
    public AbilityManager abilityChecker;
    public boolean channelMode;

    /**
     * Callback id from FunSDK.GetId; every request is tagged with it, so its replies come back to
     * OnFunSDKResult.
     */
    public int funSdkId;
    public String devId;
    public int channel;

    public HumanDetectionBean humanDetection;
    public ChannelHumanRuleLimitBean channelRuleLimit;
    public DetectTrackBean detectTrack;

    public HumanDetectionManager(ToggleListener toggleListener, boolean channelBased) {
        listener = toggleListener;
        funSdkId = FunSDK.GetId(funSdkId, this);
        channelMode = channelBased;
        devId = DataCenter.getInstance().getCurrentDeviceId();
        // The current channel (the one the settings pages work on) is used in every request.
        channel = DataCenter.getInstance().getCurrentChannel();
        abilityChecker = AbilityManager.getInstance();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A negative arg1 marks any failed request: the listener hears enabled=false, the code and
        // config name go to ErrorManager, and no bean is updated.
        if (msg.arg1 < 0) {
            if (listener != null) {
                listener.onEnabledChanged(false);
            }
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }
        // 5128: config read, 5129: config written, 5131: general command result
        if (msg.what == 5128) {
            if (StringUtils.contrast(ex.str, "Detect.HumanDetection")) {
                if (ex.pData != null) {
                    HandleConfigData<HumanDetectionBean> data = new HandleConfigData<>();
                    // The settings become visible only when the payload parses into a non-null
                    // bean; any other outcome, including a null listener, falls through to the
                    // guarded hide call below.
                    if (data.getDataObj(ByteUtils.bytesToString(ex.pData), HumanDetectionBean.class)) {
                        humanDetection = data.getObj();
                        if (humanDetection != null) {
                            if (listener != null) {
                                listener.onVisibleChanged(true);
                                return 0;
                            }
                        }
                    }
                }
                if (listener != null) {
                    listener.onVisibleChanged(false);
                }
            } else if (StringUtils.contrast(ex.str, "Detect.DetectTrack") || StringUtils.contrast(ex.str, "bypass@Detect.DetectTrack")) {
                if (ex.pData != null) {
                    HandleConfigData<DetectTrackBean> data = new HandleConfigData<>();
                    if (data.getDataObj(ByteUtils.bytesToString(ex.pData), DetectTrackBean.class)) {
                        detectTrack = data.getObj();
                    }
                }
            }
        } else if (msg.what == 5129) {
            // Both the plain and the channel-qualified name are accepted, because
            // saveHumanDetection targets one or the other depending on channelMode.
            if (StringUtils.contrast(ex.str, "Detect.HumanDetection") || StringUtils.contrast(HandleConfigData.getFullName("Detect.HumanDetection", channel), ex.str)) {
                if (listener != null) {
                    listener.onEnabledChanged(true);
                }
            }
        } else if (msg.what == 5131 && (StringUtils.contrast(ex.str, "HumanRuleLimit") || StringUtils.contrast(ex.str, HandleConfigData.getFullName("ChannelHumanRuleLimit", channel)))) {
            HandleConfigData<ChannelHumanRuleLimitBean> data = new HandleConfigData<>();
            if (data.getDataObj(ByteUtils.bytesToString(ex.pData), ChannelHumanRuleLimitBean.class)) {
                channelRuleLimit = data.getObj();
                // These reads are sent only after the rule limit parses, so in this chain
                // channelRuleLimit is already set when the HumanDetection reply arrives.
                FunSDK.DevGetConfigByJson(funSdkId, devId, "Detect.HumanDetection", 4096, channel, 8000, 0);
                if (channelMode) {
                    FunSDK.DevGetConfigByJson(funSdkId, devId, "bypass@Detect.DetectTrack", 4096, channel, 8000, 0);
                } else {
                    // Outside channel mode, the track config is read device-wide with channel -1.
                    FunSDK.DevGetConfigByJson(funSdkId, devId, "Detect.DetectTrack", 4096, -1, 8000, 0);
                }
            } else if (listener != null) {
                listener.onVisibleChanged(false);
            }
        }
        return 0;
    }

    public ChannelHumanRuleLimitBean getChannelRuleLimitBean() {
        return channelRuleLimit;
    }

    public HumanDetectionBean getHumanDetection() {
        return humanDetection;
    }

    /**
     * Only the first pedestrian rule is used; with no bean or an empty rule list, the type
     * defaults to 0.
     */
    public int getPedRuleType() {
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
            return (humanDetection.getPedRules().get(0)).getRuleType();
        }
        return 0;
    }

    public boolean isSupportArea() {
        if (channelRuleLimit != null) {
            return channelRuleLimit.isSupportArea();
        }
        return false;
    }

    public boolean isRenraNiaEnabled() {
        return humanDetection != null ? humanDetection.isEnable() : false;
    }

    public boolean isSupportLine() {
        if (channelRuleLimit != null) {
            return channelRuleLimit.isSupportLine();
        }
        return false;
    }

    /**
     * Support starts as true. In channel mode, it requires both the channel ability and
     * modify-config permission for the device. Otherwise, GetPellaNia must return a value above 0
     * for the same ability key.
     */
    public boolean isMotionHumanDetectionSupported() {
        boolean isSupport = true;

        if (channelMode) {
            isSupport = abilityChecker != null && abilityChecker.isAbilitySupported(devId, channel, "AlarmFunction/MotionHumanDection");
            if (isSupport) {
                isSupport = DataCenter.getInstance().hasModifyConfigPermission(devId);
            }
        } else {
            if (FunSDK.GetPellaNia(devId, "AlarmFunction/MotionHumanDection") <= 0) {
                isSupport = false;
            }
        }
        return isSupport;
    }

    public boolean isPedRuleEnabled() {
        return humanDetection != null ? humanDetection.getPedRules().get(0).isEnable() : false;
    }

    public boolean isHumanShowTrack() {
        return humanDetection != null ? humanDetection.isShowTrack() : false;
    }

    public boolean isDetectTrackEnabled() {
        // Enable is held as an int, and only exactly 1 counts as on.
        return detectTrack != null && detectTrack.getEnable() == 1;
    }

    public boolean isChannelShowTrack() {
        if (channelRuleLimit != null) {
            return channelRuleLimit.isShowTrack();
        }
        return false;
    }

    public boolean saveHumanDetection() {
        if (humanDetection == null) {
            return false;
        }
        // The payload is always built with the channel-qualified name, while the target name is
        // plain unless channelMode is set. The method returns true once the request is sent, and
        // the result arrives later as 5129.
        FunSDK.DevSetConfigByJson(funSdkId, devId, channelMode ? HandleConfigData.getFullName("Detect.HumanDetection", channel) : "Detect.HumanDetection", HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.HumanDetection", channel), "0x08", humanDetection), channel, 8000, 0);
        return true;
    }

    public void setRenraNiaEnabled(boolean enabled) {
        if (humanDetection != null) {
            humanDetection.setEnable(enabled);
        }
    }

    public void setHumanDetection(HumanDetectionBean humanDetectionBean) {
        humanDetection = humanDetectionBean;
    }

    public void setPedRuleEnabled(boolean enabled) {
        if (humanDetection != null) {
            humanDetection.getPedRules().get(0).setEnable(enabled);
        }
    }

    /**
     * Does nothing when there is no bean or no rule, which matches getPedRuleType's default.
     */
    public void setPedRuleType(int pedRuleType) {
        if (humanDetection != null && !humanDetection.getPedRules().isEmpty()) {
            humanDetection.getPedRules().get(0).setRuleType(pedRuleType);
        }
    }

    public void setHumanShowTrack(boolean showTrack) {
        if (humanDetection != null) {
            humanDetection.setShowTrack(showTrack);
        }
    }

    /**
     * Starts the load chain. Channel mode sends command 1362 with the qualified name, the channel
     * and a timeout of 5000. Device mode sends 1360 with channel -1 and a timeout of 8000.
     */
    public void refreshChannelRuleLimit() {
        if (channelMode) {
            FunSDK.DevCmdGeneral(funSdkId, devId, 1362, HandleConfigData.getFullName("ChannelHumanRuleLimit", channel), channel, 5000, null, -1, 0);
        } else {
            FunSDK.DevCmdGeneral(funSdkId, devId, 1360, "HumanRuleLimit", -1, 8000, null, -1, 0);
        }
    }

    /**
     * Unregisters funSdkId from FunSDK, which ends callbacks to this instance.
     */
    public void release() {
        FunSDK.UnRegUser(funSdkId);
    }
}
