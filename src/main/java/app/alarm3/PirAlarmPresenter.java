/*
 * Loads the PIR alarm settings of one device channel, keeps the view's edits in memory and writes
 * them back to the device. onResult fetches the config first and keeps it in alarmInfo. The shape
 * of the reply picks how device support is checked: a single bean leads to a direct
 * system-function query, and a list leads to ability requests whose answers come back through
 * onAbilityResult. The setters and the onLoaded/onSaved callbacks change alarmInfo and
 * humanDetection in place. onUpdated then saves the PIR config, waking the device first if needed,
 * and after that the human detection config. destroy must be called to release the manager and
 * unregister the listener.
 */
package app.alarm3;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import app.jalsazo.AbilityManager;
import app.dratelix.ResultCallback;
import app.store.PrefsStore;
import app.util.DeviceFeatures;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警侦测界面 结构设计
 */
public class PirAlarmPresenter implements AlarmPresenterView, AbilityManager.AbilityListener {

    /**
     * Receives every loading, error and display call, including those made from asynchronous
     * callbacks.
     */
    private AlarmSettingView view;
    private PirConfigManager configManager;
    /**
     * Null until the PIR request in onResult succeeds. Until then the setters do nothing and
     * onUpdated reports Save_Failed. All edits change this object in place, and saveAlarmConfig
     * sends this same object.
     */
    private AlarmInfoBean alarmInfo;
    private AbilityManager listenerHub;
    /**
     * Set only when the device reports human detection support and the request succeeds. Whether
     * it is non-null decides if a save also writes the human detection config.
     */
    private HumanDetectionBean humanDetection;
    /**
     * Cleared when the device reports SupportHidePirCheckTime, and nothing in this class sets it
     * back to true. While it is false, saves leave PIRCheckTime as it was loaded.
     */
    private boolean checkTimeEnabled = true;

    /**
     * Registering with the shared AbilityManager instance is what routes ability answers to
     * onAbilityResult.
     */
    public PirAlarmPresenter(AlarmSettingView view) {
        this.view = view;
        this.configManager = new PirConfigManager();
        this.listenerHub = AbilityManager.getInstance();
        listenerHub.addListener(this);
    }

    @Override
    public void onLoaded(boolean isEnable, String time, int week) {
        // Applies to time section one and is silently skipped if the config or that section is not
        // loaded.
        if (alarmInfo == null || alarmInfo.PirTimeSection == null || alarmInfo.PirTimeSection.PirTimeSectionOne == null) {
            return;
        }

        if (!StringUtils.isStringNULL(time)) {
            // A time of "X-Y" gives StartTime "X" and EndTime "Y". A null or empty time leaves
            // both unchanged, but Enable and WeekMask are still written.
            String[] tmp = time.split("-");
            if (tmp != null) {
                alarmInfo.PirTimeSection.PirTimeSectionOne.StartTime = tmp[0];
                alarmInfo.PirTimeSection.PirTimeSectionOne.EndTime = tmp[1];
            }
        }

        alarmInfo.PirTimeSection.PirTimeSectionOne.Enable = isEnable;
        alarmInfo.PirTimeSection.PirTimeSectionOne.WeekMask = week;
    }

    @Override
    public void onSaved(boolean isEnable, String time, int week) {
        // Same as onLoaded, but it fills time section two.
        if (alarmInfo == null || alarmInfo.PirTimeSection == null || alarmInfo.PirTimeSection.PirTimeSectionTwo == null) {
            return;
        }

        if (!StringUtils.isStringNULL(time)) {
            String[] tmp = time.split("-");
            if (tmp != null) {
                alarmInfo.PirTimeSection.PirTimeSectionTwo.StartTime = tmp[0];
                alarmInfo.PirTimeSection.PirTimeSectionTwo.EndTime = tmp[1];
            }
        }

        alarmInfo.PirTimeSection.PirTimeSectionTwo.Enable = isEnable;
        alarmInfo.PirTimeSection.PirTimeSectionTwo.WeekMask = week;
    }

