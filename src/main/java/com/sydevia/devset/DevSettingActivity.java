/*
 * Runs the settings screen for one device: a list of entries that open sub-screens, with entries
 * shown, hidden, enabled or labelled according to what the device and account report. initViews
 * binds the views and then refreshDeviceInfo asks FunSDK for the "SystemInfo" and "SystemFunction"
 * configs. Their replies arrive in OnFunSDKResult, which parses them with the shared configHandler
 * and adjusts the entries; queryServiceSupport, queryDoorLockAdded, EventBus door lock updates and
 * firmware callbacks adjust the rest. Taps go through onPageEvent, which either starts a
 * sub-screen or sends a permission request, SDK command or confirm dialog whose outcome comes back
 * through the callbacks. systemInfo gates the reset button, defaultConfig carries the reset
 * request, and pendingRefresh defers a reload from onFinished to the next onResume.
 */
package com.sydevia.devset;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import app.errors.BaseActivity3;
import app.errors.ErrorManager;

import app.dratelix.ResultCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.PasswordBean;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.bluebutton.AddBlueAlarmButtonActivity;
import com.sydevia.devset.cameralink.CameraLinkActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.scenemode.SceneActivity;
import com.sydevia.devset.ext.aliele.view.SunshineKitchenSetActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.timingsleep.view.TimingSleepActivity;
import com.sydevia.dialog.AppDialogs;

import bytes.ByteUtils;

import doorlock.ui.DoorLockSdkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import firmware.upgrade.FirmwareInfoManager;

import java.util.Map;

import alarm.push.StateListener;

import loading.LoadingDialog;

import app.util.NetworkUtils;

import org.greenrobot.eventbus.ThreadMode;

import permission.DeviceInfo;

import app.store.PrefsStore;

import app.share.presenter.ShareModel;

import common.DeviceUtils;

/**
 * Acts as the click listener for every bound entry, and receives firmware and state callbacks
 * through onFirmwareInfo, onStatusChanged and onFinished.
 */
public class DevSettingActivity extends BaseActivity3 implements StateListener, FirmwareInfoManager.FirmwareCallback {

    public Button tipButton;
    public XTitleBar titleBar;
    public ListSelectItem basicSetItem, storageManageItem,
            recordSetItem, advancedSetItem,
            generalItem, networkSettingItem,
            passwordAndPermItem, doorLockPowerItem,
            doorLockSceneItem, cloudStorageItem,
            smartDeviceItem, oneKeyMaskItem,
            timingSleepItem, alieleItem,
            cameraLinkItem, blueButtonItem,
            voiceItem, alarmItem, psdManageItem;

    /**
     * Single parser shared by both config replies; getDataObj stores the parsed bean and getObj
     * reads it back, so each parse must be read before the next one starts.
     */
    public HandleConfigData configHandler = new HandleConfigData();
    /**
     * Replaced with a new bean on every refreshDeviceInfo, so it exists before the reset button
     * can be enabled and pressed.
     */
    public DefaultConfigBean defaultConfig;

    /**
     * Set only after a "SystemInfo" reply parses; showAboutTip enables the reset button only once
     * this is non-null.
     */
    public SystemInfoBean systemInfo;
    /**
     * Holds the latest parsed "SystemFunction" capabilities, whose flags drive several entries'
     * visibility in OnFunSDKResult.
     */
    public SystemFunctionBean systemFunction;
    /**
     * Assigned in refreshDeviceInfo and unregistered in onDestroy, so the null check there covers
     * the case where no refresh ran.
     */
    public FirmwareInfoManager deviceManager;
    // 标记是否需要在onResume()时刷新设备信息
    public boolean pendingRefresh = false;

