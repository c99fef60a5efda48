/*
 * Builds the settings screen for one battery-powered device. It first wakes the device through
 * IDRModel, then chains FunSDK requests whose answers all arrive in OnFunSDKResult, where each
 * handled answer usually sends the next request. After a wake-up, SystemInfo and SystemFunction
 * are fetched; the SystemFunction answer shows or hides feature rows, then asks for the
 * master-account check, the VideoWidget OSD config and the language list, and the language list
 * leads on to the current language and SystemInfo again. A rename writes the VideoWidget, then the
 * channel titles, then an OSD dot bitmap, then the stored device info, each step started by the
 * previous reply. Lifecycle callbacks forward to IDRModel, and when the launch flag is set
 * onDestroy puts the device back to sleep.
 */
package com.sydevia.devset.idr;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.LowPowerPrompt;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.idr.batteryandworkmode.BatteryWorkModeActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;

import app.errors.ErrorManager;

import bytes.ByteUtils;

import common.ClickDebouncer;
import common.DeviceUtils;
import common.PreferenceHelper;

import app.util.DeviceModelChecker;
import app.util.NetworkUtils;

import app.share.presenter.ShareModel;

import alarm.push.AlarmPushManager;

import app.store.PrefsStore;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import ui.selectlist.SelectListAdapter;

import app.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单独针对IDR的界面进行配置
 */
public class IDRMainSetActivity extends BaseActivity {

    public ListSelectItem basicSetItem; // 基本信息配置
    public ListSelectItem recordSetItem; // 录像设置
    public ListSelectItem devNameItem; // 设备名称
    public ListSelectItem pwdSetItem; // 密码设置
    public ListSelectItem languageItem; // 语言设置
    public ListSelectItem intelligentAlertItem; // 智能提醒
    public ListSelectItem batteryWorkModeItem; // Lowpowermode
    public ListSelectItem intervalManagerItem; // 间隔工作
    public ListSelectItem callReservationItem; // 呼叫预约
    public ListSelectItem noDisturbItem; // 免打扰

