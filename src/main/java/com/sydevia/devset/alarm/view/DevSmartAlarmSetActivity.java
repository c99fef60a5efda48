/*
 * Settings screen for a device's alarm notifications: the app push switch, WeChat and Line push
 * switches, and entries into motion, human, car, pet, cry and noise detection settings. Setup
 * binds the views, sets the push switch, then refreshDetectStates fires asynchronous FunSDK
 * queries whose replies arrive in OnFunSDKResult, keyed by msg.what and, for configs, by the
 * config name in msgContent.str. The motion-detect reply is stored in alarmInfo, which styles the
 * human, car and pet items and gates opening them in onPageEvent. Switch meanings differ:
 * pushSwitch uses 0 for on, while the WeChat and Line switches use 1 for on.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.AppDialogs;

import app.util.AppConfig;
import app.util.ToastUtils;

import java.util.List;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import bytes.ByteUtils;

import common.PreferenceHelper;

import account2.WeChatLoginHelper;

import useraccount.UserInfoManager;

import push.PushManager;

/**
 * 智能报警服务设置界面
 */
public class DevSmartAlarmSetActivity extends BaseActivity {

    public ListSelectItem pushSwitch;
    public ListSelectItem wechatSwitch;
    public ListSelectItem lineSwitch;
    public ListSelectItem videoAlarmSet;
    public ListSelectItem humanDetection;
    public ListSelectItem carShapeDetect;
    public ListSelectItem petDetect;
    public ListSelectItem cryDetect;
    public ListSelectItem noiseDetect;
    /**
     * Motion-detection config from the last "Detect.MotionDetect" reply; null until that reply
     * parses, and read by onPageEvent and updateDetectItems.
     */
    public AlarmInfoBean alarmInfo;