    /**
     * Second half of the network-settings flow that the net_work_setting tap starts with a
     * fine-location request; the wireless settings screen opens only after every permission the OS
     * version needs is granted.
     */
    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(deviceInfo.mPermission)) {
            //Android 13 需要申请NEARBY_WIFI_DEVICES权限
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and above a second request follows, and its grant comes back into this
                // method through the NEARBY_WIFI_DEVICES branch below.
                requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                // Below API 33 location alone is enough, so the wireless settings screen opens at
                // once.
                startActivity(new Intent(this, DevWirelessNetWorkSettingActivity.class));
            }
        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(deviceInfo.mPermission)) {
            startActivity(new Intent(this, DevWirelessNetWorkSettingActivity.class));
        }
    }

    /**
     * A refusal leaves the screen unchanged and nothing opens.
     */
    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {
    }

    @Override
    public void onPermissionResult(boolean result, DeviceInfo deviceInfo) {
    }

    /**
     * Anchor time for the hidden ten-tap gesture on the root views; it moves only on a tap that
     * comes 500 ms or more after it.
     */
    public long lastClickTime;
    /**
     * Counts quick taps toward the hidden gesture and is cleared when a tap comes more than 2000
     * ms after the anchor or when it reaches 10.
     */
    public int clickCount = 0;

    /**
     * Both root containers get this activity as click listener so that taps on empty areas reach
     * the hidden-gesture case in onPageEvent.
     */
    public View rootScrollView;
    public View rootView;

    /**
     * 默认隐藏的ITEM显示
     */
    public final void showHiddenItems() {
        // Reveals entries that the layout keeps hidden; the network entry appears only if a config
        // reply has reported WifiModeSwitch support.
        setViewVisibility2(R.id.advanced_set, View.VISIBLE);
        if (isHaveWifiManage) {
            setViewVisibility2(R.id.net_work_setting, View.VISIBLE);
        }
    }

    /**
     * Reloads at once, unlike onFinished, which only marks the reload for the next onResume.
     */
    @Override
    public void onStatusChanged(int errorId) {
        refreshDeviceInfo();
    }

    /**
     * Maps a tapped view id to an Intent in goto_it, started once at the end; cases that start
     * something else themselves, or must not start anything, return early or leave goto_it null.
     */
    @Override
    public void onPageEvent(int id) {
        // Stays null for the gesture, permission, dialog, SDK-request and async-query cases, so
        // the final startActivity is skipped for them.
        Intent goto_it = null;
        switch (id) {
            case R.id.layoutRoot:
            case R.id.layoutRootSv:
                // Trace with the anchor at 0 ms: taps at 100, 200 and 300 ms each add one because
                // they are under 500 ms from it; a tap at 900 ms moves the anchor without clearing
                // the count; a tap more than 2000 ms after the anchor clears it.
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    clickCount++;
                } else {
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        clickCount = 0;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                // The tenth counted quick tap reveals the hidden entries and starts the count
                // over.
                if (clickCount == 10) {
                    clickCount = 0;
                    showHiddenItems();
                }
                break;
            case R.id.lis_blue_button_manager:
                goto_it = new Intent(this, AddBlueAlarmButtonActivity.class);
                break;
            case R.id.basic_camera_link:
                goto_it = new Intent(this, CameraLinkActivity.class);
                break;
            case R.id.set_voice:
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_VOICE).send();
                goto_it = new Intent(this, DevSetVoiceActivity.class);
                break;
            case R.id.basic_set:
                goto_it = new Intent(this, DevBasicSettingActivity.class);
                break;
            case R.id.psd_manage:
                // For this login type no screen opens here; the device is queried without login
                // for "GetRandomUser", and the reply branch that reads that object picks the next
                // screen.
                if (DataCenter.getInstance().getLastLoginType(this) == 3) {
                    LoadingDialog.getInstance(DevSettingActivity.this).show();
                    // The dialog shown here is dismissed at the start of OnFunSDKResult when the
                    // reply arrives.
                    FunSDK.DevConfigJsonNotLogin(getFunSdkId(), getDevId(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                } else {
                    goto_it = new Intent(this, DevPsdManageActivity.class);
                }
                break;
            case R.id.storage_manage:
                goto_it = new Intent(this, DevStorageSettingActivity.class);
                break;
            case R.id.storage_cloud:
                // With no network the method returns before the final startActivity, so nothing
                // opens.
                if (NetworkUtils.getNetworkState(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Both checks pass false as the default, so a device whose abilities do not report
                // these keys counts as not supporting them.
                boolean supportPic = AbilityManager.getInstance().checkConfigSupport(this, getDevId(), "xmc.css.pic.support", false, null);
                boolean supportVid = AbilityManager.getInstance().checkConfigSupport(this, getDevId(), "xmc.css.vid.support", false, null);
                // Only a sub-account on a device with picture or video cloud support is stopped
                // with a tip; the master account, or a device with neither, continues.
                if (!ShareModel.isMasterAccount(this, getDevId()) && (supportPic || supportVid)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Both web screens get the same "routing" extra, so the choice only decides which
                // screen class hosts it.
                if (DeviceUtils.useNewCloudWeb()) {
                    goto_it = new Intent(this, CloudWebActivity.class);
                } else {
                    goto_it = new Intent(this, OldCloudWebActivity.class);
                }
                // goto_it is non-null on both paths above, so putting the extra here cannot fail.
                goto_it.putExtra("routing", "index");
                break;
            case R.id.record_set:
                goto_it = new Intent(this, DevRecordSettingActivity.class);
                break;
            case R.id.advanced_set:
                goto_it = new Intent(this, DevAdvancedSettingActivity.class);
                break;
            case R.id.general:
                goto_it = new Intent(this, DevAboutSettingActivity.class);
                break;
            case R.id.net_work_setting:
                // Returns instead of breaking because the screen opens later from
                // onPermissionGranted, not from goto_it.
                requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
                return;
            case R.id.psd_and_per:
                goto_it = new Intent(this, PassAndPermActivity.class);
                break;
            case R.id.door_lock_power:
                goto_it = new Intent(this, ContactsPowerActivity.class);
                break;
            case R.id.door_lock_scene:
                goto_it = new Intent(this, SceneActivity.class);
                break;
            case R.id.smart_device_set:
                goto_it = new Intent(this, SmartDeviceAlarmActivity.class);
                break;
            case R.id.one_key_mask_video:
                new AnalyticsEvent(TrackEvent.CLICK_MONITOR_ONE_KEY_MASK).send();
                goto_it = new Intent(this, OneKeyShadingActivity.class);
                break;
            case R.id.dync_alarm:
                new AnalyticsEvent(TrackEvent.CLICK_DEVICE_SETTING_ALARM).send();
                // The plain push screen is used only when all four capability values are zero or
                // below; any one positive value, for example CryDetection at 1, selects the smart
                // alarm screen.
                if (FunSDK.GetPellaNia(getDevId(), "AlarmFunction/CarShapeDetection") <= 0
                        && FunSDK.GetPellaNia(getDevId(), "AlarmFunction/HumanBasedPetDetect") <= 0
                        && FunSDK.GetPellaNia(getDevId(), "AlarmFunction/CryDetection") <= 0
                        && FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportVolumeDetect") <= 0) {
                    goto_it = new Intent(this, DevAlarmPushSetActivity.class);
                } else {
                    goto_it = new Intent(this, DevSmartAlarmSetActivity.class);
                }
                break;
            case R.id.timing_sleep:
                goto_it = new Intent(this, TimingSleepActivity.class);
                break;
            case R.id.ext_aliele:
                // Starts a screen from the async callback rather than through goto_it, so goto_it
                // stays null and the final startActivity does nothing for this tap.
                AbilityManager.getInstance().queryAbilities(this, getDevId(), false, new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> abilities) {
                        try {
                            // When the map is null or has no enable key nothing opens, and the tap
                            // has no visible effect.
                            if (abilities != null && abilities.containsKey("ext.aliele.enable")) {
                                boolean enable = (boolean) abilities.get("ext.aliele.enable");
                                // The expiry value is read as epoch seconds and compared with the
                                // current time in seconds; for example an expiry of 1700 with a
                                // current time of 1600 gives 100, which is above 0, so the service
                                // is not due.
                                boolean due = Long.parseLong(abilities.get("ext.aliele.expirationtime").toString()) - (System.currentTimeMillis() / 1000) <= 0;
                                if (enable && !due) {
                                    Intent intent = new Intent(DevSettingActivity.this, SunshineKitchenSetActivity.class);
                                    intent.putExtra("devId", getDevId());
                                    startActivity(intent);
                                } else {
                                    Intent intent;
                                    if (DeviceUtils.useNewCloudWeb()) {
                                        intent = new Intent(DevSettingActivity.this, CloudWebActivity.class);
                                    } else {
                                        intent = new Intent(DevSettingActivity.this, OldCloudWebActivity.class);
                                    }
                                    intent.putExtra("devId", getDevId());
                                    intent.putExtra("goodsType", "ext.aliele");
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.about_tip:
                // The reset is sent only after the user confirms; the outcome arrives in the
                // OPDefaultConfig branch of OnFunSDKResult.
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHelper().show();
                        getHelper().setCancelable(false);
                        // Marks the whole default config for restoring before it is serialised
                        // into the OPDefaultConfig request.
                        defaultConfig.setAllConfig(1);
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "OPDefaultConfig",
                                HandleConfigData.getSendData("OPDefaultConfig", "0x1", defaultConfig),
                                -1, 20000, 0);
                    }
                }, null);
                break;
            case R.id.reboot_dev:
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("Sure_to_restart_device"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 重启设备
                                JSONObject obj = new JSONObject();
                                obj.put("Action", "Reboot");
                                // Sends the reboot and moves on without waiting for a reply, so
                                // the toast and the return to the main screen happen whether or
                                // not the command succeeds.
                                FunSDK.DevCmdGeneral(
                                        getFunSdkId(),
                                        getDevId(),
                                        1450,
                                        "OPMachine",
                                        1024,
                                        8000,
                                        HandleConfigData.getSendData(
                                                "OPMachine",
                                                "0x01",
                                                obj)
                                                .getBytes(), -1, 0);
                                Toast.makeText(DevSettingActivity.this,
                                        FunSDK.TS("dev_restart"),
                                        Toast.LENGTH_SHORT).show();
                                ((MyApplication) getApplication())
                                        .finishOthersExcept(MainActivity.class
                                                .getSimpleName());
                                // After the other activities are finished, this brings the user
                                // back to the main screen, leaving this settings screen for the
                                // destroyed device session.
                                startActivity(new Intent(DevSettingActivity.this,
                                        MainActivity.class));
                            }
                        }, null);
                break;
            default:
                break;
        }
        // Only the cases that filled goto_it reach this with a non-null value.
        if (goto_it != null) {
            startActivity(goto_it);
        }
    }

    /**
     * Set to true when any successful config reply reports WifiModeSwitch above 0, and not set
     * back to false within this screen.
     */
    public boolean isHaveWifiManage = false;

    /**
     * Handles replies to the SDK requests sent from this screen by message id and config name, and
     * returns 0 in every case.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dismisses the shared loading dialog on each reply, so the first of the two config
        // replies already hides it.
        LoadingDialog.getInstance(this).dismiss();
        switch (msg.what) {
            // 获取配置
            case 5128: {
                // A negative result is passed to the error manager and nothing else in this branch
                // runs, so no entry changes.
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true, this);
                    break;
                }
                // Checked for either config name, so the flag can be raised by the SystemInfo
                // reply as well as by SystemFunction.
                if (FunSDK.GetPellaNia(getDevId(), "NetServerFunction/WifiModeSwitch") > 0) {
                    isHaveWifiManage = true;
                }

                // The reply's config name decides which bean to parse; the two requests from
                // refreshDeviceInfo come back as separate replies.
                if (msgContent.str.equals("SystemInfo")) {
                    if (msgContent.pData != null) {
                        String json = ByteUtils.bytesToString(msgContent.pData);
                        // Only a successful parse replaces systemInfo, stores the device state and
                        // enables the reset button; a failed parse leaves the previous values.
                        if (true == configHandler.getDataObj(json, SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) configHandler.getObj();
                            DataCenter.getInstance().setDeviceStateWithInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);

                            showAboutTip();
                        }
                    }
                }

                if (msgContent.str.equals("SystemFunction")) {
                    if (msgContent.pData != null) {
                        String json = ByteUtils.bytesToString(msgContent.pData);
                        if (true == configHandler.getDataObj(json, SystemFunctionBean.class)) {
                            systemFunction = (SystemFunctionBean) configHandler.getObj();
                            // Door lock support triggers an async check whose result can hide the
                            // password entries and show the door lock scene entry.
                            if (systemFunction.OtherFunction.SupportDoorLock) {
                                queryDoorLockAdded();
                            }

                            // The smart device entry is shown only when all three flags are true;
                            // any false flag hides it.
                            if (systemFunction.AlarmFunction.ConsumerRemote
                                    && systemFunction.AlarmFunction.SensorAlarmCenter
                                    && systemFunction.OtherFunction.SupportConsSensorAlarmLink) {
                                smartDeviceItem.setVisibility(View.VISIBLE);
                            } else {
                                smartDeviceItem.setVisibility(View.GONE);
                            }
                            if (systemFunction.AlarmFunction.PEAInHumanPed) {
                                alarmItem.setTitle(FunSDK.TS("TR_Smart_Alarm"));
                            } else {
                                alarmItem.setTitle(FunSDK.TS("TR_Normal_Alarm"));
                            }

                            // The timing-sleep entry is checked only when one-key mask is not
                            // supported, so at most one of the two is made visible here.
                            if (systemFunction.OtherFunction.SupportOneKeyMaskVideo) {
                                setViewVisibility2(R.id.one_key_mask_video, View.VISIBLE);
                            } else if (systemFunction.OtherFunction.SupportTimingSleep) {
                                setViewVisibility2(R.id.timing_sleep, View.VISIBLE);
                            }

                            if (systemFunction.OtherFunction.SupportGunBallTwoSensorPtzLocate) {
                                cameraLinkItem.setVisibility(View.VISIBLE);
                            }
                            // Both the device capability and the stored BLE manage setting are
                            // required; otherwise the entry is hidden.
                            if (systemFunction.OtherFunction.SupportBleButtonManager && DataCenter.getInstance().isBleManageEnabled(getDevId())) {
                                blueButtonItem.setVisibility(View.VISIBLE);
                            } else {
                                blueButtonItem.setVisibility(View.GONE);
                            }
                            if (systemFunction.OtherFunction.KeyWordDetect) {
                                voiceItem.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                break;
            }
            // 设置配置
            case 5129: {
                // A failed set reports the error and leaves the user on this screen, with no
                // reboot or navigation.
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    break;
                }
                if (msgContent.str.equals("OPDefaultConfig")) {
                    // Unless the stored setting for this device says to skip it, a reboot command
                    // follows the factory reset and the toast says so.
                    if (!PrefsStore.shouldSkipReboot(DataCenter.getInstance().getDeviceByMac(getDevId()))) {
                        // 自动重启设备
                        JSONObject obj = new JSONObject();
                        obj.put("Action", "Reboot");
                        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1450, "OPMachine", 1024, 8000,
                                HandleConfigData.getSendData("OPMachine","0x01", obj).getBytes(), -1, 0);

                        Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                    }
                    ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                    // Both toast paths end here, leaving only the main screen after a successful
                    // reset.
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            }
            // 未登录时获取随机用户信息
            case 5150: {
                LoadingDialog.getInstance(this).dismiss();
                // The reply is read as a JSON text holding a "GetRandomUser" object whose "Info"
                // string is passed to FunSDK.DecDevRandomUserInfo.
                String randomUserJson = ByteUtils.bytesToString(msgContent.pData);
                boolean canCaractorLogin = false;
                if (!DeviceUtils.isNullOrEmpty(randomUserJson)) {
                    JSONObject randomUserObj = JSON.parseObject(randomUserJson);
                    if (randomUserObj != null) {
                        JSONObject userJson = randomUserObj.getJSONObject("GetRandomUser");
                        if (userJson != null) {
                            String info = userJson.getString("Info");
                            // An empty result, a failed PasswordBean decode or a missing user or
                            // password all leave canCaractorLogin false.
                            String debugTest = FunSDK.DecDevRandomUserInfo(getDevId(), info);
                            String loginName = null;
                            String pass = null;
                            if (!DeviceUtils.isNullOrEmpty(debugTest)) {
                                PasswordBean bean = PasswordBean.decEncode(debugTest);
                                if (bean != null) {
                                    loginName = bean.getUser();
                                    pass = bean.getPwd();
                                }
                            }
                            boolean isLoginNotEmpty = !TextUtils.isEmpty(loginName);
                            boolean isPassNotEmpty = !TextUtils.isEmpty(pass);
                            // Both the user name and the password must be non-empty before they
                            // are stored and the password-setting screen opens with the login name
                            // field shown.
                            boolean loginSuccess = isLoginNotEmpty && isPassNotEmpty;
                            if (loginSuccess) {
                                canCaractorLogin = true;
                                DeviceUtils.setDevLoginInfo(getDevId(), loginName, pass);
                                Intent intent = new Intent(this, SetDevPsdActivity.class);
                                intent.putExtra("fromActivity", DevSettingActivity.class.getSimpleName());
                                intent.putExtra("isShowLoginNameEt", true);
                                startActivity(intent);
                            }
                        }
                    }
                }
                // Any failure along the parse chain falls back to the regular password management
                // screen, so a tap on psd_manage always ends on one of the two screens.
                if (!canCaractorLogin) {
                    startActivity(new Intent(this, DevPsdManageActivity.class));
                }
                break;
            }
            default:
                break;
        }
        // Every message id, handled or not, returns 0.
        return 0;
    }

    /**
     * Runs setup in an order the code needs: the layout is set before views are looked up, and the
     * views are bound before the refresh and ability callbacks touch them.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.dev_set);
        // 注册事件通知
        EventBus.getDefault().register(this);
        // Binds views and listeners before refreshDeviceInfo, whose replies write to
        // smartDeviceItem, alarmItem and the other fields set here.
        initViews();
        // Starts the config and firmware requests whose answers fill the entries later; the reset
        // button stays disabled until SystemInfo returns.
        refreshDeviceInfo();
        queryServiceSupport();
    }

    /**
     * Requests the "xmc.service" abilities and hands one result map to both entry updaters; a null
     * map leaves both entries as the layout left them.
     */
    public final void queryServiceSupport() {
        // The boolean passed here is true while the ext_aliele tap passes false; what that flag
        // changes is decided inside AbilityManager.
        AbilityManager.getInstance().queryAbilities(this, getDevId(), true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> abilities) {
                if (abilities == null) {
                    return;
                }
                updateCloudStorageEntry(abilities);
                updateAlieleEntry(abilities);
            }
        }, "xmc.service");
    }

    /**
     * Chooses the aliele entry's state by priority: enabled and unexpired, then enabled, then
     * supported, otherwise hidden; the entry is left unchanged for devices that are not the master
     * device.
     */
    public final void updateAlieleEntry(Map<String, Object> abilities) {
        if (abilities != null) {
            try {
                // Returns before any visibility change, so on other devices the entry keeps its
                // layout default.
                if (!DataCenter.getInstance().isMasterDevice(getDevId())) {
                    return;
                }
                boolean aliaeleSupport = false;
                if (abilities.containsKey("ext.aliele.support")) {
                    aliaeleSupport = (boolean) abilities.get("ext.aliele.support");
                }
                boolean enable = false;
                if (abilities.containsKey("ext.aliele.enable")) {
                    enable = (boolean) abilities.get("ext.aliele.enable");
                }
                boolean isNotDue = false;
                // Without an expiry value isNotDue stays false, so an enabled service with no
                // expiry falls to the out-of-date state.
                if (abilities.get("ext.aliele.expirationtime") != null) {
                    long dueTime = Long.parseLong(abilities.get("ext.aliele.expirationtime").toString());
                    // Expiry is in epoch seconds; for example an expiry of 500 against a current
                    // time of 400 leaves 100 seconds, so with enable true the entry shows as in
                    // normal use.
                    isNotDue = enable && (dueTime - (System.currentTimeMillis() / 1000) > 0);
                }
                // Each visible state also shows the ll_cloud container, which holds this entry and
                // the cloud storage entry.
                if (isNotDue) {
                    alieleItem.setVisibility(View.VISIBLE);
                    setViewVisibility2(R.id.ll_cloud, View.VISIBLE);
                    alieleItem.setRightText(FunSDK.TS("in_normal_use"));
                    alieleItem.setRightTextColor(getResources().getColor(R.color.healthy_green));
                } else if (enable) {
                    alieleItem.setVisibility(View.VISIBLE);
                    setViewVisibility2(R.id.ll_cloud, View.VISIBLE);
                    alieleItem.setRightText(FunSDK.TS("out_of_date"));
                    alieleItem.setRightTextColor(getResources().getColor(R.color.invalid_red));
                } else if (aliaeleSupport) {
                    alieleItem.setVisibility(View.VISIBLE);
                    setViewVisibility2(R.id.ll_cloud, View.VISIBLE);
                    alieleItem.setRightText(FunSDK.TS("not_opened"));
                    alieleItem.setRightTextColor(getResources().getColor(R.color.hint_color));
                } else {
                    alieleItem.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Called with a non-null map only; a missing support key counts as no cloud service.
     */
    public final void updateCloudStorageEntry(Map<String, Object> abilities) {
        boolean hasCloudService = false;
        if (abilities.containsKey("xmc.service.support")) {
            hasCloudService = (boolean) abilities.get("xmc.service.support");
        }
        // Requires both cloud support and the master device; the ll_cloud container is shown here
        // but never hidden, since the aliele entry may also need it.
        if (hasCloudService && DataCenter.getInstance().isMasterDevice(getDevId())) {
            cloudStorageItem.setVisibility(View.VISIBLE);
            setViewVisibility2(R.id.ll_cloud, View.VISIBLE);
        } else {
            cloudStorageItem.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a full reload: shows the loading dialog, sends both config requests answered in
     * OnFunSDKResult, starts a firmware query answered in onFirmwareInfo, and resets
     * defaultConfig.
     */
    public final void refreshDeviceInfo() {
        LoadingDialog.getInstance(this).show();
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
        // Re-fetching the singleton on every refresh keeps deviceManager non-null once any refresh
        // has run.
        deviceManager = FirmwareInfoManager.getInstance(this);
        deviceManager.queryFirmwareInfo(getDevId());
        // A fresh bean on every refresh means a reset sends values set only by the reset dialog,
        // not left over from a previous request.
        defaultConfig = new DefaultConfigBean();
    }

    /**
     * Binds every entry to its field, routes taps to onPageEvent, and sets the visibility that
     * does not wait for device replies.
     */
    public final void initViews() {
        titleBar = findViewById(R.id.dev_set_title);
        basicSetItem = (ListSelectItem) findViewById(R.id.basic_set);
        psdManageItem = (ListSelectItem) findViewById(R.id.psd_manage);
        alarmItem = (ListSelectItem) findViewById(R.id.dync_alarm);
        storageManageItem = (ListSelectItem) findViewById(R.id.storage_manage);
        recordSetItem = (ListSelectItem) findViewById(R.id.record_set);
        advancedSetItem = (ListSelectItem) findViewById(R.id.advanced_set);
        generalItem = (ListSelectItem) findViewById(R.id.general);
        networkSettingItem = (ListSelectItem) findViewById(R.id.net_work_setting);
        passwordAndPermItem = (ListSelectItem) findViewById(R.id.psd_and_per);
        doorLockPowerItem = (ListSelectItem) findViewById(R.id.door_lock_power);
        doorLockSceneItem = (ListSelectItem) findViewById(R.id.door_lock_scene);
        cloudStorageItem = (ListSelectItem) findViewById(R.id.storage_cloud);
        smartDeviceItem = (ListSelectItem) findViewById(R.id.smart_device_set);
        oneKeyMaskItem = (ListSelectItem) findViewById(R.id.one_key_mask_video);
        timingSleepItem = (ListSelectItem) findViewById(R.id.timing_sleep);
        alieleItem = (ListSelectItem) findViewById(R.id.ext_aliele);
        tipButton = (Button) findViewById(R.id.about_tip);
        cameraLinkItem = (ListSelectItem) findViewById(R.id.basic_camera_link);
        blueButtonItem = (ListSelectItem) findViewById(R.id.lis_blue_button_manager);
        voiceItem = (ListSelectItem) findViewById(R.id.set_voice);

        // The title bar's back action only finishes this activity.
        titleBar.setLeftClick(() -> closeActivity());
        basicSetItem.setOnClickListener(this);
        psdManageItem.setOnClickListener(this);
        alarmItem.setOnClickListener(this);
        storageManageItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);
        advancedSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        networkSettingItem.setOnClickListener(this);
        passwordAndPermItem.setOnClickListener(this);
        doorLockPowerItem.setOnClickListener(this);
        doorLockSceneItem.setOnClickListener(this);
        cloudStorageItem.setOnClickListener(this);
        smartDeviceItem.setOnClickListener(this);
        oneKeyMaskItem.setOnClickListener(this);
        timingSleepItem.setOnClickListener(this);
        alieleItem.setOnClickListener(this);
        cameraLinkItem.setOnClickListener(this);
        blueButtonItem.setOnClickListener(this);
        voiceItem.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);

        // The reset button starts disabled and is enabled by showAboutTip once a SystemInfo reply
        // has parsed.
        setViewEnabled(R.id.about_tip, false);
        tipButton.setOnClickListener(this);

        if (DataCenter.getInstance().isAlarmSupported(this)) {
            alarmItem.setVisibility(View.VISIBLE);
        } else {
            alarmItem.setVisibility(View.GONE);
        }

        // Password management is hidden only for an enc-token device that has no local token; the
        // same rule is applied again in updateDoorlock.
        boolean has = DataCenter.getInstance().isEncTokenDevice(getDevId());
        String key = FunSDK.DevGetLocalEncToken(getDevId());
        if (has && TextUtils.isEmpty(key)) {
            psdManageItem.setVisibility(View.GONE);
        } else {
            psdManageItem.setVisibility(View.VISIBLE);
        }

        // Both root containers are bound because taps may land on either one depending on where
        // the user touches.
        rootScrollView = findViewById(R.id.layoutRootSv);
        rootScrollView.setOnClickListener(this);
        rootView = findViewById(R.id.layoutRoot);
        rootView.setOnClickListener(this);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Called after SystemInfo parses, so systemInfo is set by then and the reset button becomes
     * usable.
     */
    public final void showAboutTip() {
        if (systemInfo != null) {
            setViewEnabled(R.id.about_tip, true);
        }
    }

    public final void refreshDoorLockEntries() {
        // The scene entry shows once a lock is joined; door lock entries are enabled only for
        // accounts with manage permission. The icon is
        // swapped inside post() so that it runs after layout has created the left image.
        boolean isCloud = ShareModel.isMasterAccount(this, getDevId());
        // The same master-account result drives the enabled state of both entries and the power
        // icon choice below.
        doorLockPowerItem.setEnabled(isCloud);
        doorLockSceneItem.setEnabled(isCloud);
        doorLockSceneItem.setVisibility(View.VISIBLE);
        // The icon change is posted to the view's queue instead of done directly, so it runs after
        // the view is ready, as the comment above explains.
        doorLockPowerItem.post(new Runnable() {
            @Override
            public void run() {
                doorLockPowerItem.getImageLeft().setBackgroundResource(isCloud ? R.drawable.contact_power : R.drawable.contact_power_off);
            }
        });
    }

    /**
     * Asks the door lock SDK whether a lock is added to this device; the loading dialog is shown
     * for the call and dismissed on both success and failure.
     */
    public final void queryDoorLockAdded() {
        LoadingDialog.getInstance(DevSettingActivity.this).show();
        DoorLockSdkManager.getInstance().isDoorLockAdded(getDevId(), new ResultCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(DoorLockAdded result) {
                LoadingDialog.getInstance(DevSettingActivity.this).dismiss();
                if (result == null) {
                    return;
                }
                // A null result or ADD false leaves the entries as they are; only an added lock
                // hides the password entries and shows the door lock scene entry.
                if (result.ADD) {
                    passwordAndPermItem.setVisibility(View.GONE);
                    psdManageItem.setVisibility(View.GONE);
                    doorLockPowerItem.setVisibility(View.GONE);
                    refreshDoorLockEntries();
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent msgContent, String errorMsg) {
                LoadingDialog.getInstance(DevSettingActivity.this).dismiss();
            }
        });
    }

    /**
     * Undoes the registrations made during setup: the EventBus subscription from initViews, the
     * door lock manager and the firmware callback.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Released on every destroy, including when no door lock query was made.
        DoorLockSdkManager.getInstance().release();

        if (deviceManager != null) {
            deviceManager.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Permission may have changed on another screen, so the door lock entries are rechecked
        // on return while the door lock entries are shown.
        if (doorLockSceneItem.getVisibility() == View.VISIBLE) {
            refreshDoorLockEntries();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag before reloading, so a single onFinished causes only one refresh on the
        // next resume.
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshDeviceInfo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs on the main thread, so it can change view visibility directly when the event is posted
     * from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDoorlock(DoorlockUpdate up) {
        // Events for other devices are ignored.
        if (up.devId.equals(getDevId())) {
            if (up.noDoorlock) {
                passwordAndPermItem.setVisibility(View.GONE);

                // When the lock is gone, password management is restored with the same enc-token
                // rule used in initViews, and both door lock entries are hidden.
                boolean has = DataCenter.getInstance().isEncTokenDevice(getDevId());
                String key = FunSDK.DevGetLocalEncToken(getDevId());

                if (has && TextUtils.isEmpty(key)) {
                    psdManageItem.setVisibility(View.GONE);
                } else {
                    psdManageItem.setVisibility(View.VISIBLE);
                }
                doorLockPowerItem.setVisibility(View.GONE);
                doorLockSceneItem.setVisibility(View.GONE);
            } else {
                // When a lock is present the password and power entries are hidden and the scene
                // entry is shown through refreshDoorLockEntries.
                passwordAndPermItem.setVisibility(View.GONE);
                psdManageItem.setVisibility(View.GONE);
                doorLockPowerItem.setVisibility(View.GONE);

                refreshDoorLockEntries();
            }
        }
    }

    // 标记需要刷新设备信息
    @Override
    public void onFinished() {
        // Only sets the flag; the reload itself happens in onResume, after this screen is in front
        // again.
        pendingRefresh = true;
    }

    /**
     * Updates the about entry only for this screen's device, so replies for other devices are
     * ignored.
     */
    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean firmwareInfo) {
        if (StringUtils.contrast(devId, getDevId())) {
            // A non-null firmware info shows the new-version label; null clears the label to an
            // empty string.
            generalItem.setRightText(firmwareInfo != null ? FunSDK.TS("new_version") : "");
        }
    }
}