    @Override
    public void onUpdated(final String devId, final int channel, final boolean isEnable, final float time) {
        if (alarmInfo == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }

        // The loading indicator stays up through the whole save chain, and every success or
        // failure exit dismisses it.
        view.showLoading(true, FunSDK.TS("Saving"));
        // Sleeping devices must be woken up before the config can be written
        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devId))) {
            // If waking fails, nothing is written and the wake-failure message is shown instead.
            configManager.wakeUp(devId, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    saveAlarmConfig(devId, channel, isEnable, time);
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String errMsg) {
                    view.dismissLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            saveAlarmConfig(devId, channel, isEnable, time);
        }
    }

    @Override
    public void setTimeout(int s) {
        // The value is stored in AlarmType, the same field onResult shows through
        // setSelectedIndex.
        if (alarmInfo != null) {
            alarmInfo.AlarmType = s;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (humanDetection != null) {
            humanDetection.setEnable(enabled);
        }
    }

    @Override
    public void onProgress(int res) {
        // The value is stored in PirSensitive, the field onResult shows through setDuration.
        if (alarmInfo != null) {
            alarmInfo.PirSensitive = res;
        }
    }

    @Override
    public void onResult(final String devId, final int channel) {
        // The untitled loading indicator is dismissed once the PIR config arrives, before the
        // capability checks that follow finish.
        view.showLoading(true, null);
        configManager.requestAlarmPir(devId, channel, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof AlarmInfoBean) {
                    alarmInfo = (AlarmInfoBean) result;
                    view.dismissLoading();
                    view.setPirEnabled(alarmInfo.Enable);
                    // A single-bean reply is checked against the device-wide system function. Each
                    // flag below decides which controls the view is given values for.
                    configManager.requestSystemFunction(devId, new ResultCallback<SystemFunctionBean>() {
                        @Override
                        public void onSuccess(SystemFunctionBean result) {
                            if (result.OtherFunction.SupportPirTimeSection) {
                                view.showPirTimeSection(alarmInfo.PirTimeSection);
                            }
                            if (result.OtherFunction.SupportPIRMicrowaveAlarm) {
                                view.setSelectedIndex(alarmInfo.AlarmType);
                            }
                            if (result.OtherFunction.SupportPirSensitive) {
                                view.setDuration(alarmInfo.PirSensitive);
                            }
                            // Hiding the check time also sets checkTimeEnabled to false, so later
                            // saves keep the device's own PIRCheckTime.
                            if (result.OtherFunction.SupportHidePirCheckTime) {
                                checkTimeEnabled = false;
                            } else {
                                view.setSensitivity(alarmInfo.PIRCheckTime);
                            }
                            // Human detection is fetched only when the device reports it.
                            // Otherwise the view is told it is unavailable.
                            if (result.AlarmFunction.PEAInHumanPed) {
                                configManager.requestHumanDetection(devId, channel, new ResultCallback<HumanDetectionBean>() {
                                    @Override
                                    public void onSuccess(HumanDetectionBean result) {
                                        humanDetection = result;
                                        view.onHumanDetection(true, result);
                                    }

                                    @Override
                                    public void onFailure(Message msg, MsgContent ex, String errMsg) {
                                        view.onHumanDetection(false, null);
                                    }
                                });
                            } else {
                                view.onHumanDetection(false, null);
                            }
                        }

                        @Override
                        public void onFailure(Message msg, MsgContent ex, String errMsg) {

                        }
                    });
                } else if (result instanceof List) {
                    // A list reply is reduced to its first element. Support checks go through
                    // listenerHub, and their answers reach onAbilityResult.
                    List<AlarmInfoBean> list = (List) result;
                    alarmInfo = list.get(0);
                    view.dismissLoading();
                    view.setPirEnabled(alarmInfo.Enable);
                    listenerHub.requestAbility(devId, channel, "SupportPirTimeSection", true);
                    listenerHub.requestAbility(devId, channel, "SupportPIRMicrowaveAlarm", true);
                    listenerHub.requestAbility(devId, channel, "SupportPeaInHumanPed", true);
                    listenerHub.requestAbility(devId, channel, "SystemFunction", true);
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errMsg) {
                view.dismissLoading();
                view.showError(msg, ex, errMsg);
            }
        });
    }

    @Override
    public boolean onAbilityResult(final String devId, final int channel, Object result, boolean ok) {
        // Per-channel capabilities are checked with isSupport for the requested channel.
        if (result instanceof ChannelSystemFunction) {
            ChannelSystemFunction function = (ChannelSystemFunction) result;
            if (function.isSupport("SupportPirTimeSection", channel)) {
                view.showPirTimeSection(alarmInfo.PirTimeSection);
            }
            if (function.isSupport("SupportPIRMicrowaveAlarm", channel)) {
                view.setSelectedIndex(alarmInfo.AlarmType);
            }
            if (function.isSupport("SupportPeaInHumanPed", channel)) {
                // The request is skipped when humanDetection is already loaded, so repeated
                // ability answers do not fetch it again.
                if (humanDetection == null) {
                    configManager.requestHumanDetection(devId, channel, new ResultCallback<HumanDetectionBean>() {
                        @Override
                        public void onSuccess(HumanDetectionBean result) {
                            humanDetection = result;
                            view.onHumanDetection(true, result);
                        }

                        @Override
                        public void onFailure(Message msg, MsgContent ex, String errMsg) {
                            view.onHumanDetection(false, null);
                        }
                    });
                }
            } else {
                view.onHumanDetection(false, null);
            }
        } else if (result instanceof SystemFunctionBean) {
            // Handles the sensitivity and check-time flags the same way the single-bean path in
            // onResult does.
            SystemFunctionBean function = (SystemFunctionBean) result;
            if (function.OtherFunction.SupportPirSensitive) {
                view.setDuration(alarmInfo.PirSensitive);
            }
            if (function.OtherFunction.SupportHidePirCheckTime) {
                checkTimeEnabled = false;
            } else {
                view.setSensitivity(alarmInfo.PIRCheckTime);
            }
        }
        return false;
    }

    /**
     * Copies the enable flag, and the check time unless it is hidden, into alarmInfo before
     * sending. Human detection is saved only after the PIR write succeeds.
     */
    private void saveAlarmConfig(final String devId, final int channel, boolean isEnable, float time) {
        alarmInfo.Enable = isEnable;
        if (checkTimeEnabled) {
            alarmInfo.PIRCheckTime = time;
        }
        // Multi-channel devices and devices whose type passes isKnownCode get the config as a
        // one-element list. All others get the bare object.
        if (DeviceFeatures.hasMultipleChannels(MyApplication.getInstance(), devId)
                || DeviceFeatures.isKnownCode(DataCenter.getInstance().getDeviceType(devId))) {
            List<AlarmInfoBean> list = new ArrayList<AlarmInfoBean>();
            list.add(alarmInfo);
            configManager.setAlarmPirList(devId, channel, list, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    // Success is shown here only when there is no human detection to save.
                    // Otherwise the message waits for the second write.
                    if (humanDetection != null) {
                        saveHumanDetectionConfig(devId, channel);
                    } else {
                        view.dismissLoading();
                        view.showDeviceName(FunSDK.TS("Save_Success"));
                    }
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String errMsg) {
                    view.dismissLoading();
                    view.showError(msg, ex, errMsg);
                }
            });
        } else {
            configManager.setAlarmPir(devId, channel, alarmInfo, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    if (humanDetection != null) {
                        saveHumanDetectionConfig(devId, channel);
                    } else {
                        view.dismissLoading();
                        view.showDeviceName(FunSDK.TS("Save_Success"));
                    }
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String errMsg) {
                    view.dismissLoading();
                    view.showError(msg, ex, errMsg);
                }
            });
        }
    }

    private void saveHumanDetectionConfig(String devId, int channel) {
        // This is the last step of the save chain. Either of its outcomes ends the loading
        // indicator.
        configManager.setHumanDetectionConfig(devId, channel, humanDetection, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                view.dismissLoading();
                view.showDeviceName(FunSDK.TS("Save_Success"));
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errMsg) {
                view.dismissLoading();
                view.showError(msg, ex, errMsg);
            }
        });
    }

    @Override
    public void destroy() {
        // Unregistering stops ability answers from reaching a presenter that is gone.
        configManager.release();
        if (listenerHub != null) {
            listenerHub.removeListener(this);
        }
    }
}