    /**
     * Created on first bind attempt, reused afterwards, and released and cleared in onDestroy.
     */
    public WeChatLoginHelper wechatBindHelper;
    public PushManager pushManager;
    public AlarmGuideDialog guideDialog;

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_dev_smart_alarm_set);
        // findViews must run first: initPushSwitch and the refreshDetectStates call inside it use
        // every item field it assigns.
        findViews();
        initPushSwitch();
        initClickListeners();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every path returns 0, including error paths that return early.
        switch (msg.what) {
            case 5128:
                // Checked before the config name, so a failure for any requested config dismisses
                // loading and reports the error.
                if (msg.arg1 < 0) {
                    //请求失败，隐藏加载框并提示错误
                    getHelper().dismissLoading();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                // Only the motion-detect reply dismisses loading; the human, car, pet, cry and
                // volume replies just set right texts.
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    getHelper().dismissLoading();
                    final HandleConfigData<AlarmInfoBean> result = new HandleConfigData();
                    if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        // Kept for the click gating in onPageEvent; updateDetectItems then greys
                        // or enables the human, car and pet items.
                        alarmInfo = result.getObj();
                        updateDetectItems();
                    }
                }
                else if ("Detect.HumanDetection".equals(msgContent.str)) {
                    final HandleConfigData<HumanDetectionBean> result = new HandleConfigData();
                    if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), HumanDetectionBean.class)) {
                        HumanDetectionBean bean = result.getObj();
                        if (bean.isEnable()) {
                            humanDetection.setRightText(FunSDK.TS("TR_Open"));
                        } else {
                            humanDetection.setRightText(FunSDK.TS("close"));
                        }
                    }
                }
                else if ("Detect.CarShapeDetection".equals(msgContent.str)) {
                    // Car, pet and cry replies are read as lists and only element 0 is used, while
                    // the human and volume replies are read as single objects.
                    final HandleConfigData<List<AlarmInfoBean>> result = new HandleConfigData();
                    if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        AlarmInfoBean bean = result.getObj().get(0);
                        if (bean.Enable) {
                            carShapeDetect.setRightText(FunSDK.TS("TR_Open"));
                        } else {
                            carShapeDetect.setRightText(FunSDK.TS("close"));
                        }
                    }
                }
                else if ("Detect.PetDetection".equals(msgContent.str)) {
                    final HandleConfigData<List<AlarmInfoBean>> result = new HandleConfigData();
                    if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        AlarmInfoBean bean = result.getObj().get(0);
                        if (bean.Enable) {
                            petDetect.setRightText(FunSDK.TS("TR_Open"));
                        } else {
                            petDetect.setRightText(FunSDK.TS("close"));
                        }
                    }
                }
                else if ("Detect.CryDetection".equals(msgContent.str)) {
                    final HandleConfigData<List<AlarmInfoBean>> result = new HandleConfigData();
                    if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        AlarmInfoBean bean = result.getObj().get(0);
                        if (bean.Enable) {
                            cryDetect.setRightText(FunSDK.TS("TR_Open"));
                        } else {
                            cryDetect.setRightText(FunSDK.TS("close"));
                        }
                    }
                }
                else if ("Detect.VolumeDetection".equals(msgContent.str)) {
                    final HandleConfigData<AlarmInfoBean> result = new HandleConfigData();
                    if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        AlarmInfoBean bean = result.getObj();
                        if (bean.Enable) {
                            noiseDetect.setRightText(FunSDK.TS("TR_Open"));
                        } else {
                            noiseDetect.setRightText(FunSDK.TS("close"));
                        }
                    }
                }
                break;
            case 6000:
            case 6001:
                // This one code pairing only calls disableGooglePush; it neither dismisses loading
                // nor shows a toast.
                if (msg.what == 6000 && msg.arg1 == -221202) {
                    PushManager.disableGooglePush(this);
                } else if (msgContent.seq == 0) {
                    getHelper().dismissLoading();
                    if (msg.arg1 < 0) {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        return 0;
                    }
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            case 5064:
            case 5065:
                //微信推送开关结果：5064为开启，5065为关闭
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, false, null);
                    return 0;
                }

                getHelper().dismissLoading();
                // 5065 sets 0 and 5064 sets 1; the WeChat switch counts 1 as on, the opposite of
                // pushSwitch.
                wechatSwitch.setSwitchState(msg.what == 5065 ? 0 : 1);
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                if (msg.what == 5064) {
                    // The guide is offered only after enabling, and showWechatGuideDialog skips it
                    // once the user has confirmed it before.
                    showWechatGuideDialog();
                }
                break;
            case 5066: {
                //微信推送状态查询结果
                if (msg.arg1 < 0) {
                    // -604600 is not shown as an error; it just leaves the WeChat switch at 0
                    // (off). Any other negative code goes to the login error handler, and a
                    // success sets 1.
                    if (msg.arg1 == -604600) {
                        wechatSwitch.setSwitchState(0);
                        return 0;
                    }
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true, null);
                    return 0;
                }
                wechatSwitch.setSwitchState(1);
            }
            break;

            case 5084:
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, false, null);
                    return 0;
                }
                // seq 6 is the value every Line call in this class passes, so only Line replies
                // reset the right image here.
                if (msgContent.seq == 6) {
                    getHelper().dismissLoading();
                    lineSwitch.setRightImage(0);
                }
                break;
            case 5083: {
                //seq为6表示line第三方推送
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, false, null);
                    return 0;
                }
                // Loading is dismissed first. The right image turns on only when the reply holds a
                // non-empty "data" object that parses into LinePushSwitchBean. In every other case,
                // including a parse exception, the code falls through to reset the image to 0.
                if (msgContent.seq == 6) {
                    getHelper().dismissLoading();
                    try {
                        JSONObject jsonObject = JSON.parseObject(msgContent.str);
                        if (jsonObject != null) {
                            if (jsonObject.containsKey("data")) {
                                String json = jsonObject.getString("data");
                                if (!StringUtils.isStringNULL(json)) {
                                    LinePushSwitchBean linePushSwitchBean = JSON.parseObject(json, LinePushSwitchBean.class);
                                    if (linePushSwitchBean != null) {
                                        lineSwitch.setRightImage(1);
                                        // The right image is still set to 1 even when the account
                                        // is not bound; the confirm dialog is shown in addition.
                                        if (!linePushSwitchBean.isBindThirdPlatform()) {
                                            //line未绑定
                                            AppDialogs.showSimpleConfirmDialog(DevSmartAlarmSetActivity.this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
                                        }
                                        return 0;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lineSwitch.setRightImage(0);
                }
            }
            break;

            // Mirrors the 5066 handling for the Line switch: -604602 quietly means off (0), other
            // failures show the error, and success sets 1.
            case 5085: {
                if (msg.arg1 < 0) {
                    if (msg.arg1 == -604602) {
                        lineSwitch.setSwitchState(0);
                        return 0;
                    }
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true, null);
                    return 0;
                }

                lineSwitch.setSwitchState(1);
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 初始化推送开关状态
     */
    public final void initPushSwitch() {
        // Kept in a field because toggleAlarmPush reuses it for later link and unlink calls.
        pushManager = new PushManager(this, this);

        // All three must hold to show push as on: the stored "device_push_<id>" flag written by
        // toggleAlarmPush, an online link, and push permission. For example, with the flag true
        // and the link online but no permission, the switch shows 1 and no link call is made.
        if (PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false)
                && PushManager.isLinkOnline(getDevId())
                && DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            // Re-links the device with the last argument -1, while toggleAlarmPush passes 0; only
            // seq 0 results update loading and the toast in OnFunSDKResult.
            pushManager.linkDevEx(getDevId(), ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(getDevId()).st_1_Devname), -1);
            pushSwitch.setSwitchState(0);
        }else {
            pushSwitch.setSwitchState(1);
        }

        // 获取智能探测配置内容
        refreshDetectStates();
    }

    public final void findViews() {
        pushSwitch = findViewById(R.id.lsi_alarm_push);//推送开关
        wechatSwitch = findViewById(R.id.lsi_alarm_wechat);//微信消息推送
        lineSwitch = findViewById(R.id.lsi_alarm_line);//Line消息推送
        videoAlarmSet = findViewById(R.id.lsi_video_alarm_set);//视频报警设置
        humanDetection = findViewById(R.id.lsi_human_detection);//人体检测设置
        carShapeDetect = findViewById(R.id.lsi_car_shape_detect);//车辆检测设置
        petDetect = findViewById(R.id.lsi_pet_detect);//宠物设置
        cryDetect = findViewById(R.id.lsi_cry_detect);//哭声侦测
        noiseDetect = findViewById(R.id.lsi_noise_detect);//异常声监测

        // Only the video alarm item gets dark grey right text here; the detection items are
        // coloured by updateDetectItems.
        videoAlarmSet.setRightTextColor(Color.DKGRAY);
    }

    /**
     * 初始化点击监听事件
     */
    public final void initClickListeners() {
        XTitleBar xTitleBar = findViewById(R.id.dev_smart_alarm_set_title);
        xTitleBar.setLeftClick(this::finish);

        pushSwitch.setOnClickListener(this);
        wechatSwitch.setOnClickListener(this);
        lineSwitch.setOnClickListener(this);
        videoAlarmSet.setOnClickListener(this);
        humanDetection.setOnClickListener(this);
        carShapeDetect.setOnClickListener(this);
        petDetect.setOnClickListener(this);
        cryDetect.setOnClickListener(this);
        noiseDetect.setOnClickListener(this);
    }


    @Override
    public void onRestart() {
        super.onRestart();
        //刷新智能侦测状态
        refreshDetectStates();
    }

    /**
     * 刷新智能侦测数据
     */
    public void refreshDetectStates() {
        // Loading stays up until a 5128 reply dismisses it, which happens for a failed config
        // reply or the motion-detect reply requested at the end of this method.
        getHelper().showLoading();
        //人形检测
        if (FunSDK.GetPellaNia(getDevId(), "AlarmFunction/PEAInHumanPed") > 0) {
            humanDetection.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Detect.HumanDetection", 4096, 0, 8000, 0);
        }
        //车辆侦测
        if (FunSDK.GetPellaNia(getDevId(), "AlarmFunction/CarShapeDetection") > 0) {
            carShapeDetect.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Detect.CarShapeDetection", 1024, -1, 8000, 0);
        }
        //哭声检测
        if (FunSDK.GetPellaNia(getDevId(), "AlarmFunction/CryDetection") > 0) {
            cryDetect.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Detect.CryDetection", 1024, -1, 8000, 0);
        }
        //异常声音侦测
        if (FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportVolumeDetect") > 0) {
            noiseDetect.setVisibility(View.VISIBLE);
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Detect.VolumeDetection", 1024, -1, 8000, 0);
        }

        // The voice-alarm heading and block are hidden when neither cry nor noise detection is
        // visible; when noise is shown, its top line is drawn only if the cry item is also
        // visible.
        if (cryDetect.getVisibility() != View.VISIBLE && noiseDetect.getVisibility() != View.VISIBLE) {
            findViewById(R.id.tv_voice_alarm).setVisibility(View.GONE);
            findViewById(R.id.ll_voice_alarm).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_voice_alarm).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_voice_alarm).setVisibility(View.VISIBLE);
            noiseDetect.setShowTopLine(cryDetect.getVisibility() == View.VISIBLE);
        }

        // For cloud accounts the last login type decides: type 5 may query and show WeChat push,
        // any other type hides WeChat, and type 8 may query and show Line push. Non-cloud accounts
        // may show WeChat but never reach the Line query. WeChat and Line are always skipped when
        // the feature config is off or the device is shared.
        if (DataCenter.getInstance().isCloudAccount(this)) {
            int loginType = DataCenter.getInstance().getLastLoginType(this);
            if (loginType == 5) {
                //开启支持微信推送配置才支持
                if (AppConfig.isEnabled(this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance().isSharedDevice(getDevId())) {
                    // The reply arrives as 5066 and sets the WeChat switch state.
                    FunSDK.SysWXAlarmStateCheck(getFunSdkId(), getDevId(), 0);
                    wechatSwitch.setVisibility(View.VISIBLE);
                }
            } else {
                //其他登录方式不展示微信设置项
                wechatSwitch.setVisibility(View.GONE);
                if (loginType == 8) {
                    //开启支持line推送配置才支持
                    if (AppConfig.isEnabled(this, "SUPPORT_LINE_PUSH") && !DataCenter.getInstance().isSharedDevice(getDevId())) {
                        FunSDK.SysThirdPartyAlarmStateCheck(getFunSdkId(), getDevId(), "line", 6);
                        lineSwitch.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            if (AppConfig.isEnabled(this, "SUPPORT_WECHAT_PUSH") && !DataCenter.getInstance().isSharedDevice(getDevId())) {
                FunSDK.SysWXAlarmStateCheck(getFunSdkId(), getDevId(), 0);
                wechatSwitch.setVisibility(View.VISIBLE);
            }
        }
        //获取移动侦测配置
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Detect.MotionDetect", 1024, 0, 8000, 0);
    }

    @Override
    public void onPageEvent(int resultId) {
        // One intent to DevAiAlarmSettingActivity serves all detection cases; each sets
        // "viewModel" from 1 (human) to 5 (noise) before starting it.
        Intent intent = new Intent(DevSmartAlarmSetActivity.this, DevAiAlarmSettingActivity.class);
        switch (resultId) {
            case R.id.lsi_alarm_push:
                toggleAlarmPush();
                break;
            case R.id.lsi_alarm_wechat:
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH)
                        .put("isOpen", wechatSwitch.getRightValue() == 0)
                        .put("push_type", "wechat")
                        .report();
                //开启关闭微信推送服务绑定
                if (wechatSwitch.getSwitchState() == 1) {
                    getHelper().showLoading();
                    //关闭开关
                    FunSDK.SysCloseWXAlarmListen(getFunSdkId(), getDevId(), 0);
                } else {
                    XMUserInfoBean userInfoBean = DataCenter.getInstance().getUserInfo();
                    if (userInfoBean != null) {
                        //开启开关先检查是否绑定
                        if (userInfoBean.getAuthorizes().isWxbind()) {
                            getHelper().showLoading();
                            FunSDK.SysOpenWXAlarmListen(getFunSdkId(), getDevId(), 0);
                        } else {
                            //未绑定，弹框询问是否进行绑定
                            AppDialogs.showCenteredDialog(DevSmartAlarmSetActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Unbound_Wechat_To_Bind_Now"),
                                    FunSDK.TS("TR_Bind"), FunSDK.TS("cancel"), this::bindWechat, null);
                        }
                    }
                }
                break;
            case R.id.lsi_alarm_line:
                // Loading is shown before either Line call and is dismissed only by a seq 6 reply
                // in OnFunSDKResult.
                getHelper().showLoading();
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH)
                        .put("isOpen", lineSwitch.getRightValue() == 0)
                        .put("push_type", "line")
                        .report();
                //开启关闭Line推送服务绑定
                if (lineSwitch.getSwitchState() == 1) {
                    //line 关闭
                    FunSDK.SysThirdPartyCloseAlarmListen(getFunSdkId(), getDevId(), "line", 6);
                } else {
                    //line 打开
                    FunSDK.SysThirdPartyOpenAlarmListen(getFunSdkId(), getDevId(), "line", 6);
                }
                break;
            case R.id.lsi_video_alarm_set: {
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_VIDEO_ALARM_SET).report();
                // 跳转视频报警设置界面
                Intent videoAlarmSetIntent = new Intent(DevSmartAlarmSetActivity.this, DevVideoAlarmSetActivity.class);
                startActivity(videoAlarmSetIntent);
            }
            break;
            case R.id.lsi_human_detection:
                // 跳转人形侦测，需先开启移动侦测
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_HUMAN_DETECTION).report();
                // Human, car and pet settings open only once the motion-detect config has loaded
                // with Enable true; before the reply alarmInfo is null and the tap is only
                // reported. Cry and noise open without this check.
                if (alarmInfo != null && alarmInfo.Enable) {
                    intent.putExtra("viewModel", 1);
                    startActivity(intent);
                }
                break;
            case R.id.lsi_car_shape_detect:
                //跳转车辆侦测
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_CAR_SHAPE_DETECT).report();
                if (alarmInfo != null && alarmInfo.Enable) {
                    intent.putExtra("viewModel", 2);
                    startActivity(intent);
                }
                break;
            case R.id.lsi_pet_detect:
                //跳转宠物侦测
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_PET_DETECT).report();
                if (alarmInfo != null && alarmInfo.Enable) {
                    intent.putExtra("viewModel", 3);
                    startActivity(intent);
                }
                break;
            case R.id.lsi_cry_detect:
                //跳转哭声侦测
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_CRY_DETECT).report();
                intent.putExtra("viewModel", 4);
                startActivity(intent);
                break;
            case R.id.lsi_noise_detect:
                //跳转异常声音侦测
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_NOISE_DETECT).report();
                intent.putExtra("viewModel", 5);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    private void bindWechat(View view) {
        if (wechatBindHelper == null) {
            wechatBindHelper = new WeChatLoginHelper(this);
        }
        // The callback is replaced on every call, so only the latest bind attempt reacts to the
        // result.
        wechatBindHelper.setCallback(new WeChatLoginHelper.WeChatLoginCallback() {
            @Override
            public void onAuthorize() {
                // After authorization the user info is refreshed and WeChat push is opened right
                // away; the switch is updated when that call's reply reaches OnFunSDKResult.
                UserInfoManager.getInstance(DevSmartAlarmSetActivity.this).requestUserInfo();
                ToastUtils.showShortToast(DevSmartAlarmSetActivity.this, FunSDK.TS("bindingSuccess"), true);
                getHelper().showLoading();
                FunSDK.SysOpenWXAlarmListen(getFunSdkId(), getDevId(), 0);
            }

            @Override
            public void onLoginError(String error) {
                getHelper().dismissLoading();
                ToastUtils.showShortToast(DevSmartAlarmSetActivity.this, error, true);
            }
        });
        wechatBindHelper.startWeChatAuth();
    }


    /**
     * 切换报警推送开关
     */
    public final void toggleAlarmPush() {
        // Reported before the permission check, so a tap without permission is still counted.
        new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_ALARM_NO_DISTURB)
                .put("isOpen",pushSwitch.getSwitchState() == 0)
                        .report();

        // 无推送权限时提示
        if (!DataCenter.getInstance().hasAlarmPushPermission(getDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Off (1) switches on at once: the UI shows 0, the device is linked, and the flag read by
        // initPushSwitch is stored as true with subscribe status 2. Switching off needs
        // confirmation: only the confirm click sets 1, unlinks, and stores false with status 1.
        // The "close" event is reported as soon as the dialog is shown, whether or not the user
        // confirms.
        if (pushSwitch.getSwitchState() == 1) {
            pushSwitch.setSwitchState(0);
            pushManager.linkDevEx(getDevId(), ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(getDevId()).st_1_Devname), 0);
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), true);
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 2);
            new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB)
                    .put("alarm","open")
                    .report();
        } else {
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushSwitch.setSwitchState(1);
                    pushManager.unlinkDev(getDevId(), 0);
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putBoolean("device_push_" + getDevId(), false);
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putInt("device_subscribe_status_" + getDevId(), 1);
                }
            }, null);
            new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_MESSAGE_NO_DISTURB)
                    .put("alarm","close")
                    .report();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wechatBindHelper != null) {
            // The helper is cleared after release, so a later bindWechat would build a new one.
            wechatBindHelper.release();
            wechatBindHelper = null;
        }
    }

    /**
     * 显示微信推送提示弹框
     */
    public final void showWechatGuideDialog() {
        // Confirming the guide stores this flag, and after that the dialog never shows again;
        // cancelling leaves it unset.
        if (PreferenceHelper.getInstance(this).getBoolean("wechat_alarm_not_reminded_tip", false)) {
            return;
        }
        // Built once and reused; the isAdded check keeps a second show from starting while the
        // fragment is already attached.
        if (guideDialog == null) {
            guideDialog = new AlarmGuideDialog();
            guideDialog.setCallback(new AlarmGuideDialog.AlarmGuideCallback() {
                @Override
                public void onConfirm() {
                    PreferenceHelper.getInstance(DevSmartAlarmSetActivity.this).putBoolean("wechat_alarm_not_reminded_tip", true);
                }
                @Override
                public void onCancel() {

                }
            });
        }
        if (!guideDialog.isAdded()) {
            guideDialog.show(getSupportFragmentManager(), "guideDialog");
        }
    }

    /**
     * 根据alarmInfo.Enable更新各个智能探测items的显示内容
     */
    public final void updateDetectItems() {
        // Needs alarmInfo to be non-null; it is called only after a motion-detect reply parses.
        // Only the video, human, car and pet items change here, not cry or noise.
        videoAlarmSet.setRightText(FunSDK.TS(alarmInfo.Enable ? "TR_Open" : "close"));
        if (alarmInfo.Enable) {
            humanDetection.setEnable(true);
            humanDetection.setTitleColor(getResources().getColor(R.color.item_text_color));
            humanDetection.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color));
            humanDetection.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            humanDetection.setLeftImageResource(R.drawable.playback_icon_human);
            carShapeDetect.setEnable(true);
            carShapeDetect.setTitleColor(getResources().getColor(R.color.item_text_color));
            carShapeDetect.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color));
            carShapeDetect.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            carShapeDetect.setLeftImageResource(R.drawable.playback_icon_car);
            petDetect.setEnable(true);
            petDetect.setTitleColor(getResources().getColor(R.color.item_text_color));
            petDetect.setRightTextColor(getResources().getColor(R.color.item_right_cap_text_color));
            petDetect.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
            petDetect.setLeftImageResource(R.drawable.playback_icon_pet);
        } else {
            humanDetection.setEnable(false);
            humanDetection.setTitleColor(getResources().getColor(R.color.color_cccccc));
            humanDetection.setRightTextColor(getResources().getColor(R.color.color_cccccc));
            humanDetection.setRightImageResource(new int[]{R.drawable.local_next_no, R.drawable.local_next_no});
            humanDetection.setLeftImageResource(R.drawable.playback_icon_human_no);
            carShapeDetect.setEnable(false);
            carShapeDetect.setTitleColor(getResources().getColor(R.color.color_cccccc));
            carShapeDetect.setRightTextColor(getResources().getColor(R.color.color_cccccc));
            carShapeDetect.setRightImageResource(new int[]{R.drawable.local_next_no, R.drawable.local_next_no});
            carShapeDetect.setLeftImageResource(R.drawable.playback_icon_car_no);
            petDetect.setEnable(false);
            petDetect.setTitleColor(getResources().getColor(R.color.color_cccccc));
            petDetect.setRightTextColor(getResources().getColor(R.color.color_cccccc));
            petDetect.setRightImageResource(new int[]{R.drawable.local_next_no, R.drawable.local_next_no});
            petDetect.setLeftImageResource(R.drawable.playback_icon_pet_no);
        }
    }
}
