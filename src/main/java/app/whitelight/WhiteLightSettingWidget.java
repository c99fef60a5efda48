/*
 * Builds and drives a settings panel for a camera's white light and its intelligent-alert, volume,
 * PIR and LED-type options, exchanging JSON configuration with the device through FunSDK.
 * createView inflates the layout and wires every spinner, and onShow stores the channel and, until
 * configLoaded is set, requests Camera.WhiteLight and asks AbilityManager for ability data.
 * Replies come back through OnFunSDKResult: a white-light reply fills the work-mode controls and
 * then requests Camera.Param, whose reply sets the color spinner and marks the config loaded.
 * onAbilityResult decides which alarm, volume, PIR and LED configs to fetch. User selections
 * change the held beans and write them back through the send methods, where channelIndex chooses
 * between plain and channel-qualified config names.
 */
package app.whitelight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;

import app.jalsazo.AbilityManager;

import app.store.PrefsStore;

import app.util.DeviceFeatures;

import common.DeviceUtils;

import bytes.ByteUtils;

import ui.selectlist.SelectListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel is its own click, ability and seek-bar listener, so the registrations in the
 * constructors, createView and initVolumeSeekBar all point back at this instance.
 */
public class WhiteLightSettingWidget extends BasePanel implements View.OnClickListener, AbilityManager.AbilityListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The white-light config last decoded from the device. It stays null until the first
     * Camera.WhiteLight reply; the selection handlers check for it, while onTimeSet and
     * sendWhiteLightConfig expect it to be loaded already.
     */
    public WhiteLight whiteLight;

    /**
     * The intelligent-alert config, set only from an Alarm.IntellAlertAlarm reply.
     * refreshSmartAlarmView, initVoiceSpinner and the voice-tip reply read it without a null
     * check, so they run only after it is set.
     */
    public IntelliAlertAlarmBean intelliAlertAlarm;
    /**
     * The ring options reported by Ability.VoiceTipType. Their list order becomes the order of the
     * ring spinner.
     */
    public List<VoiceTipBean> voiceTips;
    /**
     * The volume config. Its left volume seeds the seek bar, and a drag sets both the left and
     * right volumes to the same value.
     */
    public DevVolumeBean devVolume;

    /**
     * -1 means no channel is selected: config names stay bare and sends pass -1. Any other value
     * is folded into the names through appendChannelIndex or getFullName. onShow sets it from its
     * argument and onHide resets it to -1.
     */
    public int channelIndex = -1;
    public ListSelectItem workModeItem;

    public ExtraSpinner workModeSpinner;

    public String[] workModeOptions;

    public TextView openTimeText;
    public TextView closeTimeText;
    public LinearLayout timeSettingLayout;
    public LinearLayout intelligentModelLayout;
    public ListSelectItem durationItem;
    public ListSelectItem sensitivityItem;

    public ListSelectItem colorItem;

    public ListSelectItem alarmDurationItem;

    public ListSelectItem smartAlarmSwitchItem;

    public ListSelectItem smartAlarmLightItem;

    public ListSelectItem smartAlarmVoiceItem;

    public ListSelectItem smartAlarmRingItem;
    public ListSelectItem bodyTriggerItem;
    public LinearLayout smartAlarmLayout;
    /**
     * Created lazily in initVolumeSeekBar. onProgressChanged compares against it by identity, so
     * it must be the same instance the listener was set on.
     */
    public SeekBar volumeSeekBar;

    public ExtraSpinner<Integer> durationSpinner;
    public ExtraSpinner<Integer> sensitivitySpinner;
    public ExtraSpinner<Integer> lightTypeSpinner;
    public ExtraSpinner<Integer> alarmDurationSpinner;
    public ExtraSpinner<Long> colorSpinner;

    /**
     * Toggled by hand in bindClickListeners and synced from intelliAlertAlarm.Enable in
     * refreshSmartAlarmView.
     */
    public ListSelectItem smartAlarmSwitch;

    /**
     * Labels such as "5s". The code gets seconds by parsing everything except the last character,
     * so each entry must be digits followed by exactly one unit character.
     */
    public String[] lightDurationOptionsArr;
    /**
     * Same label format as the light durations. refreshSmartAlarmView and the alarm duration
     * listener both parse it this way.
     */
    public String[] alarmDurationOptions;
    public String[] sensitivityOptions;

    public ListSelectItem doubleLightItem;
    /**
     * When false, createView hides the ll_white_light section and onShow skips the
     * Camera.WhiteLight read. The alarm and LED sections still load either way.
     */
    public boolean showWhiteLight = true;
    /**
     * The Camera.Param config. Its DayNightColor holds a hex string with a two-character prefix,
     * which is parsed on load and rewritten on selection.
     */
    public CameraParamBean cameraParam;
    /**
     * The shared singleton. This panel registers with it in the constructors and unregisters in
     * onActivityDestroyed.
     */
    public AbilityManager abilityManager;
    /**
     * The LED parameter read from Dev.LP4GLedParameter. Its type 1 or 2 selects infrared or white
     * light in initLightTypeSpinner.
     */
    public LP4GLedParameterBean ledParameter;

    /**
     * Returns the labels for the work-mode spinner. When GetPellaNia reports
     * NotSupportAutoAndIntelligent as 1, the Auto and timing entries are dropped and only open and
     * close remain. The result must stay index-aligned with getWorkModeValues.
     */
    public String[] getWorkModeNames() {
        if (FunSDK.GetPellaNia(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1) {
            return new String[]{
                    FunSDK.TS("open"),
                    FunSDK.TS("close")
            };
        }
        return new String[]{
                FunSDK.TS("Auto_model"),
                FunSDK.TS("open"),
                FunSDK.TS("close"),
                FunSDK.TS("timing")
        };
    }

    /**
     * These are the values paired with getWorkModeNames, and the work-mode listener maps them as 0
     * Auto, 1 KeepOpen, 2 Close and 3 Timing. The restricted set offers only 1 and 2, so the
     * labels open and close still send KeepOpen and Close.
     */
    public Integer[] getWorkModeValues() {
        if (FunSDK.GetPellaNia(devId, "OtherFunction/NotSupportAutoAndIntelligent") == 1) {
            return new Integer[]{1, 2};
        }
        return new Integer[]{0, 1, 2, 3};
    }

    /**
     * Does the same setup as the three-argument constructor, with showWhiteLight fixed to true.
     */
    public WhiteLightSettingWidget(Context context, String devId) {
        attach(context);
        this.devId = devId;
        showWhiteLight = true;
        abilityManager = AbilityManager.getInstance();
        // Registering here means ability results can arrive before onShow. onAbilityResult filters
        // them by devId and by channelIndex.
        abilityManager.addListener(this);
        // The view is built at once with no parent, so every widget field is set when the
        // constructor returns.
        createView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), null);
    }

    /**
     * showWhiteLight must be assigned before createView, because createView reads it to hide the
     * white-light section.
     */
    public WhiteLightSettingWidget(Context context, String devId, boolean showWhiteLight) {
        attach(context);
        this.devId = devId;
        this.showWhiteLight = showWhiteLight;
        abilityManager = AbilityManager.getInstance();
        abilityManager.addListener(this);
        createView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), null);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        super.OnFunSDKResult(msg, msgContent);
        try {
            switch (msg.what) {
                case 5128:
                    if ("Camera.WhiteLight".equals(msgContent.str)) {
                        if (null != msgContent.pData) {
                            // getDataObj returns false when the JSON cannot be mapped to
                            // WhiteLight. In that case nothing in this branch runs.
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), WhiteLight.class)) {
                                whiteLight = (WhiteLight) configData.getObj();
                                if (null != whiteLight) {
                                    // Each work-mode string maps to the spinner value used by
                                    // getWorkModeValues: Auto 0, KeepOpen 1, Timing 3 and Close 2.
                                    // An unrecognised mode leaves the spinner unchanged, but the
                                    // Camera.Param read below still follows.
                                    if (whiteLight.getWorkMode()
                                            .equals("Auto")) {
                                        if (null != workModeSpinner)
                                            workModeSpinner.setValue(0);
                                        if (null != workModeItem)
                                            workModeItem.setRightText(workModeSpinner.getSelectedName());

                                    } else if (whiteLight.getWorkMode()
                                            .equals("KeepOpen")) {
                                        if (null != workModeSpinner)
                                            workModeSpinner.setValue(1);

                                        if (null != workModeItem)
                                            workModeItem.setRightText(workModeSpinner.getSelectedName());

                                    } else if (whiteLight.getWorkMode()
                                            .equals("Timing")) {
                                        if (null != workModeSpinner)
                                            workModeSpinner.setValue(3);

                                        if (null != workModeItem)
                                            workModeItem.setRightText(workModeSpinner.getSelectedName());

                                        // Only Timing shows the time rows. The start and end
                                        // labels are formatted from the WorkPeriod hour and minute
                                        // fields.
                                        if (null != timeSettingLayout)
                                            timeSettingLayout.setVisibility(View.VISIBLE);

                                        String startTime = TimeFormat.formatTime(whiteLight.getWorkPeriod()
                                                .getSHour(), whiteLight.getWorkPeriod()
                                                .getSMinute());
                                        String endTime = TimeFormat.formatTime(whiteLight.getWorkPeriod()
                                                .getEHour(), whiteLight.getWorkPeriod()
                                                .getEMinute());
                                        if (null != openTimeText)
                                            openTimeText.setText(startTime);
                                        if (null != closeTimeText)
                                            closeTimeText.setText(endTime);

                                    } else if (whiteLight.getWorkMode()
                                            .equals("Close")) {
                                        if (null != workModeSpinner)
                                            workModeSpinner.setValue(2);

                                        if (null != workModeItem)
                                            workModeItem.setRightText(workModeSpinner.getSelectedName());

                                    } else if (whiteLight.getWorkMode()
                                            .equals("Intelligent")) {
                                        // Intelligent mode is shown only when the config carries a
                                        // MoveTrigLight block and this instance is a
                                        // DoubleLightListener. Otherwise this mode changes no
                                        // control.
                                        if (null != whiteLight.getMoveTrigLight() && this instanceof DoubleLightListener) {
                                            if (null != workModeSpinner)
                                                workModeSpinner.setValue(4);

                                            if (null != workModeItem)
                                                workModeItem.setRightText(workModeSpinner.getSelectedName());

                                            if (null != intelligentModelLayout)
                                                intelligentModelLayout.setVisibility(View.VISIBLE);

                                            int levelValue = whiteLight.getMoveTrigLight()
                                                    .getLevel();
                                            int durationValue = whiteLight.getMoveTrigLight()
                                                    .getDuration();
                                            if (null != sensitivitySpinner)
                                                sensitivitySpinner.setValue((levelValue - 1) / 2);

                                            if (null != sensitivityItem)
                                                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());

                                            // Finds the option whose seconds equal the device
                                            // duration. A duration of 30 matches "30s" at index 2;
                                            // a duration not in the list leaves the spinner where
                                            // it was.
                                            for (int i = 0; i < lightDurationOptionsArr.length; i++) {
                                                int time = Integer.parseInt(lightDurationOptionsArr[i].substring(0, lightDurationOptionsArr[i].length() - 1));
                                                if (time == durationValue) {
                                                    if (null != durationSpinner)
                                                        durationSpinner.setValue(i);

                                                    if (null != durationItem)
                                                        durationItem.setRightText(durationSpinner.getSelectedName());

                                                }
                                            }
                                        }
                                    }
                                    // The white-light reply triggers the Camera.Param read, so
                                    // color and configLoaded are set only after both replies
                                    // arrive in that order. The read passes channel 0 whatever
                                    // channelIndex holds.
                                    FunSDK.DevGetConfigByJson(SDKHandler, devId, "Camera.Param", 1024, 0, 8000, 0);
                                } else {
                                    // A null decoded object shows a data-exception toast and ends
                                    // the wait. configLoaded stays false, so the next show or hide
                                    // requests the config again.
                                    Toast.makeText(context.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT)
                                            .show();
                                    if (null != progressCallback) {
                                        progressCallback.hideProgress();
                                    }
                                }
                            }
                        } else {
                            // An empty white-light payload only ends the wait and updates no
                            // control.
                            if (null != progressCallback) {
                                progressCallback.hideProgress();
                            }
                        }
                    } else if ("Camera.Param".equals(msgContent.str)) {
                        if (null != msgContent.pData && msgContent.pData.length > 0) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), CameraParamBean.class)) {
                                cameraParam = (CameraParamBean) configData.getObj();
                                if (cameraParam != null) {
                                    // Skips the first two characters of DayNightColor and parses
                                    // the rest in base 16 to get the spinner's Long value. For
                                    // example, "0x00000002" yields 2, which selects
                                    // Setting_White_Black. A parse failure is caught by the outer
                                    // handler, and configLoaded stays false.
                                    long selectedValue = Long.parseLong(cameraParam.DayNightColor.substring(2), 16);
                                    colorSpinner.setValue(selectedValue);

                                    colorItem.setRightText(colorSpinner.getSelectedName());

                                    // This is the only place configLoaded is set. Once it is true,
                                    // onShow and onHide skip the initial reads.
                                    configLoaded = true;

                                    if (null != progressCallback) {
                                        progressCallback.hideProgress();
                                    }
                                }
                            }
                        } else {
                            if (null != progressCallback) {
                                progressCallback.hideProgress();
                            }
                        }
                    } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                        // The reply may hold the key bare or channel-qualified, and the branch
                        // that runs depends on which key is present. A null parse result is
                        // ignored, but progress is still hidden below.
                        JSONObject json = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                        if (json == null) {
                            // A reply without payload is ignored.
                        } else if (json.containsKey("Alarm.IntellAlertAlarm")) {
                            // The bare key is used only when no channel is selected. With a
                            // channel set, a reply keyed bare is ignored.
                            if (channelIndex == -1) {
                                HandleConfigData<IntelliAlertAlarmBean> handleConfigData = new HandleConfigData();
                                if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                                    // The intelligent-alert section becomes visible only after a
                                    // successful parse. The voice-tip request follows because the
                                    // ring label needs the current VoiceType from
                                    // intelliAlertAlarm.
                                    rootView.findViewById(R.id.intelligent_alert_layout)
                                            .setVisibility(View.VISIBLE);
                                    intelliAlertAlarm = handleConfigData.getObj();
                                    refreshSmartAlarmView();
                                    requestVoiceTipType();
                                    smartAlarmSwitch.setTitle(FunSDK.TS("Intelligent_Vigilance"));
                                }
                            }
                        } else if (json.containsKey(BaseActivity.appendChannelIndex("Alarm.IntellAlertAlarm", channelIndex))) {
                            HandleConfigData<IntelliAlertAlarmBean> handleConfigData = new HandleConfigData();
                            if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class)) {
                                rootView.findViewById(R.id.intelligent_alert_layout)
                                        .setVisibility(View.VISIBLE);
                                intelliAlertAlarm = handleConfigData.getObj();
                                refreshSmartAlarmView();
                                requestVoiceTipType();
                                // On the channel path, the title changes only for a known device
                                // whose type DeviceFeatures does not flag as a special code.
                                // Otherwise the title from the layout stays.
                                SDBDeviceInfo deviceInfo = DataCenter.getInstance()
                                        .getDeviceByMac(devId);
                                if (deviceInfo != null && !DeviceFeatures.isSpecialCode(deviceInfo.st_7_nType)) {
                                    smartAlarmSwitch.setTitle(FunSDK.TS("Intelligent_Vigilance"));
                                }
                            }
                        }
                        if (null != progressCallback) {
                            progressCallback.hideProgress();
                        }
                    } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                        // The ring label comes from the tip whose enum equals the current
                        // VoiceType. If several match, the last one wins; if none match, the right
                        // text is set to null.
                        HandleConfigData<VoiceTipTypeBean> handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), VoiceTipTypeBean.class)) {
                            VoiceTipTypeBean voiceTipTypeBean = handleConfigData.getObj();
                            voiceTips = voiceTipTypeBean.getVoiceTips();
                            // Both the label update and initVoiceSpinner touch views, so they run
                            // only once the view exists.
                            if (rootView != null) {
                                String voiceText = null;
                                if (voiceTips != null) {
                                    for (VoiceTipBean voiceTip : voiceTips) {
                                        if (voiceTip.getVoiceEnum() == intelliAlertAlarm.EventHandler.VoiceType) {
                                            voiceText = voiceTip.getVoiceText();
                                        }
                                    }
                                }
                                smartAlarmRingItem.setRightText(voiceText);
                                initVoiceSpinner();
                            }
                        }
                    } else if ("fVideo.Volume".equals(msgContent.str)) {
                        // First tries the payload as a channel-qualified JSON array and reads its
                        // first element field by field. A missing key, an empty array or any
                        // exception falls back to mapping the whole payload through
                        // HandleConfigData.
                        JSONArray objArray = null;
                        try {
                            objArray = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData))
                                    .getJSONArray(BaseActivity.appendChannelIndex("fVideo.Volume", channelIndex));
                            if (objArray != null && objArray.size() > 0) {
                                JSONObject jsonObject = (JSONObject) objArray.get(0);
                                devVolume = new DevVolumeBean();
                                devVolume.setAudioMode(jsonObject.getString("AudioMode"));
                                devVolume.setLeftVolume(jsonObject.getIntValue("LeftVolume"));
                                devVolume.setRightVolume(jsonObject.getIntValue("RightVolume"));
                                initVolumeSeekBar();
                            } else {
                                HandleConfigData<DevVolumeBean> handleConfigData = new HandleConfigData();
                                if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                    devVolume = handleConfigData.getObj();
                                    initVolumeSeekBar();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            HandleConfigData<DevVolumeBean> handleConfigData = new HandleConfigData();
                            if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                devVolume = handleConfigData.getObj();
                                initVolumeSeekBar();
                            }
                        }
                    } else if (StringUtils.contrast("Alarm.PIR", msgContent.str)) {
                        // PIR config may decode either as a list or as a single bean. From a list
                        // only the first element is used, and the body-trigger item shows its
                        // Enable state.
                        HandleConfigData<AlarmInfoBean> alarmInfoBeanHandleConfigData = new HandleConfigData<>();
                        if (alarmInfoBeanHandleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                            AlarmInfoBean infoBean = null;
                            if (alarmInfoBeanHandleConfigData.getObj() instanceof List) {
                                List<AlarmInfoBean> infoBeanList = (List<AlarmInfoBean>) alarmInfoBeanHandleConfigData.getObj();
                                infoBean = infoBeanList.get(0);
                            } else {
                                infoBean = alarmInfoBeanHandleConfigData.getObj();
                            }
                            if (infoBean != null) {
                                bodyTriggerItem.setVisibility(View.VISIBLE);
                                bodyTriggerItem.setRightText(FunSDK.TS(infoBean.Enable ? "TR_Open" : "close"));
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "bypass@Dev.LP4GLedParameter") || StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")) {
                        HandleConfigData<LP4GLedParameterBean> handleConfigData = new HandleConfigData();
                        if (handleConfigData.getDataObj(ByteUtils.bytesToString(msgContent.pData), LP4GLedParameterBean.class)) {
                            ledParameter = handleConfigData.getObj();
                            initLightTypeSpinner();
                        }
                        if (null != progressCallback) {
                            progressCallback.hideProgress();
                        }
                    }
                    break;
                // This acknowledges config writes. Every outcome only hides progress, so a failed
                // write does not revert the controls already changed.
                case 5129:
                    if (null != progressCallback) {
                        progressCallback.hideProgress();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Requests the ring types for the current channel. The reply is handled in the
     * Ability.VoiceTipType branch of OnFunSDKResult.
     */
    public final void requestVoiceTipType() {
        FunSDK.DevGetConfigByJson(SDKHandler, devId, "Ability.VoiceTipType", 1024, channelIndex, 8000, 0);
    }

    /**
     * 解析可用铃声类型
     */
    public final void initVoiceSpinner() {
        // Requires voiceTips and intelliAlertAlarm to be set. It builds parallel label and value
        // arrays in list order and then selects the current VoiceType.
        smartAlarmRingItem.setVisibility(View.VISIBLE);
        String[] selectArray = new String[voiceTips.size()];
        Integer[] selectValueArray = new Integer[voiceTips.size()];
        // selectIndex advances in step with i, so the two arrays stay aligned entry for entry.
        int selectIndex = 0;
        for (int i = 0; i < voiceTips.size(); i++) {
            VoiceTipBean voiceTipBean = voiceTips.get(i);
            selectArray[selectIndex] = voiceTipBean.getVoiceText();
            selectValueArray[selectIndex] = voiceTipBean.getVoiceEnum();
            selectIndex += 1;
        }
        smartAlarmRingItem.setOnClickListener(v -> {
            smartAlarmRingItem.refreshCollapseStateWithView(rootView);
        });
        final ExtraSpinner spinner = smartAlarmRingItem.getExtraSpinner();
        spinner.initDataAt(selectArray, selectValueArray, R.layout.xm_ui_item_extraspinner_cz);
        spinner.setValue(intelliAlertAlarm.EventHandler.VoiceType);
        // A selection writes VoiceType into the alert bean and sends the whole config at once. For
        // the custom values, the screen is started with request code 100, which requires context
        // to be an Activity.
        spinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            public void onItemSelected(int position, String name, Object value) {
                if (intelliAlertAlarm != null) {
                    intelliAlertAlarm.EventHandler.VoiceType = (int) value;
                    sendIntelliAlertConfig();
                    // 自定义铃声，跳转到铃声定制页面
                    if ((int) value == -2 || (int) value == 550) {
                        Intent intent = new Intent(context, BellCustomizeActivity.class);
                        intent.putExtra("devId", devId);
                        intent.putExtra("chnId", channelIndex);
                        ((Activity) context).startActivityForResult(intent, 100);
                    }
                }
                smartAlarmRingItem.setRightText(name);
                smartAlarmRingItem.setCollapsedWithView(true, rootView);
            }
        });
    }

    /**
     * Copies intelliAlertAlarm onto the switch, the detail section and the duration spinner; for
     * example, Duration 15 matches "15s" at index 2. alarmDurationOptions must already exist,
     * which createView ensures.
     */
    public final void refreshSmartAlarmView() {
        smartAlarmSwitch.setSwitchState(intelliAlertAlarm.Enable ? 1 : 0);
        if (intelliAlertAlarm.Enable) {
            smartAlarmLayout.setVisibility(View.VISIBLE);
        } else {
            smartAlarmLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < alarmDurationOptions.length; i++) {
            int time = Integer.parseInt(alarmDurationOptions[i].substring(0, alarmDurationOptions[i].length() - 1));
            if (time == intelliAlertAlarm.Duration) {
                if (null != alarmDurationSpinner)
                    alarmDurationSpinner.setValue(i);

                if (null != alarmDurationItem)
                    alarmDurationItem.setRightText(alarmDurationSpinner.getSelectedName());

            }
        }
    }

    @Override
    public void onHide(ViewGroup parent, ViewGroup.LayoutParams params) {
        if (!configLoaded) {
            if (null != progressCallback) {
                progressCallback.showProgress();
            }
            FunSDK.DevGetConfigByJson(SDKHandler, devId, "Camera.WhiteLight", 1024, -1, 8000, 0);
        }
        this.channelIndex = -1;
        abilityManager.requestAbility(devId, -1, "SystemFunction", false);
        super.onHide(parent, params);
    }

    @Override
    public void onShow(ViewGroup parent, ViewGroup.LayoutParams params, int channel) {
        // channelIndex is restored on every show, since onHide resets it to -1.
        this.channelIndex = channel;
        if (!configLoaded) {
            if (null != progressCallback) {
                progressCallback.showProgress();
            }
            // The white-light read uses the channel-qualified name. The ability requests go out
            // even when showWhiteLight is false, so the alarm sections can still load.
            if (showWhiteLight) {
                FunSDK.DevGetConfigByJson(SDKHandler, devId, HandleConfigData.getFullName("Camera.WhiteLight", channel), 1024, channel, 5000, 0);
            }
            abilityManager.requestAbility(devId, channelIndex, "IntellAlertAlarm", true);
            abilityManager.requestAbility(devId, channelIndex, "SystemFunction", true);
        }
        super.onShow(parent, params, channel);
    }

    /**
     * 设置lable
     */
    public final void initWorkModeSpinner() {
        // Must run after workModeItem is looked up. It fills the tip with every mode name and
        // binds the spinner to getWorkModeValues, so labels and values come from one restriction
        // check.
        workModeOptions = getWorkModeNames();
        workModeItem.setTip(DeviceUtils.joinNames(workModeOptions));

        //设置数据源
        workModeSpinner = workModeItem.getExtraSpinner();
        workModeSpinner.initDataAt(workModeOptions, getWorkModeValues(), R.layout.xm_ui_item_extraspinner_cz);

        workModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                workModeItem.refreshCollapseStateWithView(rootView);
            }
        });
        workModeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String name, Object value) {
                // Before the config loads, picking a mode only updates the label and sends
                // nothing.
                if (null == whiteLight) {
                    workModeItem.setRightText(name);
                    workModeItem.setCollapsedWithView(true, rootView);
                    return;
                }
                // Values 0 to 2 hide both detail sections, clear their hidden state in the item
                // and then send. 3 shows the WorkPeriod times, and 4 changes the mode only when
                // MoveTrigLight is present. In every case the label updates below.
                switch ((int) value) {
                    case 0:
                        timeSettingLayout.setVisibility(View.GONE);
                        intelligentModelLayout.setVisibility(View.GONE);
                        workModeItem.removeHiddenState(intelligentModelLayout);
                        workModeItem.removeHiddenState(timeSettingLayout);
                        whiteLight.setWorkMode("Auto");
                        sendWhiteLightConfig();
                        break;
                    case 1:
                        timeSettingLayout.setVisibility(View.GONE);
                        intelligentModelLayout.setVisibility(View.GONE);
                        workModeItem.removeHiddenState(intelligentModelLayout);
                        workModeItem.removeHiddenState(timeSettingLayout);
                        whiteLight.setWorkMode("KeepOpen");
                        sendWhiteLightConfig();
                        break;
                    case 2:
                        timeSettingLayout.setVisibility(View.GONE);
                        intelligentModelLayout.setVisibility(View.GONE);
                        workModeItem.removeHiddenState(intelligentModelLayout);
                        workModeItem.removeHiddenState(timeSettingLayout);
                        whiteLight.setWorkMode("Close");
                        sendWhiteLightConfig();
                        break;
                    case 3:
                        // The time labels are refreshed from the held WorkPeriod before sending,
                        // so the rows show what the device will receive.
                        String startTime = TimeFormat.formatTime(whiteLight.getWorkPeriod()
                                .getSHour(), whiteLight.getWorkPeriod()
                                .getSMinute());
                        String endTime = TimeFormat.formatTime(whiteLight.getWorkPeriod()
                                .getEHour(), whiteLight.getWorkPeriod()
                                .getEMinute());
                        openTimeText.setText(startTime);
                        closeTimeText.setText(endTime);
                        whiteLight.setWorkMode("Timing");
                        timeSettingLayout.setVisibility(View.VISIBLE);
                        intelligentModelLayout.setVisibility(View.GONE);
                        workModeItem.removeHiddenState(intelligentModelLayout);
                        sendWhiteLightConfig();
                        break;
                    case 4:
                        if (null != whiteLight.getMoveTrigLight()) {

                            whiteLight.setWorkMode("Intelligent");
                            intelligentModelLayout.setVisibility(View.VISIBLE);
                            timeSettingLayout.setVisibility(View.GONE);
                            workModeItem.removeHiddenState(timeSettingLayout);


                            int levelValue = whiteLight.getMoveTrigLight()
                                    .getLevel();
                            int durationValue = whiteLight.getMoveTrigLight()
                                    .getDuration();
                            // Uses the same level-to-index mapping as the load path, so the
                            // displayed level matches the bean before it is sent.
                            sensitivitySpinner.setValue((levelValue - 1) / 2);
                            sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                            for (int i = 0; i < lightDurationOptionsArr.length; i++) {
                                int time = Integer.parseInt(lightDurationOptionsArr[i].substring(0, lightDurationOptionsArr[i].length() - 1));
                                if (time == durationValue) {
                                    durationSpinner.setValue(i);
                                    durationItem.setRightText(durationSpinner.getSelectedName());
                                }
                            }
                            sendWhiteLightConfig();
                        }
                        break;
                }
                workModeItem.setRightText(name);
                workModeItem.setCollapsedWithView(true, rootView);
            }
        });
    }

    public final void initDurationSpinner() {
        // Seconds come from stripping the last character of each label. The listener indexes this
        // array by position rather than by spinner value, so the order here decides what is sent.
        lightDurationOptionsArr = new String[]{"5s", "10s", "30s", "60s", "90s", "120s"};

        //设置数据源
        durationSpinner = durationItem.getExtraSpinner();
        durationSpinner.initDataAt(lightDurationOptionsArr, new Integer[]{0, 1, 2, 3, 4, 5}, R.layout.xm_ui_item_extraspinner_cz);
        durationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                durationItem.refreshCollapseStateWithView(rootView);
            }
        });
        durationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            public void onItemSelected(int position, String name, Object value) {
                if (null != whiteLight && null != whiteLight.getMoveTrigLight()) {
                    // Position 3 gives "60s", so the duration becomes 60 and the whole white-light
                    // config is resent.
                    int time = Integer.parseInt(lightDurationOptionsArr[position].substring(0, lightDurationOptionsArr[position].length() - 1));
                    whiteLight.getMoveTrigLight()
                            .setDuration(time);
                    sendWhiteLightConfig();
                } else
                    Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT)
                            .show();
                durationItem.setRightText(name);
                durationItem.setCollapsedWithView(true, rootView);
            }
        });
    }

    public final void initSensitivitySpinner() {
        // The order must stay low, middle, high, because the load path turns the device level back
        // into this index.
        sensitivityOptions = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};

        //设置数据源
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        sensitivitySpinner.initDataAt(sensitivityOptions, new Integer[]{0, 1, 2}, R.layout.xm_ui_item_extraspinner_cz);
        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sensitivityItem.refreshCollapseStateWithView(rootView);
            }
        });
        sensitivitySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            public void onItemSelected(int position, String name, Object value) {
                if (null != whiteLight && null != whiteLight.getMoveTrigLight()) {
                    // 选项 0/1/2 对应设备灵敏度等级 1/3/5
                    whiteLight.getMoveTrigLight()
                            .setLevel(position * 2 + 1);
                    sendWhiteLightConfig();
                } else
                    Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT)
                            .show();
                sensitivityItem.setRightText(name);
                sensitivityItem.setCollapsedWithView(true, rootView);
            }
        });
    }

    public final void initColorSpinner() {
        colorSpinner = colorItem.getExtraSpinner();

        // The two extra auto options appear only when SupportSoftPhotosensitive is 1. Their values
        // skip 3, so the spinner value, not the position, identifies the mode.
        if (FunSDK.GetPellaNia(devId, "OtherFunction/SupportSoftPhotosensitive") == 1) {
            colorSpinner.initDataAt(new String[]{FunSDK.TS("Auto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black"), FunSDK.TS("WhiteLamp_Auto"), FunSDK.TS("IrLamp_Auto")}, new Long[]{0L, 1L, 2L, 4L, 5L}, R.layout.xm_ui_item_extraspinner_cz);
        } else {
            colorSpinner.initDataAt(new String[]{FunSDK.TS("Auto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black")}, new Long[]{0L, 1L, 2L}, R.layout.xm_ui_item_extraspinner_cz);
        }
        colorSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Long>() {
            @Override
            public void onItemSelected(int position, String name, Long value) {
                // Without a loaded Camera.Param, nothing is sent, but the label still changes to
                // the picked name.
                if (null != cameraParam) {
                    progressCallback.showProgress();
                    // The listener is typed Long to match the spinner values. The
                    // selected value is written back as a hex string, the same form that is parsed
                    // on load.
                    cameraParam.DayNightColor = ByteUtils.toHexString(value);

                    // Written with channel 0 and the channel-0 full name, to match the read issued
                    // after the white-light reply.
                    FunSDK.DevSetConfigByJson(SDKHandler, devId, "Camera.Param", HandleConfigData.getSendData(
                            HandleConfigData.getFullName("Camera.Param", 0), "0x01", cameraParam), 0, 8000, 0);

                } else {
                    Toast.makeText(context.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT)
                            .show();
                }
                colorItem.setRightText(name);
                colorItem.setCollapsedWithView(true, rootView);
            }
        });

        colorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorItem.refreshCollapseStateWithView(rootView);
            }
        });
    }

    public final void initAlarmDurationSpinner() {
        // Four alarm durations. A device Duration outside this set leaves the spinner unset in
        // refreshSmartAlarmView.
        alarmDurationOptions = new String[]{"5s", "10s", "15s", "20s"};

        alarmDurationSpinner = alarmDurationItem.getExtraSpinner();
        alarmDurationSpinner.initDataAt(alarmDurationOptions, new Integer[]{0, 1, 2, 3}, R.layout.xm_ui_item_extraspinner_cz);
        alarmDurationItem.setOnClickListener(v -> {
            alarmDurationItem.refreshCollapseStateWithView(rootView);
        });
        alarmDurationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            public void onItemSelected(int position, String name, Object value) {
                if (null != intelliAlertAlarm) {
                    // Position 1 gives "10s", so Duration becomes 10 and the whole alert config is
                    // resent.
                    int time = Integer.parseInt(alarmDurationOptions[position].substring(0, alarmDurationOptions[position].length() - 1));
                    intelliAlertAlarm.Duration = time;
                    sendIntelliAlertConfig();
                }
                alarmDurationItem.setRightText(name);
                alarmDurationItem.setCollapsedWithView(true, rootView);
            }
        });
    }


    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // Inflated without a parent and with every widget cached in a field. The spinner setup
        // methods below depend on these lookups, so they must run after them.
        rootView = layoutInflater.inflate(R.layout.white_light, null);
        workModeItem = rootView.findViewById(R.id.lsi_white_light_switch);
        workModeItem.setVisibility(View.VISIBLE);

        openTimeText = rootView.findViewById(R.id.open_setting_text_white_light);
        rootView.findViewById(R.id.setting_open_time_rl_white_light)
                .setOnClickListener(this);
        rootView.findViewById(R.id.setting_close_time_rl_white_light)
                .setOnClickListener(this);
        closeTimeText = rootView.findViewById(R.id.close_setting_text_white_light);
        timeSettingLayout = rootView.findViewById(R.id.time_setting);
        intelligentModelLayout = rootView.findViewById(R.id.intelligent_model_setting);
        durationItem = rootView.findViewById(R.id.lsi_intelligent_duration);
        sensitivityItem = rootView.findViewById(R.id.lsi_intelligent_sensitivity);

        // Hiding the section keeps the white-light widgets wired, so their handlers still work if
        // called, and only the display changes.
        if (!showWhiteLight) {
            rootView.findViewById(R.id.ll_white_light).setVisibility(View.GONE);
        }

        smartAlarmLayout = rootView.findViewById(R.id.ll_smart_alarm_set);

        smartAlarmSwitch = rootView.findViewById(R.id.lsi_smart_alarm_switch);
        alarmDurationItem = rootView.findViewById(R.id.lsi_smart_alarm_duration);
        smartAlarmLightItem = rootView.findViewById(R.id.lsi_smart_alarm_light);
        smartAlarmVoiceItem = rootView.findViewById(R.id.lsi_smart_alarm_voice);
        smartAlarmRingItem = rootView.findViewById(R.id.lsi_smart_alarm_ring);
        bodyTriggerItem = rootView.findViewById(R.id.lsi_body_trigger);
        colorItem = rootView.findViewById(R.id.lsi_expert_color_white_light);
        doubleLightItem = rootView.findViewById(R.id.lsi_double_light_switch);

        BaseActivity.translateViews((ViewGroup) rootView);

        // All spinners are built here on the constructor path, before any reply can arrive.
        // refreshSmartAlarmView depends on alarmDurationOptions, and the reply handlers depend on
        // the work-mode, duration and sensitivity spinners.
        initWorkModeSpinner();
        initDurationSpinner();
        initSensitivitySpinner();
        initColorSpinner();
        bindClickListeners();
        initAlarmDurationSpinner();
        return rootView;
    }

    /**
     * The switch flips its own state first, so the UI toggles even when intelliAlertAlarm is not
     * loaded. Only a loaded config is updated, shown or hidden, and sent.
     */
    public final void bindClickListeners() {
        smartAlarmSwitch.setOnClickListener(v -> {
            smartAlarmSwitch.setSwitchState(smartAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
            if (intelliAlertAlarm != null) {
                intelliAlertAlarm.Enable = (smartAlarmSwitch.getSwitchState() == 1);
                if (intelliAlertAlarm.Enable) {
                    smartAlarmLayout.setVisibility(View.VISIBLE);
                } else {
                    smartAlarmLayout.setVisibility(View.GONE);
                }
                sendIntelliAlertConfig();
            }
        });
        // Navigation depends on the channel. With a channel, the login state is set to that
        // channel and HumanDetectionActivity opens with devId. Without one, the device type picks
        // DevIntelligentAlertActivity or HumanDetectionActivity, and neither gets extras.
        bodyTriggerItem.setOnClickListener(v -> {
            if (channelIndex >= 0) {
                Intent intent = new Intent(context, HumanDetectionActivity.class);
                intent.putExtra("devId", devId);
                if (channelIndex >= 0) {
                    DataCenter.getInstance()
                            .setLoginState(channelIndex);
                }
                context.startActivity(intent);
            } else {
                if (PrefsStore.isSupportedCode(DataCenter.getInstance()
                        .getDeviceType(devId))) {
                    Intent intent = new Intent(context, DevIntelligentAlertActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, HumanDetectionActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * 配置信息
     */
    @Override
    public void sendWhiteLightConfig() {
        super.sendWhiteLightConfig();
        if (channelIndex == -1) {
            FunSDK.DevSetConfigByJson(SDKHandler, devId, "Camera.WhiteLight", HandleConfigData.getSendData(
                    "Camera.WhiteLight", "0x01", whiteLight), -1, 8000, 0);
        } else {
            FunSDK.DevSetConfigByJson(SDKHandler, devId, "Camera.WhiteLight", HandleConfigData.getSendData(
                    HandleConfigData.getFullName("Camera.WhiteLight", channelIndex), "0x01", whiteLight), channelIndex, 5000, 0);
        }
    }

    @Override
    public void hideAllPopups() {
        if (null != doubleLightItem && doubleLightItem.isLeftImageVisible()) {
            doubleLightItem.setCollapsed(true);
        }
        if (null != durationItem && durationItem.isLeftImageVisible()) {
            durationItem.setCollapsed(true);
        }
        if (null != workModeItem && workModeItem.isLeftImageVisible()) {
            workModeItem.setCollapsed(true);
        }
        if (null != sensitivityItem && sensitivityItem.isLeftImageVisible()) {
            sensitivityItem.setCollapsed(true);
        }
        if (null != alarmDurationItem && alarmDurationItem.isLeftImageVisible()) {
            alarmDurationItem.setCollapsed(true);
        }
        if (null != smartAlarmVoiceItem && smartAlarmVoiceItem.isLeftImageVisible()) {
            smartAlarmVoiceItem.setCollapsed(true);
        }
        if (null != smartAlarmRingItem && smartAlarmRingItem.isLeftImageVisible()) {
            smartAlarmRingItem.setCollapsed(true);
        }
    }

    @Override
    public boolean onTimeSet(int hour, int min, boolean isOpen) {
        if (isOpen) {
            if (null != whiteLight.getWorkPeriod()) {
                if (hour == whiteLight.getWorkPeriod()
                        .getEHour() && min == whiteLight.getWorkPeriod()
                        .getEMinute()) {
                    Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG)
                            .show();
                    return false;
                }
                openTimeText.setText(TimeFormat.padTwoDigits(hour) + ":" + TimeFormat.padTwoDigits(min));
                whiteLight.getWorkPeriod()
                        .setSHour(hour);
                whiteLight.getWorkPeriod()
                        .setSMinute(min);
                sendWhiteLightConfig();
            } else {
                return false;
            }
        } else {
            if (null != whiteLight.getWorkPeriod()) {
                if (hour == whiteLight.getWorkPeriod()
                        .getSHour() && min == whiteLight.getWorkPeriod()
                        .getSMinute()) {
                    Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG)
                            .show();
                    return false;
                }
                closeTimeText.setText(TimeFormat.padTwoDigits(hour) + ":" + TimeFormat.padTwoDigits(min));
                whiteLight.getWorkPeriod()
                        .setEHour(hour);
                whiteLight.getWorkPeriod()
                        .setEMinute(min);
                sendWhiteLightConfig();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 初始化灯光类型
     */
    public final void initLightTypeSpinner() {
        // Runs on every LED reply. It shows the double-light item, offers infrared as 1 and white
        // as 2, and selects ledParameter's type. A type other than 1 or 2 leaves the right text
        // unchanged.
        doubleLightItem.setVisibility(View.VISIBLE);
        doubleLightItem.setTip(DeviceUtils.joinNames(new String[]{FunSDK.TS("TR_Infrared_Light"), FunSDK.TS("TR_White_Light")}));
        lightTypeSpinner = doubleLightItem.getExtraSpinner();

        // If the item has no spinner, the method stops after showing the item and its tip, and no
        // listener is set.
        if (lightTypeSpinner == null) {
            return;
        }
        lightTypeSpinner.initDataAt(new String[]{FunSDK.TS("TR_Infrared_Light"),
                FunSDK.TS("TR_White_Light")}, new Integer[]{1, 2}, R.layout.xm_ui_item_extraspinner_cz);

        doubleLightItem.setOnClickListener(v -> onLightTypeClick(v));
        lightTypeSpinner.setValue(ledParameter.getType());

        if (ledParameter.getType() == 1) {
            doubleLightItem.setRightText(FunSDK.TS("TR_Infrared_Light"));
        } else if (ledParameter.getType() == 2) {
            doubleLightItem.setRightText(FunSDK.TS("TR_White_Light"));
        }
        lightTypeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                if (ledParameter != null) {
                    if (null != progressCallback) {
                        progressCallback.showProgress();
                    }
                    ledParameter.setType(value);
                    // Channel -1 writes Dev.LP4GLedParameter. A channel uses the bypass@ prefixed,
                    // channel-qualified name, matching the read names in onAbilityResult.
                    if (channelIndex == -1) {
                        FunSDK.DevSetConfigByJson(SDKHandler, devId, "Dev.LP4GLedParameter", HandleConfigData.getSendData(BaseActivity.appendChannelIndex("Dev.LP4GLedParameter", channelIndex), "0x01", ledParameter), channelIndex, 8000, 0);
                    } else {
                        FunSDK.DevSetConfigByJson(SDKHandler, devId, "bypass@Dev.LP4GLedParameter", HandleConfigData.getSendData("bypass@" + BaseActivity.appendChannelIndex("Dev.LP4GLedParameter", channelIndex), "0x01", ledParameter), channelIndex, 8000, 0);
                    }
                }
                doubleLightItem.setRightText(name);
                doubleLightItem.setCollapsedWithView(true, rootView);
            }
        });
    }

    /**
     * Sends the full alert bean: with channelIndex -1 under the bare name, otherwise under the
     * channel-qualified one. Progress is shown only when there is a bean to send.
     */
    public final void sendIntelliAlertConfig() {
        if (intelliAlertAlarm != null) {
            if (null != progressCallback) {
                progressCallback.showProgress();
            }
            if (channelIndex == -1) {
                FunSDK.DevSetConfigByJson(SDKHandler, devId, "Alarm.IntellAlertAlarm", HandleConfigData.getSendData(
                        "Alarm.IntellAlertAlarm", "0x1", intelliAlertAlarm), channelIndex, 8000, 0);
            } else {
                FunSDK.DevSetConfigByJson(SDKHandler, devId, "Alarm.IntellAlertAlarm", HandleConfigData.getSendData(
                        BaseActivity.appendChannelIndex("Alarm.IntellAlertAlarm", channelIndex), "0x1", intelliAlertAlarm), channelIndex, 8000, 0);
            }
        }
    }

    private void onLightTypeClick(View v) {
        doubleLightItem.refreshCollapseStateWithView(rootView);
    }

    /**
     * 初始化音量进度条
     */

    public final void initVolumeSeekBar() {
        // Requires devVolume to be set. The bar runs from 0 to 100, starts at the left volume, and
        // reports changes to this panel.
        smartAlarmVoiceItem.setVisibility(View.VISIBLE);
        volumeSeekBar = smartAlarmVoiceItem.getExtraSeekbar();
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(devVolume.getLeftVolume());
        volumeSeekBar.setOnSeekBarChangeListener(this);
        smartAlarmVoiceItem.setRightText(String.valueOf(devVolume.getLeftVolume()));
        smartAlarmVoiceItem.setOnClickListener(v -> {
            onVolumeClick(v);
        });
    }

    private void onVolumeClick(View v) {
        smartAlarmVoiceItem.refreshCollapseStateWithView(rootView);
    }

    public final void sendVolumeConfig() {
        if (devVolume != null) {
            if (null != progressCallback) {
                progressCallback.showProgress();
            }
            // The bean is wrapped in a one-element list and sent under the channel-qualified name,
            // while the channel argument passed is always -1.
            List<DevVolumeBean> saveList = new ArrayList<>();
            saveList.add(devVolume);
            FunSDK.DevSetConfigByJson(SDKHandler, devId, "fVideo.Volume", HandleConfigData.getSendData(
                    BaseActivity.appendChannelIndex("fVideo.Volume", channelIndex), "0x01", saveList), -1, 8000, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == volumeSeekBar) {
            if (progress <= 0) {
                seekBar.setProgress(1);
                return;
            }
            smartAlarmVoiceItem.setRightText(String.valueOf(progress));
            devVolume.setRightVolume(progress);
            devVolume.setLeftVolume(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends one write per drag, when the finger lifts, rather than one per progress step.
        if (seekBar == volumeSeekBar) {
            sendVolumeConfig();
        }
    }

    @Override
    public boolean onAbilityResult(String devId, int channel, Object result, boolean isCache) {
        if (!StringUtils.contrast(devId, this.devId)) {
            return false;
        }
        if (channel == channelIndex) {
            if (result instanceof ChannelSystemFunction) {
                ChannelSystemFunction cft = (ChannelSystemFunction) result;
                boolean isSupportIntelligent = cft.isSupport("IntellAlertAlarm", channel);
                if (isSupportIntelligent) {
                    FunSDK.DevGetConfigByJson(SDKHandler, devId, "Alarm.IntellAlertAlarm", 1024, channelIndex, 8000, 0);
                    boolean isSupportVoice = cft.isSupport("SupportSetVolume", channel);
                    if (isSupportVoice) {
                        FunSDK.DevGetConfigByJson(SDKHandler, devId, "fVideo.Volume", 1042, channelIndex, 8000, 0);
                    }
                    boolean isSupport = cft.isSupport("LowPowerCameraSupportPir", channel);
                    if (isSupport) {
                        FunSDK.DevGetConfigByJson(SDKHandler, devId, "Alarm.PIR", 1024, channel, 8000, 0);
                    }
                }
            } else if (result instanceof SystemFunctionBean) {
                SystemFunctionBean cft = (SystemFunctionBean) result;
                if (cft.OtherFunction.LP4GSupportDoubleLightSwitch) {
                    // The LED read name depends on whether the result is for the whole device (-1)
                    // or for a channel. It matches the write names in initLightTypeSpinner.
                    if (channel == -1) {
                        FunSDK.DevGetConfigByJson(SDKHandler, devId, "Dev.LP4GLedParameter", 1024, this.channelIndex, 8000, 0);
                    } else {
                        FunSDK.DevGetConfigByJson(SDKHandler, devId, "bypass@Dev.LP4GLedParameter", 1024, this.channelIndex, 8000, 0);
                    }
                }
                boolean isSupportIntelligent = cft.AlarmFunction.IntellAlertAlarm;
                if (isSupportIntelligent && channel == -1) {
                    FunSDK.DevGetConfigByJson(SDKHandler, devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                    boolean isSupportVoice = cft.OtherFunction.SupportSetVolume;
                    if (isSupportVoice) {
                        FunSDK.DevGetConfigByJson(SDKHandler, devId, "fVideo.Volume", 1042, channelIndex, 8000, 0);
                    }
                    boolean isSupport = cft.OtherFunction.SupportPirAlarm;
                    if (isSupport) {
                        FunSDK.DevGetConfigByJson(SDKHandler, devId, "Alarm.PIR", 1024, channelIndex, 8000, 0);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unregisters from the shared AbilityManager, so no further results reach this panel after
        // its activity is gone.
        super.onActivityDestroyed(activity);
        if (abilityManager != null) {
            abilityManager.removeListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_open_time_rl_white_light) {
            String openDate = openTimeText.getText()
                    .toString()
                    .trim();
            timePicker.setTime(Integer.parseInt(openDate.substring(0, 2)), Integer.parseInt(openDate.substring(3)), true);
        } else if (id == R.id.setting_close_time_rl_white_light) {
            String closeDate = closeTimeText.getText()
                    .toString()
                    .trim();
            timePicker.setTime(Integer.parseInt(closeDate.substring(0, 2)), Integer.parseInt(closeDate.substring(3)), false);
        }
    }
}