    public ListSelectItem keyManagerItem; // 主控锁管理
    public ListSelectItem workModeItem; // 工作模式
    public ListSelectItem voiceVideoItem; // 语音视频
    public ListSelectItem lightSetItem; // 灯光设置
    public ListSelectItem sdCardItem; // SD卡设置
    public ListSelectItem ptzSetItem; // 云台设置
    public ListSelectItem storageCloudItem;// 存储及云服务
    public ListSelectItem aboutSetItem; // 关于设置
    public TextView osdText; // OSD title显示
    public ExtraSpinner<Integer> languageSpinner; // 语言选择
    /**
     * Wakes the device and tracks its wake state; initData creates it with the device id and the
     * constant 21, and the lifecycle callbacks below forward to it.
     */
    public IDRModel idrModel;
    public VideoWidgetBean videoWidget; // OSD title获取对象
    public SDK_TitleDot titleDot; // OSD title更新对象
    /**
     * Channel titles read with command 1048. A rename replaces the entry at the current channel
     * number and writes the whole list back; while this is null a rename ends with Save_Failed
     * after the OSD write.
     */
    public List<String> channelTitles;
    /**
     * Language codes from the MultiLanguage reply; spinner positions and their Integer user data
     * are indexes into this array.
     */
    public String[] languages; // 本地语言栏
    /**
     * Whole JSON object from the General.Location.Language reply; a spinner choice edits its one
     * key and sends the object back, so no language write can happen before this reply arrives.
     */
    public JSONObject languageConfig; // 语言设置
    public AlarmPushManager pushManager;
    public boolean isSharedDev; // 是共享设备
    public DefaultConfigBean defaultConfig; // 恢复默认
    public Button resetButton;
    /**
     * Reused parser for SystemInfo replies; initData creates it before the first request, so the
     * SystemInfo branch can call it without a null check.
     */
    public HandleConfigData<Object> systemInfoConfig;
    /**
     * Parsed SystemInfo; once set, enableAboutTip turns on the factory-reset button.
     */
    public SystemInfoBean systemInfo;
    /**
     * Sends a tap on a row's right-hand part to the row's own click, so both parts run the same
     * click handler set in setupViews.
     */
    public ListSelectItem.OnRightClickListener onRightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View view) {
            // 传递点击事件
            item.performClick();
        }
    };

    /**
     * Callback for the first wake-up from initData and for the retry in startSearching. On success
     * it asks for SystemInfo and SystemFunction, which starts the reply chain.
     */
    public CallBack<Boolean> wakeUpCallBack = new CallBack<Boolean>() {//唤醒回调
        @Override
        public void onSuccess(Boolean result) {

            // The progress dialog is closed here only for login types 2 and 3; for other types it
            // stays up while the config requests run.
            if ((DataCenter.getInstance().getLastLoginType(IDRMainSetActivity.this) == 2) || 3 == DataCenter.getInstance().getLastLoginType(IDRMainSetActivity.this)) {

                getHelper().dismiss();
            }

            requestDeviceConfigs();
        }

        @Override
        public void onFail(int errorCode) {
            // A failed wake-up only closes the dialog; no configs are requested, so the rows keep
            // their layout defaults.
            getHelper().dismiss();
        }

        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getHelper().dismiss();
            // Codes -11302, -11301 and -11318 open the device login dialog in state 1 or 2 through
            // showPasswordDialog, whose retry wakes the device again; any other code shows
            // Wake_DoorBell_Failed.
            switch (msg.arg1) {
                case -11302:
                    showPasswordDialog(1, msg);
                    break;
                case -11301:
                case -11318:
                    showPasswordDialog(2, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Callback for the wake-up that onRestart starts. It does not request configs again; it only
     * closes the dialog and, with the launch flag set, re-reads battery info.
     */
    public CallBack<Boolean> restartCallBack = new CallBack<Boolean>() {//重新进入页面时的唤醒回调

        @Override
        public void onSuccess(Boolean result) {
            getHelper().dismiss();
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                idrModel.reReceiveBatteryInfo(new LowPowerPrompt(IDRMainSetActivity.this, idrModel.getSN()));
                //获取电池信息
            }

        }

        @Override
        public void onFail(int errorCode) {
            getHelper().dismiss();
            // Error code 3 is the only failure handled specially: a toast, a jump to MainActivity
            // and closing this screen. Other codes only close the dialog.
            if (errorCode == 3) {
                // 设备休眠中 且无法唤醒
                Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startPage(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getHelper().dismiss();
            switch (msg.arg1) {
                case -11302:
                    showPasswordDialog(1, msg);
                    break;
                case -11301:
                case -11318:
                    showPasswordDialog(2, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Starts the screen with a storage value and the flag that decides whether battery info is
     * read and whether onDestroy queues the device for sleep.
     */
    public static void launch(Context context, int storage, boolean flag) {
        Intent intent = new Intent(context, IDRMainSetActivity.class);
        intent.putExtra("storage", storage);
        intent.putExtra("is_activity_destroy_sleep_dev", flag);
        context.startActivity(intent);
    }

    /**
     * Static entries that let code holding the activity run the private reload and search methods;
     * the id is passed through, and the targets do not use it.
     */
    public static void reloadSystemSettingsStatic(IDRMainSetActivity activity, int id) {
        activity.reloadSystemSettings(id);
    }

    public static void reloadDeviceSettingsStatic(IDRMainSetActivity activity, int id) {
        activity.reloadDeviceSettings(id);
    }

    public static void startSearchingStatic(IDRMainSetActivity activity, int id) {
        activity.startSearching(id);
    }

    /**
     * Both reload paths only repeat the SystemInfo and SystemFunction requests, restarting the
     * reply chain; the int parameter lets them serve as the retry callback of the login error
     * dialog.
     */
    private void reloadSystemSettings(int id) {
        requestDeviceConfigs();
    }

    private void reloadDeviceSettings(int id) {
        requestDeviceConfigs();
    }

    /**
     * Restarts the wake-up with wakeUpCallBack; the Searching dialog appears only when
     * IDRModel.onCreate returns true.
     */
    private void startSearching(int id) {
        if (idrModel.onCreate(wakeUpCallBack)) {
            getHelper().showWithText(FunSDK.TS("Searching"));
        }

    }


    /**
     * Routes taps on rows and buttons by view id to sub-screens, dialogs or device commands. The
     * event is dropped when ClickDebouncer reports more than one click for this id.
     */
    @Override
    public void onPageEvent(int id) {
        if (ClickDebouncer.getInstance().getClickCount(this, id) > 1) {
            return;
        }
        if (id == R.id.record_set) {
            this.startActivity(new Intent(this, DevRecordSettingActivity.class));
        } else if (id == R.id.basic_set) {
            Intent intent = new Intent(this, DevBasicSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.lsi_dev_name) {
            // Shared devices can't be renamed: the tap is ignored, in line with the edit arrow
            // that initData hides for them.
            if (isSharedDev) {
                return;
            }
            showModifyNameDialog();
        } else if (id == R.id.pwd_set) {
            startActivity(new Intent(IDRMainSetActivity.this, PassAndPermActivity.class));
        } else if (id == R.id.lsi_dev_language) {
            // 选中
            if (languageSpinner != null) {
                languageItem.refreshCollapseState();
            }
        } else if (id == R.id.intelligent_alert) {
            Intent intent = new Intent(this, DevIntelligentAlertActivity.class);
            this.startActivity(intent);
        } else if (id == R.id.interval_manager) {
            startActivity(new Intent(IDRMainSetActivity.this, IntervalManagerActivity.class));
        } else if (id == R.id.notice_call_reservation) {
            startActivity(new Intent(IDRMainSetActivity.this, CallListActivity.class));
        } else if (id == R.id.no_disturb) {
            startActivity(new Intent(IDRMainSetActivity.this, NoDisturbActivity.class));
        } else if (id == R.id.key_mananger) {
            startActivity(new Intent(IDRMainSetActivity.this, KeyManagerActivity.class));
        } else if (id == R.id.work_mode) {
            startActivity(new Intent(IDRMainSetActivity.this, WorkModeActivity.class));
        } else if (id == R.id.lsi_voice_video_set) {
            AudioAndVideoActivity.launch(IDRMainSetActivity.this);
        } else if (id == R.id.lsi_light_set) {
            LightSettingActivity.launch(this);
        } else if (id == R.id.lsi_sd_card_set) {
            Intent intent = new Intent(IDRMainSetActivity.this, DevStorageSettingActivity.class);
            intent.putExtra("isSd", true);
            startActivity(intent);
        } else if (id == R.id.lsi_ptz_set) {
            PantiltSettingActivity.launch(this);
        } else if (id == R.id.storage_cloud) {
            // A network type of 0 shows the network_disabled toast and stops before any ability
            // check.
            if (NetworkUtils.getNetworkType(IDRMainSetActivity.this) == 0) {
                Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                return;
            }
            // A non-master account is blocked from the cloud page when the device supports cloud
            // pictures or cloud video; with neither ability it may go on.
            boolean hasCloudPicture = AbilityManager.getInstance().checkConfigSupport(this, getDevId(), "xmc.css.pic.support", false, null);
            boolean hasCalreRio = AbilityManager.getInstance().checkConfigSupport(this, getDevId(), "xmc.css.vid.support", false, null);
            if (!ShareModel.isMasterAccount(this, getDevId())
                    && (hasCloudPicture || hasCalreRio)) {
                Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent;
            // DeviceUtils.isNewCloudWebEnabled picks the page class; both pages get the same index
            // routing extra.
            if (DeviceUtils.isNewCloudWebEnabled()) {
                intent = new Intent(this, CloudWebActivity.class);
            } else {
                intent = new Intent(this, OldCloudWebActivity.class);
            }
            intent.putExtra("routing", "index");
            startActivity(intent);
        } else if (id == R.id.about_set) {
            Intent intent = new Intent(this, DevAboutSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.lis_battery_work_mode) {
            startActivity(new Intent(IDRMainSetActivity.this, BatteryWorkModeActivity.class));
        } else if (id == R.id.reboot_dev) {
            // After confirmation, sends an OPMachine Reboot command with command 1450 and, without
            // waiting for a reply, asks the application to finish other activities except
            // MainActivity and opens it.
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Action", "Reboot");
                    FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1450, "OPMachine", 1024, 8000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                    Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                    ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                    startActivity(new Intent(IDRMainSetActivity.this, MainActivity.class));
                }
            }, null);
        } else if (id == R.id.about_tip) { // 恢复出厂设置
            // After confirmation, shows a non-cancelable dialog and sends OPDefaultConfig with
            // setAllConfig(1) applied; the OPDefaultConfig reply under 5129 decides whether a
            // reboot command follows.
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getHelper().show();
                    getHelper().setCancelable(false);
                    defaultConfig.setAllConfig(1);
                    FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "OPDefaultConfig", HandleConfigData.getSendData
                            ("OPDefaultConfig", "0x1", defaultConfig), -1, 20000, 0);

                }
            }, null);
        }
    }

    /**
     * Single entry for FunSDK replies. It switches on msg.what, then on the config name in
     * msgContent.str, and treats a negative msg.arg1 as an error. Most success branches send the
     * next request of the chain, so the screen fills in as replies arrive. The return value is
     * always 0.
     */
    @Override
    public int OnFunSDKResult(final Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Closes the progress dialog and checks the push registration again. Error -604118
            // shows Dev_Has_Been_Delete, and confirming it posts MessageEvent 3 and closes the
            // screen.
            case 5072: {
                getHelper().dismiss();
                checkDevicePushStatus();
                if (msg.arg1 == -604118) {
                    // 设备已从该账号下删除
                    AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("Dev_Has_Been_Delete"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new MessageEvent(3));
                            finish();
                        }
                    });
                }
                break;
            }

            case 5128:
                // Login errors open the device login dialog, whose retry re-requests SystemInfo
                // and SystemFunction; the two retry methods differ only in the dialog text and
                // state, and other errors go to ErrorManager.
                if (msg.arg1 < 0) {
                    switch (msg.arg1) {
                        case -11302:
                            AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(),
                                    DataCenter.getInstance().getDeviceByMac(getDevId()),
                                    msg.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"),
                                    1, true, this::reloadSystemSettings, true);
                            break;
                        case -11301:
                        case -11318:
                            // 需要输入设备密码
                            AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(),
                                    DataCenter.getInstance().getDeviceByMac(getDevId()),
                                    msg.what, FunSDK.TS("input_device_psd"), 2,
                                    true, this::reloadDeviceSettings, true);
                            break;
                        default:
                            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                            break;
                    }
                } else {
                    // SystemFunction reply: each OtherFunction flag shows or hides one feature
                    // row. When parsing fails, none of the follow-up requests below are sent.
                    if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                        HandleConfigData<SystemFunctionBean> result = new HandleConfigData<SystemFunctionBean>();
                        // 查看能力集
                        if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean systemFunctionBean = result.getObj();
                            if (systemFunctionBean != null) {
                                // 判断是否支持 免打扰
                                noDisturbItem.setVisibility(systemFunctionBean.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                                // 间隔工作
                                intervalManagerItem.setVisibility(systemFunctionBean.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                                // 呼叫预约
                                callReservationItem.setVisibility(systemFunctionBean.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                                // 主控锁管理
                                keyManagerItem.setVisibility(systemFunctionBean.OtherFunction.SupportKeySwitchManager ? View.VISIBLE : View.GONE);
                                // 工作模式
                                workModeItem.setVisibility(systemFunctionBean.OtherFunction.SupportLPWorkModeSwitch ? View.VISIBLE : View.GONE);
                                // 电池工作模式
                                batteryWorkModeItem.setVisibility(systemFunctionBean.OtherFunction.SupportLPWorkModeSwitchV2 ? View.VISIBLE : View.GONE);

                                if (intervalManagerItem.getVisibility() == View.VISIBLE ||
                                        callReservationItem.getVisibility() == View.VISIBLE ||
                                        keyManagerItem.getVisibility() == View.VISIBLE ||
                                        workModeItem.getVisibility() == View.VISIBLE ||
                                        noDisturbItem.getVisibility() == View.VISIBLE) {
                                    // 如果包含扩展功能
                                    findViewById(R.id.ll_idr_function).setVisibility(View.GONE);
                                } else {
                                    // 扩展功能全部隐藏的情况
                                    findViewById(R.id.ll_idr_function).setVisibility(View.GONE);
                                }

                                // The light row depends on several flags, so its rule is kept in
                                // updateLightVisibility.
                                updateLightVisibility(systemFunctionBean);
                            }

                            // After the rows are set, the cloud row is checked, battery info is
                            // read if the launch flag is set, and the master-account, OSD and
                            // language requests are sent in this order.
                            updateServiceVisibility();
                            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                                idrModel.receiveBatteryInfo(new LowPowerPrompt(this, idrModel.getSN()));
                                //获取电池信息
                            }

                            FunSDK.SysIsDevMasterAccountFromServer(getFunSdkId(), getDevId(), 0);
                            requestVideoWidget();
                            requestMultiLanguage();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "AVEnc.VideoWidget")) {
                        HandleConfigData<VideoWidgetBean> result = new HandleConfigData<VideoWidgetBean>();
                        if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), VideoWidgetBean.class)) {
                            videoWidget = result.getObj(); // 获取OSD信息
                            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                        } else {
                            // 配置解析错误
                            getHelper().dismiss();
                            Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if ("General.Location.Language".equals(
                            msgContent.str)) {
                        // Current-language reply: selects the spinner position whose code equals
                        // the device value and shows its translated name. With languages
                        // {"English","French"} and value "French", position 1 is chosen; with no
                        // match the spinner keeps its position. SystemInfo is then read again.
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            // 设备获取的多语言配置
                            languageConfig = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                            String language = languageConfig.getString("General.Location.Language");
                            // 语言设置
                            if (languages != null) {
                                for (int i = 0; i < languages.length; i++) {
                                    if (languages[i].equals(language)) {
                                        languageSpinner.setValue(i);
                                        languageItem.setRightText(
                                                FunSDK.TS(language));
                                        break;
                                    }
                                }
                            }
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            // 配置解析错误
                            getHelper().dismiss();
                            Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if (msgContent.str.equals("SystemInfo")) {
                        if (msgContent.pData != null && systemInfoConfig.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) systemInfoConfig.getObj();
                            DataCenter.getInstance().setDeviceStateWithInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                            enableAboutTip();
                        }
                    }
                }
                break;
            // Replies to DevCmdGeneral commands. msgContent.arg3 holds the command id, which
            // separates the 1048 read of the channel titles from the 1046 write.
            case 5131: {
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if ("ChannelTitle".equals(msgContent.str)) {
                        if (msgContent.arg3 == 1048) {
                            HandleConfigData<List<String>> result = new HandleConfigData<List<String>>();
                            // The titles are parsed as a list of String, one entry per channel; a
                            // parse failure closes the screen.
                            if (result.getDataObj(ByteUtils.bytesToString(msgContent.pData), String.class)) {
                                channelTitles = result.getObj();
                            } else {
                                // 配置解析错误
                                getHelper().dismiss();
                                Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else if (msgContent.arg3 == 1046) {
                            // 通道标题设置成功后下发OSD点阵数据
                            byte[] bmp = DeviceUtils.textToDotBuffer(osdText);
                            if (bmp != null) {
                                if (null == titleDot) {
                                    titleDot = new SDK_TitleDot(osdText.getWidth(), osdText.getHeight());
                                }
                                ByteUtils.copyBytes(titleDot.st_3_pDotBuf, bmp);

                                titleDot.st_0_width = (short) osdText.getWidth();
                                titleDot.st_1_height = (short) osdText.getHeight();
                                FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(),
                                        1050, "TitleDot", 1024, 8000
                                        , ByteUtils.structToBytes(titleDot), -1, 0);
                            }
                        }
                    } else if (msgContent.str.equals("TitleDot")) {
                        // TitleDot reply: the last step of a rename. It writes the new name into
                        // the stored device info and pushes it with SysChangeDevInfo; without
                        // stored info it only closes the dialog.
                        SDBDeviceInfo temp = DataCenter.getInstance().getDeviceByMac(getDevId());
                        if (temp == null) {
                            getHelper().dismiss();
                        } else {
                            ByteUtils.stringToBytes(temp.st_1_Devname, devNameItem.getRightText());
                            FunSDK.SysChangeDevInfo(getFunSdkId(), ByteUtils.structToBytes(temp), "", "", 0);
                        }
                    } else if ("MultiLanguage".equals(msgContent.str)) {
                        if (msgContent.pData != null) {
                            JSONObject json = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                            JSONArray Language = (JSONArray) json.get("MultiLanguage");
                            if (Language != null && Language.size() > 0) {
                                languages = Language.toArray(new String[Language.size()]);
                                initLanguageSpinner();
                                //  获取该设备多语言ok
                                languageItem.setVisibility(View.VISIBLE);
                                FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "General.Location.Language", 1024, -1, 8000, 0);
                            } else {
                                getHelper().dismiss();
                                languageItem.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            }
            // Success posts MessageEvent 2 with the device id on EventBus, closes the dialog and
            // shows Save_Success.
            case 5005:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    EventBus.getDefault().post(new MessageEvent(2, getDevId()));
                    getHelper().dismiss();
                    Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;

            // Replies to DevSetConfigByJson writes: the VideoWidget write of a rename, the
            // language write and the factory reset.
            case 5129:
                if (msg.arg1 < 0) {
                    getHelper().dismiss();
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    // 获取到设备响应
                    if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                        // OSD设置成功后同步通道标题
                        if (channelTitles != null && channelTitles.size() > getChannelNumber()) {
                            channelTitles.set(getChannelNumber(), devNameItem.getRightText());
                            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1046, "ChannelTitle", -1, 8000, HandleConfigData.getSendData("ChannelTitle", "0x01", channelTitles).getBytes(), -1, 0);
                        } else {
                            Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    } else if ("General.Location.Language".equals(msgContent.str)) {
                        getHelper().dismiss();
                        Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                    } else if (msgContent.str.equals("OPDefaultConfig")) {
                        // Device types that PrefsStore.isSupportedCode rejects get an explicit
                        // OPMachine Reboot after the reset, and supported types only get the
                        // success toast. Both paths then return to MainActivity.
                        if (!PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(this.getDevId()))) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Action", "Reboot");
                            FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1450, "OPMachine", 1024, 8000, HandleConfigData.getSendData("OPMachine", "0x01", jsonObject).getBytes(), -1, 0);
                            Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                        }
                        ((MyApplication) this.getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                        this.startActivity(new Intent(this, MainActivity.class));
                    }

                }
                break;


        }
        return 0;
    }

    /**
     * For a non-master account whose push registration flag for this device is set, clears the
     * flag, records subscribe status 1 and unlinks the device from push. Master accounts and
     * unregistered devices are left as they are.
     */
    public final void checkDevicePushStatus() {
        if (!ShareModel.isMasterAccount(this, getDevId())) {
            boolean isRegisteredDevicePush = PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false);
            if (isRegisteredDevicePush) {
                PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), false);
                PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 1);
                pushManager.unlinkDev(getDevId(), 0);
            }
        }
    }

    /**
     * Shows the light row when at least one of five features is reported. Four come from the
     * parsed OtherFunction flags; the fifth comes from a FunSDK.GetPellaNia lookup, which counts
     * when it is above 0.
     */
    public final void updateLightVisibility(SystemFunctionBean systemFunctionBean) {
        boolean supportDoubleLightSwitch = systemFunctionBean.OtherFunction.LP4GSupportDoubleLightSwitch;
        boolean supportNotifyLight = systemFunctionBean.OtherFunction.SupportNotifyLight;
        boolean isSupportDNChangeByImage = systemFunctionBean.OtherFunction.SupportDNChangeByImage;
        boolean supportStatusLed = systemFunctionBean.OtherFunction.SupportStatusLed;
        boolean isSupportCloseVoice = FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportCloseVoiceTip") > 0;
        if (isSupportDNChangeByImage
                || supportDoubleLightSwitch
                || supportNotifyLight
                || supportStatusLed
                || isSupportCloseVoice) {
            lightSetItem.setVisibility(View.VISIBLE);
        } else {
            lightSetItem.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the reply chain. Both answers are told apart by config name, so the order in which
     * they arrive doesn't matter here.
     */
    public final void requestDeviceConfigs() {
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(),
                "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * Asks for the device's language list with command 1360; its MultiLanguage reply builds the
     * spinner.
     */
    public final void requestMultiLanguage() {
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
    }

    /**
     * Reads the OSD config that a later rename edits and writes back.
     */
    public final void requestVideoWidget() {
        FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.VideoWidget", 1024, 0, 8000, 0);
    }

    /**
     * setupViews must run before initData, because initData writes the stored name into
     * devNameItem and osdText.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.idrset_main_act);
        setupViews();
        initData();
    }

    /**
     * Queries the xmc.service abilities. The cloud row is shown only when xmc.service.support is
     * true and the account may view the cloud page, and it is left unchanged while the language
     * row shows its left image. A null result leaves the row as it is.
     */
    public final void updateServiceVisibility() {

        // 读取xmc.service能力集
        AbilityManager.getInstance().queryAbilities(IDRMainSetActivity.this, getDevId(), true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> abilities) {
                if (abilities == null) return;
                boolean showCloudWebView = false;
                if (abilities.containsKey("xmc.service.support")) {
                    showCloudWebView = (boolean) abilities.get("xmc.service.support");
                }
                if (showCloudWebView && DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
                    if (!languageItem.isLeftImageVisible()) {
                        storageCloudItem.setVisibility(View.VISIBLE);
                    }
                } else {
                    storageCloudItem.setVisibility(View.GONE);
                }
            }
        }, "xmc.service");

    }

    /**
     * Creates the SystemInfo parser, the reset bean and the push manager before the wake-up, shows
     * Waking_up, then starts IDRModel with wakeUpCallBack. The stored device name fills the name
     * row and the OSD view; a shared device loses its edit arrow, and the flag set here makes
     * onPageEvent ignore rename taps.
     */
    public final void initData() {
        systemInfoConfig = new HandleConfigData<Object>();
        defaultConfig = new DefaultConfigBean();
        getHelper().showWithText(FunSDK.TS("Waking_up"));
        pushManager = new AlarmPushManager(this, this);
        idrModel = new IDRModel(IDRMainSetActivity.this, 21, getDevId());
        idrModel.onCreate(wakeUpCallBack);
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(this.getDevId());
        if (info != null) {
            devNameItem.setRightText(info.getDevName());
            setTitleText(info.getDevName());
            if (info.isSharedDev()) {
                devNameItem.setRightImageVisibility(View.GONE);
                isSharedDev = true;
            }
        }
    }

    /**
     * Builds translated labels and uses each position's own index as user data, so userData in the
     * listener indexes languages directly; three languages give data {0,1,2}. Choosing an item
     * writes that code into languageConfig and sends it, and the choice is dropped if the
     * current-language reply has not arrived yet.
     */
    public final void initLanguageSpinner() {
        String[] menu = new String[languages.length];
        Integer[] data = new Integer[languages.length];
        for (int i = 0; i < languages.length; i++) {
            data[i] = i;
            menu[i] = FunSDK.TS(languages[i]);
        }
        languageSpinner = languageItem.getExtraSpinner();
        languageSpinner.initDataAt(menu, data, R.layout.xm_ui_item_extraspinner_cz);
        languageItem.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(int position, String text, Integer userData) {
                if (languageConfig != null && languages != null) {
                    languageConfig.put("General.Location.Language", languages[userData]);
                    getHelper().show();
                    FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "General.Location.Language", languageConfig.toJSONString(), 0, 8000, 0);
                }
            }
        });
    }

    /**
     * Binds every row to this activity's click handler and to the right-click forwarder, and
     * disables the reset button until SystemInfo is parsed. It also sets the rows whose visibility
     * depends on local permissions or the model, not on device replies.
     */
    public final void setupViews() {
        XTitleBar back = (XTitleBar) findViewById(R.id.dev_set_title);
        // Like onBackPressed, the title-bar back first collapses the language row when its left
        // image shows.
        back.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                if (languageItem.isLeftImageVisible()) {
                    languageItem.refreshCollapseState();
                } else {
                    finish();
                }
            }
        });

        osdText = (TextView) findViewById(R.id.osd_tv);
        List<ListSelectItem> xLists = new ArrayList<ListSelectItem>();

        xLists.add(basicSetItem = (ListSelectItem) findViewById(R.id.basic_set));
        xLists.add(recordSetItem = (ListSelectItem) findViewById(R.id.record_set));
        xLists.add(devNameItem = (ListSelectItem) findViewById(R.id.lsi_dev_name));
        xLists.add(pwdSetItem = (ListSelectItem) findViewById(R.id.pwd_set));
        xLists.add(languageItem = (ListSelectItem) findViewById(R.id.lsi_dev_language));
        //Lowpowermode
        xLists.add(batteryWorkModeItem = (ListSelectItem) findViewById(R.id.lis_battery_work_mode));
        xLists.add(intelligentAlertItem = (ListSelectItem) findViewById(R.id.intelligent_alert));
        xLists.add(intervalManagerItem = (ListSelectItem) findViewById(R.id.interval_manager));
        xLists.add(callReservationItem = (ListSelectItem) findViewById(R.id.notice_call_reservation));
        xLists.add(noDisturbItem = (ListSelectItem) findViewById(R.id.no_disturb));
        xLists.add(keyManagerItem = (ListSelectItem) findViewById(R.id.key_mananger));
        xLists.add(workModeItem = (ListSelectItem) findViewById(R.id.work_mode));
        xLists.add(voiceVideoItem = (ListSelectItem) findViewById(R.id.lsi_voice_video_set));
        xLists.add(lightSetItem = (ListSelectItem) findViewById(R.id.lsi_light_set));
        xLists.add(sdCardItem = (ListSelectItem) findViewById(R.id.lsi_sd_card_set));
        xLists.add(ptzSetItem = (ListSelectItem) findViewById(R.id.lsi_ptz_set));
        xLists.add(aboutSetItem = (ListSelectItem) findViewById(R.id.about_set));
        xLists.add(storageCloudItem = (ListSelectItem) findViewById(R.id.storage_cloud));

        for (int i = 0; i < xLists.size(); i++) {
            xLists.get(i).setOnClickListener(this);
            xLists.get(i).setOnRightClick(onRightClickListener);
        }
        resetButton = (Button) findViewById(R.id.about_tip);
        findViewById(R.id.reboot_dev).setOnClickListener(this);
        setViewEnabled(R.id.about_tip, false);

        resetButton.setOnClickListener(this);

        // 智能提醒显示判断
        if (DataCenter.getInstance().isLoggedIn(this) && (DataCenter.getInstance().hasModifyConfigPermission(getDevId()) || DataCenter.getInstance().hasAlarmPushPermission(getDevId()))) {
            intelligentAlertItem.setVisibility(View.VISIBLE);
        } else {
            intelligentAlertItem.setVisibility(View.GONE);
        }
        // The PTZ row follows DeviceModelChecker for this device and channel.
        if (DeviceModelChecker.supportsPtz(getDevId(), getChannelNumber())) {
            ptzSetItem.setVisibility(View.VISIBLE);
        } else {
            ptzSetItem.setVisibility(View.GONE);
        }

        // 密码显示判断
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId())
                && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            pwdSetItem.setVisibility(View.VISIBLE);
        } else {
            pwdSetItem.setVisibility(View.GONE);
        }
    }

    /**
     * Opens an edit dialog prefilled with the current name. A name that is empty after trimming is
     * ignored; otherwise the row, the title view and the VideoWidget channel title change at once,
     * before the device confirms anything.
     */
    public final void showModifyNameDialog() {
        AppDialogs.showEditDialogWithOptions(this, FunSDK.TS("modify_dev_name"),
                FunSDK.TS("devname_null"), devNameItem.getRightText(), // 当前的设备名称
                devNameItem.getRightText(), 32, new EditTextDialog.OnEditConfirmListener() {
                    @Override
                    public void onConfirm(String string) {
                        if (!StringUtils.isStringNULL(string) && !StringUtils.isStringNULL(string.trim())) {
                            devNameItem.setRightText(string); // 文字显示
                            if (null != videoWidget) {
                                videoWidget.getChannelTitle().setName(string);
                            }

                            setTitleText(string);
                            // 请求设置
                            // Without a fetched VideoWidget, the name is changed only on screen.
                            // No request is sent and no progress dialog is shown.
                            if (null != videoWidget) {
                                getHelper().show();
                                FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "AVEnc.VideoWidget",
                                        HandleConfigData.getSendData(appendChannel("AVEnc.VideoWidget"),
                                                "0x01", videoWidget), getChannelNumber(), 8000, 0);
                            }
                        }
                    }
                });
    }


    /**
     * Maps state 2 and state 1 to their prompt texts and any other state to an empty message. It
     * passes startSearching as the dialog's retry, so the retry wakes the device again.
     */
    public final void showPasswordDialog(int state, Message msg) {
        String message;
        if (state == 2) {
            message = FunSDK.TS("input_device_psd");
        } else if (state == 1) {
            message = FunSDK.TS("TR_Dlg_User_Pwd_Error_Title");
        } else {
            message = "";
        }

        AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), DataCenter.getInstance().getDeviceByMac(getDevId()),
                msg.what, message, state, true, this::startSearching, true);
    }

    /**
     * Rounds the measured text width up to a multiple of 8, since the TitleDot struct takes this
     * view's width. For example, 53.7 px truncates to 53, 53 % 8 is 5, so the width becomes 53 + 8
     * - 5 = 56; a width of 48 stays 48.
     */
    public final void setTitleText(String name) {
        osdText.setText(name);
        float strlen = osdText.getPaint().measureText(name);
        int temp = (int) (strlen);
        // 宽度按8对齐
        if (temp % 8 != 0) {
            temp = (int) (strlen) + 8 - temp % 8;
        }
        osdText.setWidth(temp);
        osdText.requestLayout();
    }

    /**
     * The reset button stays disabled until a SystemInfo reply has been parsed.
     */
    public final void enableAboutTip() {
        if (null != systemInfo) {
            setViewEnabled(R.id.about_tip, true);
        }
    }

    /**
     * Back first collapses the language row when its left image shows; only the next press leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (languageItem.isLeftImageVisible()) {
            languageItem.refreshCollapseState();
            return;
        }
        super.onBackPressed();
    }

    /**
     * With the launch flag set, the device is removed from PrefsStore tags, queued for sleep, and
     * its wake state is posted on EventBus, with state 10000 posted as 10003. The model is cleared
     * in every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            PrefsStore.removeTag(getDevId());
            IDRModel.addToSleepQueue(this, getDevId());
            int wakeUpState = idrModel.getWeakUpState();
            if (wakeUpState == 10000) {
                wakeUpState = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(getDevId(), wakeUpState));
        }
        idrModel.clear();
    }

    /**
     * Coming back to the screen checks the master account again, wakes the device with
     * restartCallBack and refreshes the cloud row; the config chain is not run again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        getHelper().show();
        FunSDK.SysIsDevMasterAccountFromServer(getFunSdkId(), getDevId(), 0);
        idrModel.onRestart(restartCallBack);
        updateServiceVisibility();
    }

    /**
     * onResume and onStop only forward to IDRModel, so the model sees the same visible and hidden
     * states as the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        idrModel.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        idrModel.onStop();
    }

}
