/*
 * Shows and edits a device's video alarm settings: it asks the device through FunSDK for the alarm
 * push interval, the remote-call config, the human-rule limits and the motion-detection config,
 * then fills switches, row visibility and a sensitivity seek bar from the replies that arrive in
 * OnFunSDKResult. Replies are told apart by message id and by the config name in msgContent.str,
 * and the human-detection request is only sent from inside the human-rule-limit reply. Each toggle
 * flips its view, copies the new state into the cached bean and sends the whole bean back to the
 * device. Line and area rules are edited in AlertSetActivity, whose returned bean replaces the
 * cached one before saving.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.errors.ErrorManager;
import app.alarm.AlarmInfoEntry;
import app.device.dialog.AlarmSetPresenter;
import app.util.ToastUtils;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetworkPmsBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alert.view.AlertSetActivity;

import bytes.ByteUtils;

import common.TimeFormatter;

import events.EventDispatcher;

/**
 * Acts as the presenter's view: the presenter owns the interval picker and reports the chosen text
 * through onIntervalChanged; clicks arrive in onPageEvent as view ids, and seek-bar callbacks are
 * overrides that call super first.
 */
public class DevVideoAlarmSetActivity extends BaseActivity implements
        AlarmSetPresenter.AlarmSetView {

    /**
     * List items use switch state 1 for on and 0 for off, and right image 1 marks the selected
     * rule type.
     */
    public ListSelectItem alarmSwitchItem, alarmIntervalItem, remoteCallItem, humanTrackItem,
            humanPerimeterItem, humanLineItem, humanAreaItem;
    public SeekBar sensitivitySeekBar;
    public TextView levelLowText, levelMiddleText, levelHighText;
    /**
     * Cached motion-detection config; it stays null until the Detect.MotionDetect reply parses,
     * and the switch and seek-bar handlers skip saving while it is null.
     */
    public AlarmInfoBean alarmInfo;
    /**
     * Filled from the NetWork.PMS reply; only its PushInterval is shown.
     */
    public NetworkPmsBean networkPms;
    public AlarmRemoteCallBean remoteCall;
    /**
     * Decides which human-detection rows are visible and is passed on to AlertSetActivity.
     */
    public ChannelHumanRuleLimitBean humanRuleLimit;
    /**
     * Stays null unless the device reports PEAInHumanPed support and the rule limits parse; only
     * its first pedestrian rule is read or changed.
     */
    public HumanDetectionBean humanDetection;
    public AlarmSetPresenter presenter;

    @Override
    public void initViews(Bundle bundle) {
    	// The layout must be set before findViews, because findViewById searches it.
    	setContentView(R.layout.activity_dev_video_alarm_set);
    	
        // findViews must run first, since requestConfigs changes remoteCallItem visibility and
        // initListeners attaches to the found views; the requests only start work, and their
        // results come back later through OnFunSDKResult.
        findViews();
        requestConfigs();
        initListeners();
    }

    public final void findViews() {
        alarmSwitchItem = findViewById(R.id.lsi_alarm_switch);
        alarmIntervalItem = findViewById(R.id.lsi_alarm_interval);
        remoteCallItem = findViewById(R.id.lsi_remote_call);
        humanTrackItem = findViewById(R.id.lsi_human_detection_track);
        humanPerimeterItem = findViewById(R.id.lsi_human_detection_perimeter);
        humanLineItem = findViewById(R.id.lsi_human_detection_line);
        humanAreaItem = findViewById(R.id.lsi_human_detection_area);
        sensitivitySeekBar = findViewById(R.id.seekbar_sensitivity);

        levelLowText = findViewById(R.id.tv_level_low);
        levelMiddleText = findViewById(R.id.tv_level_middle);
        levelHighText = findViewById(R.id.tv_level_high);
        // The presenter is given this activity and later also registered as its callback in
        // initListeners.
        presenter = new AlarmSetPresenter(this);
    }

    /**
     * Sends all reads at once without waiting, so replies may arrive in any order; motion
     * detection is read for the current channel while the other requests pass -1.
     */
    public final void requestConfigs() {
        // The loading dialog is dismissed by an error reply or by the Detect.MotionDetect reply,
        // not by the interval or remote-call replies.
        getHelper().show();

        // 获取报警频率
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1042, "NetWork.PMS", -1,
                8000, null, -1, 0);

        // A capability value above 0 means supported; only then is the remote-call row shown and
        // its config requested.
        if (FunSDK.GetPellaNia(getDevId(),
                "OtherFunction/SupportAlarmRemoteCall") > 0) {
            //支持远程报警
            remoteCallItem.setVisibility(View.VISIBLE);
            // 获取远程报警
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(),
                    "Alarm.RemoteCall", 1024, -1, 8000, 0);
        }

        // The smart-track block is shown and the rule limits requested only when supported; the
        // human-detection config is requested later from the limits reply.
        if (FunSDK.GetPellaNia(getDevId(),
                "AlarmFunction/PEAInHumanPed") > 0) {
            //显示智能追踪选项
            findViewById(R.id.ll_smart_track).setVisibility(View.VISIBLE);
            // 获取支持的智能追踪配置类型
            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1360,
                    "HumanRuleLimit", -1, 8000, null, -1, 0);
        }

        // 获取移动侦测
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(),
                "Detect.MotionDetect", 1024, getChannelNumber(), 8000, 0);

    }

    public final void initListeners() {
        XTitleBar title = findViewById(R.id.dev_video_alarm_set_title);
        // The title's left button just closes the screen without saving anything.
        title.setLeftClick(this::onTitleBackClick);
        alarmSwitchItem.setOnClickListener(this);
        remoteCallItem.setOnClickListener(this);
        humanTrackItem.setOnClickListener(this);
        humanPerimeterItem.setOnClickListener(this);
        humanLineItem.setOnClickListener(this);
        humanAreaItem.setOnClickListener(this);
        sensitivitySeekBar.setOnSeekBarChangeListener(this);

        alarmIntervalItem.setOnClickListener(this);

        // Registers this activity so the presenter can hand back the picked interval text.
        presenter.setCallback(this);
    }

    private void onTitleBackClick() {
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 marks a failed request of any kind: the dialog is closed, the error goes
        // to ErrorManager, and no reply is parsed.
        if (msg.arg1 < 0) {
            getHelper().dismiss();
            ErrorManager.getInstance().handleError(msg.what, msg.arg1,
                    msgContent.str, true);
            return 0;
        }
        switch (msg.what) {
            // Config read replies, routed by the config name carried in msgContent.str.
            case 5128: // 获取设备配置（Detect.MotionDetect、Alarm.RemoteCall、Detect.HumanDetection）
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    getHelper().dismiss();
                    HandleConfigData<AlarmInfoBean> msgData = new HandleConfigData<>();
                    // getDataObj returning false leaves alarmInfo unchanged, so a failed parse on
                    // first load keeps the motion toggles inert.
                    if (msgData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            AlarmInfoBean.class)) {
                        alarmInfo = msgData.getObj();
                        updateMotionDetectViews();
                    }
                }else if("Alarm.RemoteCall".equals(msgContent.str)){
                    HandleConfigData<AlarmRemoteCallBean> msgData = new HandleConfigData<>();
                    if (msgData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                            AlarmRemoteCallBean.class)) {
                        remoteCall = msgData.getObj();
                        // Shows the device's remote-call state; a later tap flips this state and
                        // sends it back.
                        remoteCallItem.setSwitchState(remoteCall.isEnable() ? 1 : 0);
                    }
                }else if (StringUtils.contrast(msgContent.str,
                        "Detect.HumanDetection")) {
                    HandleConfigData<HumanDetectionBean> humanDetectionData = new HandleConfigData<>();
                    if (humanDetectionData.getDataObj(
                            ByteUtils.bytesToString(msgContent.pData),
                            HumanDetectionBean.class)) {
                        humanDetection = humanDetectionData.getObj();
                        if (humanDetection != null) {
                            humanTrackItem.setSwitchState(humanDetection.isShowTrack() ? 1 : 0);
                            // Reads only the first pedestrian rule; the perimeter sub-options row
                            // is shown only while that rule is enabled.
                            humanPerimeterItem.setSwitchState(humanDetection.getPedRules().get(0).isEnable() ? 1 : 0);
                            findViewById(R.id.ll_human_detection_perimeter)
                                    .setVisibility(
                                            humanPerimeterItem.getSwitchState() == 1 ? View.VISIBLE
                                                    : View.GONE);

                            // Rule type 0 marks the line item and 1 the area item as selected; any
                            // other value leaves both images as they were.
                            int ruleType = humanDetection.getPedRules().get(0).getRuleType();
                            if (ruleType == 0) {
                                humanLineItem.setRightImage(1);
                                humanAreaItem.setRightImage(0);
                            } else if (ruleType == 1) {
                                humanLineItem.setRightImage(0);
                                humanAreaItem.setRightImage(1);
                            }
                        }
                    }
                }
                break;
            // Save replies; a motion-detection save also posts an AlarmInfoEntry with the device
            // id and the updated alarmInfo so subscribers can refresh.
            case 5129: // 设置设备配置保存成功
                getHelper().dismiss();
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    EventDispatcher.getInstance().post(new AlarmInfoEntry(getDevId(), alarmInfo));
                    ToastUtils.showShortToast(this,FunSDK.TS("Save_Success"),true);
                }else if ("Detect.HumanDetection".equals(msgContent.str)
                ||"Alarm.RemoteCall".equals(msgContent.str)){
                    ToastUtils.showShortToast(this, FunSDK.TS("Save_Success"), true);
                }
                break;
            // Custom-command replies; for NetWork.PMS, arg3 equal to 1042 marks the read sent in
            // requestConfigs, and any other arg3 is treated as a successful save.
            case 5131: // 获取自定义数据（"NetWork.PMS 报警间隔时间"）
                if ("NetWork.PMS".equals(msgContent.str)) {
                    if (msgContent.arg3 == 1042) {
                        // A read reply with no payload is reported as a failed config fetch
                        // instead of being parsed.
                        if (msgContent.pData != null) {
                            HandleConfigData<NetworkPmsBean> netWorkPmsData = new HandleConfigData<>();
                            if (netWorkPmsData.getDataObj(
                                    ByteUtils.bytesToString(msgContent.pData),
                                    NetworkPmsBean.class)) {
                                networkPms = netWorkPmsData.getObj();
                                // PushInterval is turned into display text by TimeFormatter before
                                // being shown on the interval row.
                                alarmIntervalItem.setRightText(TimeFormatter.formatInterval(networkPms.PushInterval));
                            }
                        } else {
                            ToastUtils.showShortToast(this, FunSDK.TS("get_config_f"), true);
                        }
                    } else {
                        getHelper().dismiss();
                        ToastUtils.showShortToast(this, FunSDK.TS("Save_Success"), true);
                    }
                } else if (StringUtils.contrast(msgContent.str,
                        "HumanRuleLimit")) {
                    HandleConfigData<ChannelHumanRuleLimitBean> channelHumanRuleLimitData = new HandleConfigData<>();
                    if (channelHumanRuleLimitData.getDataObj(
                            ByteUtils.bytesToString(msgContent.pData),
                            ChannelHumanRuleLimitBean.class)) {
                        // Once the limits parse, the track, line and area rows are shown per
                        // capability and Detect.HumanDetection is requested for channel 0; if
                        // parsing fails that request is never sent.
                        humanRuleLimit = channelHumanRuleLimitData.getObj();
                        humanTrackItem.setVisibility(humanRuleLimit.isShowTrack() ? View.VISIBLE
                                : View.GONE);
                        humanLineItem.setVisibility(humanRuleLimit.isSupportLine() ? View.VISIBLE
                                : View.GONE);
                        humanAreaItem.setVisibility(humanRuleLimit.isSupportArea() ? View.VISIBLE
                                : View.GONE);

                        // 获取支持的人体侦测
                        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(),
                                "Detect.HumanDetection", 4096, 0, 8000, 0);
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Sends the whole cached alarmInfo under the channel-qualified config name; success comes back
     * as message 5129 and failure as a negative arg1.
     */
    public final void saveMotionDetectConfig() {

        getHelper().show();
        // 设置移动侦测
        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(),
                "Detect.MotionDetect",
                HandleConfigData.getSendData(
                        HandleConfigData.getFullName("Detect.MotionDetect",
                                getChannelNumber()), "0x08", alarmInfo),
                getChannelNumber(), 8000, -1);

    }

    /**
     * Sends the whole humanDetection bean for the current channel, carrying every rule change made
     * on this screen or returned by the editor.
     */
    public final void saveHumanDetectionConfig() {
        getHelper().show();
        // 设置人体侦测
        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(),
                "Detect.HumanDetection",
                HandleConfigData.getSendData(
                        HandleConfigData.getFullName("Detect.HumanDetection",
                                getChannelNumber()), "0x08", humanDetection),
                getChannelNumber(), 8000, 0);
    }

    /**
     * Remote call is not channel-scoped: the name is sent unqualified and the channel is -1.
     */
    public final void saveRemoteCallConfig() {
        getHelper().show();
        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(),
                "Alarm.RemoteCall",
                HandleConfigData.getSendData(
                        "Alarm.RemoteCall", "0x08", remoteCall),
                -1, 8000, -1);
    }

    /**
     * Maps Level to a seek-bar position: Level 5 or more gives 96 (high band), 3 or 4 gives 50
     * (middle), below 3 gives 4 (low); setProgress triggers onProgressChanged when the value
     * changes, which recolours the labels.
     */
    public final void updateMotionDetectViews() {
        alarmSwitchItem.setSwitchState(alarmInfo.Enable ? 1 : 0);
        // The alarm function block is shown only while motion detection is enabled.
        findViewById(R.id.ll_alarm_function).setVisibility(
                alarmInfo.Enable ? View.VISIBLE : View.GONE);
        if (alarmInfo.Level >= 5) {
            sensitivitySeekBar.setProgress(96);
        } else if (alarmInfo.Level >= 3) {
            sensitivitySeekBar.setProgress(50);
        } else {
            sensitivitySeekBar.setProgress(4);
        }
    }

    @Override
    public void onPageEvent(int id) {
        switch (id) {
            case R.id.lsi_alarm_switch:// 打开移动侦测开关
                // Taps before the config has loaded are ignored; otherwise the switch flips, the
                // bean follows it and the change is saved at once.
                if (alarmInfo != null) {
                    alarmSwitchItem.setSwitchState(alarmSwitchItem.getSwitchState() == 1 ? 0 : 1);
                    alarmInfo.Enable = alarmSwitchItem.getSwitchState() == 1;
                    findViewById(R.id.ll_alarm_function).setVisibility(
                            alarmInfo.Enable ? View.VISIBLE : View.GONE);
                    // 设置移动侦测
                    saveMotionDetectConfig();
                }
                break;

            case R.id.lsi_alarm_interval:// 进入报警间隔选择界面
                // The presenter shows the picker and reports the chosen text back through
                // onIntervalChanged.
                presenter.showIntervalPicker();
                break;

            case R.id.lsi_human_detection_track:
                if (humanDetection != null) {
                    humanTrackItem.setSwitchState(humanTrackItem.getSwitchState() == 1 ? 0 : 1);
                    humanDetection.setShowTrack(humanTrackItem.getSwitchState() == 1);
                    // 设置人体侦测
                    saveHumanDetectionConfig();
                }
                break;
            case R.id.lsi_human_detection_perimeter:
                // Toggles only the first pedestrian rule and shows or hides its sub-options row
                // with it.
                if (humanDetection != null) {
                    humanPerimeterItem.setSwitchState(humanPerimeterItem.getSwitchState() == 1 ? 0 : 1);
                    humanDetection.getPedRules().get(0).setEnable(humanPerimeterItem.getSwitchState() == 1);
                    findViewById(R.id.ll_human_detection_perimeter)
                            .setVisibility(
                                    humanPerimeterItem.getSwitchState() == 1 ? View.VISIBLE
                                            : View.GONE);
                    // 设置人体侦测
                    saveHumanDetectionConfig();
                }
                break;
            case R.id.lsi_human_detection_line:
                // The request code equals the rule type (0 for line here), and onActivityResult
                // uses it to set the rule type after editing.
                Intent humanDetectionIntent = new Intent(this, AlertSetActivity.class);
                humanDetectionIntent.putExtra("HumanDetection", humanDetection);
                humanDetectionIntent.putExtra("RuleType", 0);
                humanDetectionIntent.putExtra("ChannelHumanRuleLimit", humanRuleLimit);
                startActivityForResult(humanDetectionIntent, 0);
                break;
            case R.id.lsi_human_detection_area:
                // Same as the line editor, but with rule type and request code 1 for area.
                Intent humanDetectionIntent2 = new Intent(this,AlertSetActivity.class);
                humanDetectionIntent2.putExtra("HumanDetection", humanDetection);
                humanDetectionIntent2.putExtra("RuleType", 1);
                humanDetectionIntent2.putExtra("ChannelHumanRuleLimit", humanRuleLimit);
                startActivityForResult(humanDetectionIntent2, 1);
                break;
            case R.id.lsi_remote_call:
                // Ignored until the remote-call config has been read; after a tap the whole bean
                // is saved.
                if(remoteCall != null){
                    remoteCallItem.setSwitchState(remoteCallItem.getSwitchState() == 1 ? 0 : 1);
                    remoteCall.setEnable(remoteCallItem.getSwitchState() == 1);
                    //设置远程报警
                    saveRemoteCallConfig();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only the displayed text changes here; networkPms is not updated by this callback.
     */
    @Override
    public void onIntervalChanged(String text) {
        alarmIntervalItem.setRightText(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful returns from the two rule editors; a cancel leaves the cached
        // config untouched.
        if (resultCode == RESULT_OK
                && (requestCode == 0 || requestCode == 1)) {
            HumanDetectionBean tempHumanDetection = (HumanDetectionBean) data
                    .getSerializableExtra("HumanDetection");
            // A returned bean replaces the cached one; without it the cached bean is changed and
            // saved as is.
            if (tempHumanDetection != null) {
                humanDetection = tempHumanDetection;
            }
            // The request code picks the rule type, so returning from the line editor always
            // selects line and marks its image.
            if (requestCode == 0) {
                humanDetection.getPedRules().get(0)
                        .setRuleType(0);
                humanLineItem.setRightImage(1);
                humanAreaItem.setRightImage(0);
            } else {
                humanDetection.getPedRules().get(0)
                        .setRuleType(1);
                humanLineItem.setRightImage(0);
                humanAreaItem.setRightImage(1);
            }
            // 设置人体侦测
            saveHumanDetectionConfig();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the open interval picker and only leaves the screen when none is
        // shown.
        if (presenter != null && presenter.isShowing()) {
            presenter.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the picker so it does not outlive the activity.
        if (presenter != null) {
            presenter.dismiss();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if (seekBar == sensitivitySeekBar) {
            if (progress > 75) {
                levelHighText.setTextColor(Color.BLACK);
                levelMiddleText.setTextColor(Color.GRAY);
                levelLowText.setTextColor(Color.GRAY);
            } else if (progress > 25) {
                levelHighText.setTextColor(Color.GRAY);
                levelMiddleText.setTextColor(Color.BLACK);
                levelLowText.setTextColor(Color.GRAY);
            } else {
                levelHighText.setTextColor(Color.GRAY);
                levelMiddleText.setTextColor(Color.GRAY);
                levelLowText.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * On release the bar snaps to its band and the band's Level is saved: 80 becomes Level 6 at
     * 97, 30 keeps the default Level 3 at 50, and 10 becomes Level 1 at 3; read back, these Levels
     * map to 96, 50 and 4, which stay in the same bands.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (seekBar == sensitivitySeekBar) {
            // 灵敏度值
            int Level = 3;
            int progress = seekBar.getProgress();
            if (progress > 75) {
                Level = 6;
                sensitivitySeekBar.setProgress(97);
            } else if (progress > 25) {
                sensitivitySeekBar.setProgress(50);
            } else {
                Level = 1;
                sensitivitySeekBar.setProgress(3);
            }
            // Without a loaded config the bar still snaps, but no Level is stored or sent.
            if (alarmInfo != null) {
                alarmInfo.Level = Level;
                saveMotionDetectConfig();
            }
        }
    }

}
