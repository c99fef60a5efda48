/*
 * Builds and drives a settings panel for a device's white light and its smart alert alarm, reading
 * and writing device configs as JSON through FunSDK. Attaching the panel requests the
 * Camera.WhiteLight config. With a channel, it also asks AbilityManager for that channel's
 * abilities, and onAbilityResult then requests the alarm, volume and PIR configs the channel
 * supports. Replies arrive in OnFunSDKResult, which parses each payload into whiteLight,
 * alarmBean, voiceTips or volumeBean and refreshes the matching rows. Spinner, switch, seek bar
 * and time picker callbacks edit those same objects in place and send them back whole through
 * saveWhiteLight, persistAlarm or saveVolume.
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
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;

import bytes.ByteUtils;
import app.jalsazo.AbilityManager;
import common.DeviceUtils;
import ui.selectlist.SelectListAdapter;
import app.store.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * One device's settings panel. The three interfaces route view clicks, ability results and volume
 * seek bar events back into this object, which holds all the parsed config state.
 */
public class WhiteLightSettingsPage extends BasePanel implements
        View.OnClickListener, AbilityManager.AbilityListener, SeekBar.OnSeekBarChangeListener {
    public ListSelectItem modeItem;
    public LinearLayout intelligentModeLayout;
    public LinearLayout timeSettingLayout;
    public ListSelectItem durationItem;
    public ExtraSpinner<Integer> durationSpinner;
    public ListSelectItem sensitivityItem;
    public ExtraSpinner<Integer> sensitivitySpinner;
    /**
     * Each label is read back as seconds by dropping its last character, so every entry must end
     * in a one-character unit. For example, "90s" gives 90.
     */
    public String[] durationNames;
    public String[] sensitivityNames;
    public String[] smartAlarmDurations;
    public String[] modeNames;
    /**
     * Used for toasts and to start activities; the ring spinner casts it to Activity for
     * startActivityForResult, so that path needs an Activity context.
     */
    public Context context;
    public TextView openTimeText;
    public TextView closeTimeText;
    /**
     * Last Camera.WhiteLight config parsed from the device. The spinners and the time picker edit
     * it in place, and saveWhiteLight sends it back whole. It is null until the first reply, and
     * while it is, the mode, duration and sensitivity callbacks make no edits.
     */
    public WhiteLight whiteLight;
    public ListSelectItem vigilanceItem;
    public LinearLayout smartAlarmSet;
    public ListSelectItem smartAlarmSwitch;
    public ListSelectItem smartAlarmDurationItem;
    public ListSelectItem smartAlarmLightItem;
    public ListSelectItem smartAlarmVoiceItem;
    public ListSelectItem ringItem;
    public ListSelectItem bodyTriggerItem;
    public ExtraSpinner<Integer> smartAlarmDurationSpinner;
    public ExtraSpinner modeSpinner;
    public AbilityManager configManager;
    /**
     * Stays -1 until attachChannel stores a value. It then makes saveWhiteLight switch to the
     * channel-qualified config name, and makes onAbilityResult ignore results for any other
     * channel.
     */
    public int channel = -1;
    /**
     * Parsed Alarm.IntellAlertAlarm config, null until a reply for this channel parses. While it
     * is null, persistAlarm returns without sending.
     */
    public IntelliAlertAlarmBean alarmBean;
    /**
     * Voice tips from the Ability.VoiceTipType reply; their list order becomes the ring spinner's
     * item order.
     */
    public List<VoiceTipBean> voiceTips;
    /**
     * Volume config shown by the seek bar; onProgressChanged keeps its left and right values
     * equal.
     */
    public DevVolumeBean volumeBean;
    public SeekBar volumeSeekBar;

    /**
     * Registers with the shared AbilityManager so onAbilityResult gets results;
     * onActivityDestroyed removes the registration. The view is inflated here, so the rows exist
     * before any attach call sends a request.
     */
    public WhiteLightSettingsPage(Context context, String devId) {
        init(context);
        this.context = context;
        this.devId = devId;

        configManager = AbilityManager.getInstance();
        configManager.addListener(this);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        createView(inflater,null);
    }

    /**
     * Every row is looked up before the setup calls, because each setup method reads its row's
     * spinner or binds listeners to it. The container argument is not used, and the layout is
     * inflated without a parent.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.layout_double_light_box_camera, null);
        modeItem = (ListSelectItem) rootView.findViewById(R.id.lsi_control_mode);
        openTimeText = (TextView) rootView.findViewById(R.id.open_setting_text_white_light);
        rootView.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        rootView.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        closeTimeText = (TextView) rootView.findViewById(R.id.close_setting_text_white_light);
        timeSettingLayout = (LinearLayout) rootView.findViewById(R.id.time_setting);
        intelligentModeLayout = (LinearLayout) rootView.findViewById(R.id.ll_intelligent_model_setting);
        vigilanceItem = rootView.findViewById(R.id.intelligent_vigilance_set);
        durationItem = rootView.findViewById(R.id.lsi_intelligent_duration);
        sensitivityItem = rootView.findViewById(R.id.lsi_intelligent_sensitivity);
        vigilanceItem.setOnClickListener(this);
        smartAlarmSet = rootView.findViewById(R.id.ll_smart_alarm_set);
        smartAlarmSwitch = rootView.findViewById(R.id.lsi_smart_alarm_switch);
        smartAlarmDurationItem = rootView.findViewById(R.id.lsi_smart_alarm_duration);
        smartAlarmLightItem = rootView.findViewById(R.id.lsi_smart_alarm_light);
        smartAlarmVoiceItem = rootView.findViewById(R.id.lsi_smart_alarm_voice);
        ringItem = rootView.findViewById(R.id.lsi_smart_alarm_ring);
        bodyTriggerItem = rootView.findViewById(R.id.lsi_body_trigger);
        BaseActivity.translateViews((ViewGroup) rootView);
        setupModeSpinner();
        setupDurationSpinner();
        setupSensitivitySpinner();
        bindClickListeners();
        setupSmartAlarmDuration();
        return rootView;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        super.OnFunSDKResult(msg, msgContent);
        switch (msg.what) {
            case 5128:
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        // getDataObj reports whether parsing worked. On false, no row changes and
                        // the progress indicator is not hidden here.
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), WhiteLight.class)) {
                            whiteLight = (WhiteLight) configData.getObj();
                            if (whiteLight != null) {
                                // Maps the WorkMode string to a mode spinner position: Auto gives
                                // 0, Close 1, Intelligent 2. Only Intelligent reveals the
                                // intelligent rows.
                                if (whiteLight.getWorkMode().equals("Auto")) {
                                    if (modeSpinner != null) {
                                        modeSpinner.setValue(0);
                                    }
                                    if (intelligentModeLayout != null) {
                                        intelligentModeLayout.setVisibility(View.GONE);
                                    }
                                    if (modeItem != null) {
                                        modeItem.setRightText(modeSpinner.getSelectedName());
                                    }
                                } else if (whiteLight.getWorkMode().equals("Close")) {
                                    if (modeSpinner != null) {
                                        modeSpinner.setValue(1);
                                    }
                                    if (intelligentModeLayout != null) {
                                        intelligentModeLayout.setVisibility(View.GONE);
                                    }
                                    if (modeItem != null) {
                                        modeItem.setRightText(modeSpinner.getSelectedName());
                                    }
                                } else if (whiteLight.getWorkMode().equals("Intelligent") && whiteLight.getMoveTrigLight() != null) {
                                    if (modeSpinner != null) {
                                        modeSpinner.setValue(2);
                                    }
                                    if (intelligentModeLayout != null) {
                                        modeItem.setRightText(modeSpinner.getSelectedName());
                                    }
                                    if (modeItem != null) {
                                        intelligentModeLayout.setVisibility(View.VISIBLE);
                                    }
                                    int sensitivityValue = whiteLight.getMoveTrigLight().getLevel();
                                    int delayTypeValue = whiteLight.getMoveTrigLight().getDuration();
                                    if (sensitivitySpinner != null) {
                                        // Integer division inverts setLevel(position * 2 + 1):
                                        // level 1 gives position 0, level 3 gives 1 and level 5
                                        // gives 2, while an even level such as 4 also lands on 1.
                                        sensitivitySpinner.setValue((sensitivityValue - 1) / 2);
                                    }

                                    if (sensitivityItem != null) {
                                        sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                                    }
                                    // Finds the label whose number equals the device duration; for
                                    // example, 30 matches "30s" at index 2. With no match, the
                                    // spinner and row keep their earlier values.
                                    for (int i = 0; i < durationNames.length; i++) {
                                        int code = Integer.parseInt(durationNames[i].substring(0, durationNames[i].length() - 1));
                                        if (code == (delayTypeValue)) {
                                            if (durationSpinner != null) {
                                                durationSpinner.setValue(i);
                                            }
                                            if (durationItem != null) {
                                                durationItem.setRightText(durationSpinner.getSelectedName());
                                            }
                                        }
                                    }
                                } else {
                                    Toast.makeText(context.getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                    if (progressHost != null) {
                                        progressHost.hideProgress();
                                    }
                                }
                                if (progressHost != null) {
                                    progressHost.hideProgress();
                                }
                            }
                        }
                    } else {
                        if (progressHost != null) {
                            progressHost.hideProgress();
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    // A reply without payload is ignored. The channel-suffixed key must be present
                    // before the bean is parsed, so a reply for another channel is ignored.
                    JSONObject json = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                    if (json != null && json.containsKey(BaseActivity.appendChannelIndex("Alarm.IntellAlertAlarm", channel))) {
                        // The same payload is parsed into the bean only after the key check
                        // passes. A successful parse reveals the alert layout, fills the switch
                        // and duration rows, and then requests the voice tip list, whose reply
                        // fills the ring row.
                        HandleConfigData<IntelliAlertAlarmBean> datalist = new HandleConfigData<>();
                        boolean ret = datalist.getDataObj(ByteUtils.bytesToString(msgContent.pData), IntelliAlertAlarmBean.class);
                        if (ret) {
                            rootView.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);
                            alarmBean = datalist.getObj();
                            updateAlarmView();
                            requestVoiceTypes();
                        }
                    }
                    if (progressHost != null) {
                        progressHost.hideProgress();
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    // This is the reply to requestVoiceTypes. The ring row shows the text of the
                    // last tip whose enum equals the alarm's VoiceType, or null text when none
                    // matches. The ring spinner is built only when a tip list came back.
                    HandleConfigData<VoiceTipTypeBean> data = new HandleConfigData<>();
                    boolean ret = data.getDataObj(ByteUtils.bytesToString(msgContent.pData), VoiceTipTypeBean.class);
                    if (ret) {
                        voiceTips = data.getObj().getVoiceTips();
                        // The list is stored before this check, so it is kept even when there is
                        // no view to update.
                        if (rootView == null) {
                            return 0;
                        }
                        String voiceName = null;
                        if (voiceTips != null) {
                            for (VoiceTipBean bean : voiceTips) {
                                if (bean.getVoiceEnum() == alarmBean.EventHandler.VoiceType) {
                                    voiceName = bean.getVoiceText();
                                }
                            }
                        }
                        ringItem.setRightText(voiceName);
                        if (voiceTips != null) {
                            setupRingSpinner();
                        }
                    }

                } else if ("fVideo.Volume".equals(msgContent.str)) {
                    // The volume is read first as a channel-suffixed array, using its first
                    // element. A missing or empty array falls back to HandleConfigData parsing.
                    // Any exception, such as a payload that is not a JSON object, is printed, and
                    // this reply then does not show the volume row.
                    try {
                        JSONArray jsonarray = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)).getJSONArray(
                                BaseActivity.appendChannelIndex("fVideo.Volume", channel));
                        if (jsonarray != null && jsonarray.size() > 0) {
                            JSONObject jsondata = (JSONObject) jsonarray.get(0);
                            volumeBean = new DevVolumeBean();
                            // Only AudioMode, LeftVolume and RightVolume are copied; getIntValue
                            // gives 0 for an absent number.
                            volumeBean.setAudioMode(jsondata.getString("AudioMode"));
                            volumeBean.setLeftVolume(jsondata.getIntValue("LeftVolume"));
                            volumeBean.setRightVolume(jsondata.getIntValue("RightVolume"));
                            showVolume();
                        } else {
                            HandleConfigData<DevVolumeBean> volumeConfig = new HandleConfigData<>();
                            if (volumeConfig.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevVolumeBean.class)) {
                                volumeBean = volumeConfig.getObj();
                                showVolume();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (StringUtils.contrast("Alarm.PIR", msgContent.str)) {
                    HandleConfigData<AlarmInfoBean> datalist = new HandleConfigData<>();
                    if (datalist.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        try {
                            AlarmInfoBean alarmBean = null;
                            // getObj may hold a list or a single bean. For a list the first
                            // element is used; an empty list throws, and the catch below prints
                            // it.
                            if (datalist.getObj() instanceof List) {
                                List<AlarmInfoBean> list = (List<AlarmInfoBean>) datalist
                                        .getObj();
                                alarmBean = list.get(0);
                            } else {
                                alarmBean = datalist.getObj();
                            }
                            if (alarmBean != null) {
                                bodyTriggerItem.setVisibility(View.VISIBLE);
                                // The row appears only after this reply, with an open or close
                                // label taken from the bean's Enable flag.
                                bodyTriggerItem.setRightText(FunSDK.TS(alarmBean.Enable ? "TR_Open" : "close"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            case 5129:
                if (progressHost != null) {
                    progressHost.hideProgress();
                }
                break;
        }
        return 0;
    }

    /**
     * Mode positions 0, 1 and 2 stand for the device modes Auto, Close and Intelligent, the
     * reverse of the mapping in the reply handler. Choosing an item edits whiteLight and saves it,
     * then shows the chosen text and collapses the list.
     */
    public final void setupModeSpinner() {
        modeNames = new String[]{FunSDK.TS("Full_Color_Vision"), FunSDK.TS("General_Night_Vision"), FunSDK.TS("Double_Light_Vision")};
        modeItem.setTip(DeviceUtils.buildTip(modeNames));
        modeSpinner = modeItem.getExtraSpinner();
        modeSpinner.initDataAt(modeNames, new Integer[]{0, 1, 2}, R.layout.xm_ui_item_extraspinner_cz);

        modeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row toggles its list open or closed within rootView; the item
                // callback collapses it again.
                modeItem.refreshCollapseStateWithView(rootView);

            }
        });

        modeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.
                OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text,
                                       Object obj) {
                // With no config loaded yet, nothing is saved, but the row label below still
                // changes to the chosen text.
                if (whiteLight != null) {
                    switch (position) {
                        case 0:
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentModeLayout.setVisibility(View.GONE);
                            modeItem.removeHiddenState(intelligentModeLayout);
                            modeItem.removeHiddenState(timeSettingLayout);
                            whiteLight.setWorkMode("Auto");
                            saveWhiteLight();
                            break;
                        case 1:
                            timeSettingLayout.setVisibility(View.GONE);
                            intelligentModeLayout.setVisibility(View.GONE);
                            modeItem.removeHiddenState(intelligentModeLayout);
                            modeItem.removeHiddenState(timeSettingLayout);
                            whiteLight.setWorkMode("Close");
                            saveWhiteLight();
                            break;
                        case 2:
                            // Without a MoveTrigLight, the work mode is left as it was and nothing
                            // is saved, though the label still changes.
                            if (whiteLight.getMoveTrigLight() != null) {
                                whiteLight.setWorkMode("Intelligent");
                                intelligentModeLayout.setVisibility(View.VISIBLE);
                                timeSettingLayout.setVisibility(View.GONE);
                                modeItem.removeHiddenState(timeSettingLayout);
                                int sensitivityValue = whiteLight.getMoveTrigLight().getLevel();
                                int delayTypeValue = whiteLight.getMoveTrigLight().getDuration();
                                // Refreshes the sensitivity and duration rows from the config with
                                // the same mappings the reply handler uses, so the revealed rows
                                // show the device's values.
                                sensitivitySpinner.setValue((sensitivityValue - 1) / 2);
                                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                                for (int i = 0; i < durationNames.length; i++) {
                                    int code = Integer.parseInt(durationNames[i].substring(0, durationNames[i].length() - 1));
                                    if (code == (delayTypeValue)) {
                                        durationSpinner.setValue(i);
                                        durationItem.setRightText(durationSpinner.getSelectedName());
                                    }
                                }
                                saveWhiteLight();
                            }
                            break;
                    }
                }
                modeItem.setRightText(text);
                modeItem.setCollapsedWithView(true, rootView);

            }
        });
    }


    /**
     * The item data are the indices 0 to 5, but the callback reads seconds from the label. For
     * example, position 3 gives "60s" and a duration of 60.
     */
    public final void setupDurationSpinner() {
        durationNames = new String[]{"5s", "10s", "30s", "60s", "90s", "120s"};
        durationSpinner = durationItem.getExtraSpinner();
        durationSpinner.initDataAt(durationNames, new Integer[]{0, 1, 2, 3, 4, 5}, R.layout.xm_ui_item_extraspinner_cz);

        durationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                durationItem.refreshCollapseStateWithView(rootView);

            }
        });

        durationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.
                OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text,
                                       Object obj) {
                // 移动触发亮灯时长（秒）
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null) {
                    whiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationNames[position].substring(0, durationNames[position].length() - 1)));
                    saveWhiteLight();
                } else {
                    // Reached when no config is loaded or it lacks MoveTrigLight. Nothing is
                    // saved, but the row text below still changes.
                    Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                durationItem.setRightText(text);
                durationItem.setCollapsedWithView(true, rootView);

            }
        });
    }

    /**
     * The reply is handled in OnFunSDKResult, which compares each tip with alarmBean's VoiceType.
     * Its only caller runs it right after an alarm config has parsed.
     */
    public final void requestVoiceTypes() {
        FunSDK.DevGetConfigByJson(userId, devId, "Ability.VoiceTipType", 1024, channel, 8000, 0);
    }

    /**
     * Builds the ring spinner with each tip's text as the label and its enum as the item data, so
     * a selection hands back the enum itself. The alarm's current VoiceType is given as the
     * initial value.
     */
    public final void setupRingSpinner() {
        ringItem.setVisibility(View.VISIBLE);
        // voiceTips must be non-null here. The reply handler only calls this when getVoiceTips
        // returned a list.
        String[] names = new String[voiceTips.size()];
        Integer[] data = new Integer[voiceTips.size()];
        for (int i = 0; i < voiceTips.size(); i++) {
            VoiceTipBean tip = voiceTips.get(i);
            names[i] = tip.getVoiceText();
            data[i] = tip.getVoiceEnum();
        }
        ringItem.setOnClickListener(this::onRingClick);
        ExtraSpinner extraSpinner = ringItem.getExtraSpinner();
        extraSpinner.initDataAt(names, data, R.layout.xm_ui_item_extraspinner_cz);
        extraSpinner.setValue(alarmBean.EventHandler.VoiceType);
        extraSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text, Object obj) {
                if (alarmBean != null) {
                    // obj is the chosen tip's enum from the data array; it is stored and sent
                    // before any screen opens.
                    alarmBean.EventHandler.VoiceType = (Integer) obj;
                    persistAlarm();
                    // The enum values -2 and 550 also open BellCustomizeActivity for this device
                    // and channel, with request code 100.
                    if ((Integer) obj == -2|| (Integer) obj == 550) {
                        Intent intent = new Intent(context, BellCustomizeActivity.class);
                        intent.putExtra("devId", devId);
                        intent.putExtra("chnId", channel);
                        ((Activity) context).startActivityForResult(intent, 100);
                    }
                }
                ringItem.setRightText(text);
                ringItem.setCollapsedWithView(true, rootView);
            }
        });
    }

    /**
     * The three levels map to device levels by position * 2 + 1: Low gives 1, Middle 3 and High 5.
     */
    public final void setupSensitivitySpinner() {
        sensitivityNames = new String[]{FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        sensitivitySpinner.initDataAt(sensitivityNames, new Integer[]{0, 1, 2}, R.layout.xm_ui_item_extraspinner_cz);

        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sensitivityItem.refreshCollapseStateWithView(rootView);

            }
        });

        sensitivitySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.
                OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text,
                                       Object obj) {
                //设置移动光级别（取值范围1-5）
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null) {
                    // Writes the device level for the chosen position and saves the whole config.
                    whiteLight.getMoveTrigLight().setLevel(position * 2 + 1);
                    saveWhiteLight();
                } else {
                    Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                sensitivityItem.setRightText(text);
                sensitivityItem.setCollapsedWithView(true, rootView);

            }
        });
    }

    @Override
    public void attach(ViewGroup vGroup, ViewGroup.LayoutParams vparams) {
        if (!loaded) {
            FunSDK.DevGetConfigByJson(userId, devId, "Camera.WhiteLight", 1024, -1, 8000, 0);
        }

        if (FunSDK.GetPellaNia(devId, "AlarmFunction/PEAInHumanPed") > 0) {//是否支持人形标注检测告警，由此节点判断是否支持
            vigilanceItem.setVisibility(View.VISIBLE);
        } else {
            vigilanceItem.setVisibility(View.GONE);
        }
        super.attach(vGroup, vparams);
    }

    @Override
    public void attachChannel(ViewGroup vGroup, ViewGroup.LayoutParams vParams,
                  int channelCount) {
        if (!loaded) {
            channel = channelCount;
            if (progressHost != null) {
                progressHost.showProgress();
            }
            FunSDK.DevGetConfigByJson(userId, devId, "Camera.WhiteLight", 1024, channelCount, 5000, 0);

            configManager.requestAbility(devId, channel, "IntellAlertAlarm", true);
        }
        super.attachChannel(vGroup, vParams, channelCount);
    }

    @Override
    public void collapseItems() {
        if (modeItem != null && modeItem.isLeftImageVisible()) {
            modeItem.setCollapsed(true);
        }
        if (durationItem != null && durationItem.isLeftImageVisible()) {
            durationItem.setCollapsed(true);
        }
        if (sensitivityItem != null && sensitivityItem.isLeftImageVisible()) {
            sensitivityItem.setCollapsed(true);
        }
        if (smartAlarmDurationItem != null && smartAlarmDurationItem.isLeftImageVisible()) {
            smartAlarmDurationItem.setCollapsed(true);
        }
        if (ringItem != null && ringItem.isLeftImageVisible()) {
            ringItem.setCollapsed(true);
        }
    }

    @Override
    public void saveWhiteLight() {
        if (progressHost != null) {
            progressHost.showProgress();
        }
        if (channel == -1) {
            FunSDK.DevSetConfigByJson(userId, devId, "Camera.WhiteLight", HandleConfigData.getSendData("Camera.WhiteLight", "0x01", whiteLight), -1, 8000, 0);
        } else {
            FunSDK.DevSetConfigByJson(userId, devId, "Camera.WhiteLight", HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.WhiteLight", channel), "0x01", whiteLight), channel, 5000, 0);
        }
    }

    @Override
    public boolean onTimeSelected(int hour, int minute, boolean isSmartOpen) {
        WhiteLight.WorkPeriod workPeriod = whiteLight.getWorkPeriod();
        if (workPeriod == null) {
            return false;
        }
        if (isSmartOpen) {
            if (hour == workPeriod.getEHour() && minute == workPeriod.getEMinute()) {
                Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();//开始时间和结束时间不能相等
                return false;
            }
            openTimeText.setText(TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute));
            whiteLight.getWorkPeriod().setSHour(hour);
            whiteLight.getWorkPeriod().setSMinute(minute);
            saveWhiteLight();
        } else {
            if (hour == workPeriod.getSHour() && minute == workPeriod.getSMinute()) {
                Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();//开始时间和结束时间不能相等
                return false;
            }
            closeTimeText.setText(TimeFormat.twoDigits(hour) + ":" + TimeFormat.twoDigits(minute));
            whiteLight.getWorkPeriod().setEHour(hour);
            whiteLight.getWorkPeriod().setEMinute(minute);
            saveWhiteLight();
        }
        return true;
    }

    /**
     * Offers smart alarm durations of 5, 10, 15 and 20 seconds. A selection writes the number
     * parsed from the label into alarmBean.Duration and persists it; for example, "15s" gives 15.
     * With no alarm loaded, only the row text changes.
     */
    public final void setupSmartAlarmDuration() {
        smartAlarmDurations = new String[]{"5s", "10s", "15s", "20s"};
        smartAlarmDurationSpinner = smartAlarmDurationItem.getExtraSpinner();
        smartAlarmDurationSpinner.initDataAt(smartAlarmDurations, new Integer[]{0, 1, 2, 3}, R.layout.xm_ui_item_extraspinner_cz);

        smartAlarmDurationItem.setOnClickListener(this::onSmartAlarmDurationClick);

        smartAlarmDurationSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.
                OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text,
                                       Object obj) {
                if (alarmBean != null) {
                    alarmBean.Duration = Integer.parseInt(smartAlarmDurations[position]
                            .substring(0, smartAlarmDurations[position].length() - 1));
                    persistAlarm();
                }
                smartAlarmDurationItem.setRightText(text);
                smartAlarmDurationItem.setCollapsedWithView(true, rootView);

            }
        });
    }

    /**
     * Copies alarmBean to the rows, with switch state 1 for enabled and 0 otherwise. The settings
     * block is only ever made visible here, not hidden. A Duration other than 5, 10, 15 or 20
     * leaves the duration row as it was. Its only caller runs it right after alarmBean is parsed.
     */
    public final void updateAlarmView() {
        smartAlarmSwitch.setSwitchState(alarmBean.Enable ? 1 : 0);
        if (alarmBean.Enable) {
            smartAlarmSet.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < smartAlarmDurations.length; i++) {
            if (Integer.parseInt(smartAlarmDurations[i].substring(0, smartAlarmDurations[i].length() - 1)) == alarmBean.Duration) {
                if (smartAlarmDurationSpinner != null) {
                    smartAlarmDurationSpinner.setValue(i);
                }
                if (smartAlarmDurationItem != null) {
                    smartAlarmDurationItem.setRightText(smartAlarmDurationSpinner.getSelectedName());
                }
            }
        }


    }

    /**
     * Binds the switch and body trigger rows. The ring, duration and volume rows get their
     * handlers when their spinners or seek bar are set up.
     */
    public final void bindClickListeners() {
        smartAlarmSwitch.setOnClickListener(this::onSmartAlarmSwitchClick);
        bodyTriggerItem.setOnClickListener(this::onBodyTriggerClick);
    }

    /**
     * Flips the switch view first, so it toggles even before an alarm config exists. With a
     * config, Enable mirrors the new state, the settings block shows or hides to match, and the
     * change is sent.
     */
    private void onSmartAlarmSwitchClick(View view) {
        smartAlarmSwitch.setSwitchState(smartAlarmSwitch.getSwitchState() == 1 ? 0 : 1);
        if (alarmBean != null) {
            alarmBean.Enable = smartAlarmSwitch.getSwitchState() == 1;
            if (alarmBean.Enable) {
                smartAlarmSet.setVisibility(View.VISIBLE);
            } else {
                smartAlarmSet.setVisibility(View.GONE);
            }
            persistAlarm();
        }
    }

    /**
     * With a channel, stores it as DataCenter's current channel and opens HumanDetectionActivity
     * with the device id. Without one, PrefsStore.isSupportedCode on the device type picks
     * DevIntelligentAlertActivity or HumanDetectionActivity, and neither intent gets a device id
     * extra.
     */
    private void onBodyTriggerClick(View v) {
        if (channel >= 0) {
            Intent intent = new Intent(context, HumanDetectionActivity.class);
            intent.putExtra("devId", devId);
            if (channel >= 0) {
                DataCenter.getInstance().setCurrentChannel(channel);
            }
            context.startActivity(intent);
        } else {
            if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devId))) {
                Intent intent = new Intent(context, DevIntelligentAlertActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, HumanDetectionActivity.class);
                context.startActivity(intent);
            }
        }


    }

    /**
     * Sends alarmBean under the channel-suffixed Alarm.IntellAlertAlarm name for the current
     * channel. Before an alarm has parsed, it returns without showing progress.
     */
    public final void persistAlarm() {
        if (alarmBean == null) {
            return;
        }
        if (progressHost != null) {
            progressHost.showProgress();
        }
        FunSDK.DevSetConfigByJson(userId, devId, "Alarm.IntellAlertAlarm",
                HandleConfigData.getSendData(BaseActivity.appendChannelIndex("Alarm.IntellAlertAlarm", channel), "0x1", alarmBean),
                channel, 8000, 0);
    }

    private void onRingClick(View v) {
        ringItem.refreshCollapseStateWithView(rootView);
    }

    private void onSmartAlarmDurationClick(View v) {
        smartAlarmDurationItem.refreshCollapseStateWithView(rootView);
    }

    /**
     * Acts only on a ChannelSystemFunction result for this device and channel. The volume and PIR
     * requests are nested under IntellAlertAlarm support, so a channel without it gets none of the
     * three requests. Returns false in every case.
     */
    @Override
    public boolean onAbilityResult(String deviceId, int chnId, Object result,
                                   boolean isSuccess) {
        if (StringUtils.contrast(devId, deviceId) && chnId == channel) {
            if (result instanceof ChannelSystemFunction) {
                ChannelSystemFunction sysFun = (ChannelSystemFunction) result;
                if (sysFun.isSupport("IntellAlertAlarm", chnId)) {
                    FunSDK.DevGetConfigByJson(userId, deviceId, "Alarm.IntellAlertAlarm", 1024,
                            channel, 8000, 0);
                    if (sysFun.isSupport("SupportSetVolume", chnId)) {
                        FunSDK.DevGetConfigByJson(userId, deviceId, "fVideo.Volume",
                                1042, channel, 8000, 0);
                    }
                    if (sysFun.isSupport("LowPowerCameraSupportPir", chnId)) {
                        FunSDK.DevGetConfigByJson(userId, deviceId, "Alarm.PIR", 1024,
                                chnId, 8000, 0);
                    }
                }
            }

        }
        return false;
    }

    /**
     * Reveals the volume row and binds its seek bar, which ranges from 0 to 100, to this object,
     * using the left volume as the shown value. Both reply paths set volumeBean just before
     * calling this.
     */
    public final void showVolume() {
        smartAlarmVoiceItem.setVisibility(View.VISIBLE);
        volumeSeekBar = smartAlarmVoiceItem.getExtraSeekbar();
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(volumeBean.getLeftVolume());
        volumeSeekBar.setOnSeekBarChangeListener(this);
        smartAlarmVoiceItem.setRightText(String.valueOf(volumeBean.getLeftVolume()));
        smartAlarmVoiceItem.setOnClickListener(this::onVoiceClick);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        if (configManager != null) {
            configManager.removeListener(this);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == volumeSeekBar) {
            smartAlarmVoiceItem.setRightText(String.valueOf(progress));
            volumeBean.setRightVolume(progress);
            volumeBean.setLeftVolume(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == volumeSeekBar) {
            saveVolume();
        }
    }

    /**
     * Wraps volumeBean in a one-element list under the channel-suffixed fVideo.Volume name, the
     * array form the reply handler reads first. Nothing is sent before a volume config has parsed.
     */
    public final void saveVolume() {
        if (volumeBean == null) {
            return;
        }
        if (progressHost != null) {
            progressHost.showProgress();
        }
        List<DevVolumeBean> volumeBeans = new ArrayList<>();
        volumeBeans.add(volumeBean);
        FunSDK.DevSetConfigByJson(userId, devId, "fVideo.Volume",
                HandleConfigData.getSendData(
                        BaseActivity.appendChannelIndex("fVideo.Volume",
                                channel), "0x01", volumeBeans), -1, 8000, 0);
    }

    private void onVoiceClick(View view) {
        smartAlarmVoiceItem.refreshCollapseStateWithView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_open_time_rl_white_light:
                String open_str = openTimeText.getText().toString().trim();
                timePickerHost.showTimePicker(Integer.parseInt(open_str.substring(0, 2)), Integer.parseInt(open_str.substring(3)), true);
                break;
            case R.id.setting_close_time_rl_white_light:
                String close_str = closeTimeText.getText().toString().trim();
                timePickerHost.showTimePicker(Integer.parseInt(close_str.substring(0, 2)), Integer.parseInt(close_str.substring(3)), false);
                break;
            case R.id.intelligent_vigilance_set:
                // Opens IntelligentVigilanceActivity without extras. The row is only visible when
                // attach found the PEAInHumanPed node reported as positive.
                if (context != null) {
                    context.startActivity(new Intent(context,
                            IntelligentVigilanceActivity.class));
                }
                break;
        }
    }
}
