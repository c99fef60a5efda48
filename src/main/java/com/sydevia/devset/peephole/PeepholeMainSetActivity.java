/*
 * Settings screen for a device that must be woken up before it can be configured. initViews builds
 * the setting rows, then starts a wake-up through IDRModel. A successful wake-up calls
 * loadSystemFunctions, which shows or hides rows from the device's function set and queries
 * abilities to decide whether the cloud storage row appears. Row taps reach onPageEvent, which
 * opens the matching setting screen. The wake-up and battery callbacks map SDK error codes to a
 * password dialog whose retry wakes the device again. The intent extra
 * "is_activity_destroy_sleep_dev" ties together the low-power prompt after loading or restarting
 * and sending the device back to sleep when the screen is destroyed.
 */
package com.sydevia.devset.peephole;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.BatteryStorageResult;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.LowPowerPrompt;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.advanced.AdvancedActivity;
import com.sydevia.devset.idr.basicset.BasicSetActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.dialog.AppDialogs;

import common.DeviceUtils;
import common.PreferenceHelper;
import app.util.NetworkUtils;
import app.share.presenter.ShareModel;
import app.AppContext;
import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;
import app.store.PrefsStore;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import alarm.push.AlarmPushManager;
import alarm.push.ListenerHelper;
import alarm.push.StateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PeepholeMainSetActivity extends BaseActivity{
    /**
     * Holds every row created in initItemViews so that listeners can be attached in one loop. It
     * stays null until initItemViews runs.
     */
    public List<ListSelectItem> itemList;
    public AlarmPushManager devPushManager;

    public ListSelectItem basicSetItem;
    public ListSelectItem pwdSetItem;
    public ListSelectItem storageSetItem;
    public ListSelectItem storageCloudItem;
    public ListSelectItem advancedSetItem;
    public ListSelectItem alarmSetItem;
    public ListSelectItem callSetItem;
    public ListSelectItem humanDetectionItem;
    public ListSelectItem motionDetectionItem;
    public ListSelectItem sensoryInteractionItem;
    public ListSelectItem noDisturbItem;
    public ListSelectItem aboutItem;
    public ListSelectItem intervalManagerItem;
    public ListSelectItem noticeCallReservationItem;
    public ListSelectItem doorLockPowerItem;

    /**
     * Created in initData and then used by onResume, onStop, onRestart and onDestroy, so those
     * lifecycle methods rely on initViews having run first.
     */
    public IDRModel idrModel;
    /**
     * Filled from the "storage" extra in initData, and replaced by any BatteryStorageResult posted
     * on EventBus. This class stores it but never reads it.
     */
    public BatteryStorageResult batteryStorageResult;
    /**
     * Created lazily by loadSystemFunctions, so onDestroy releases it only when it is non-null.
     */
    public FunSdkConfigManager systemFunctionModel;
    public SystemFunctionBean systemFunctionBean;



    /**
     * lastSetting travels as the "storage" extra and is read back in initData, where
     * Integer.MIN_VALUE means absent. Passing Integer.MIN_VALUE itself therefore creates no
     * BatteryStorageResult. itemFromHostList becomes the flag that controls the low-power prompt
     * and the sleep-on-destroy behaviour.
     */
    public static void launchPeepholeMainSet(Context context, int lastSetting,boolean itemFromHostList) {
        Intent intent = new Intent(context, PeepholeMainSetActivity.class);
        intent.putExtra("storage", lastSetting);
        intent.putExtra("is_activity_destroy_sleep_dev", itemFromHostList);
        context.startActivity(intent);
    }

    /**
     * Confirm action of the deleted-device dialog: it notifies EventBus subscribers with
     * MessageEvent(3) and then closes this screen.
     */
    private void onDeviceDeletedConfirmed(View view) {
        EventBus.getDefault().post(new MessageEvent(3));
        finish();
    }

    /**
     * Turns a tap on a row's right-hand part into an ordinary click on the row, so both taps reach
     * the same click handling.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem v, View vRight) {
            v.performClick();
        }
    };

    public static void wakeUpDeviceFor(PeepholeMainSetActivity activity, int type) {
        activity.wakeUpDevice(type);
    }

    /**
     * The "Searching" loading is shown only when idrModel.onCreate returns true. The first wake-up
     * in initData ignores that result and shows its own "Waking_up" loading instead.
     */
    private void wakeUpDevice(int type) {
        // Wakeup Idr Device
        if (idrModel.onCreate(wakeUpCallback)) {
            getHelper().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * Handed to ErrorManager when loading the system functions fails. A status change hides the
     * helper and retries loadSystemFunctions; when finished, it passes itself to ListenerHelper.
     */
    public StateListener verifyListener = new StateListener() {
        @Override
        public void onStatusChanged(int state) {
            getHelper().dismiss();
            loadSystemFunctions();
        }

        @Override
        public void onFinished() {
            ListenerHelper.handleListener(this);
        }
    };

    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {

        @Override
        public void onSuccess(Boolean result) {
            // Only login types 2 and 3 dismiss the loading here. For other types, neither this
            // callback nor the success path of loadSystemFunctions dismisses it.
            if (DataCenter.getInstance().getLastLoginType(PeepholeMainSetActivity.this) == 2
                    || 3 == DataCenter.getInstance().getLastLoginType(PeepholeMainSetActivity.this)) {
                getHelper().dismissLoading();
            }
            loadSystemFunctions();
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getHelper().dismissLoading();
            // arg1 values -11301 and -11318 open the dialog with type 2 (device password title),
            // -11302 opens it with type 1 (user and password title), and any other value only
            // shows a toast. batteryInfoCallback.onError uses the same mapping.
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showPwdErrorDialog(2, msg);
                    break;
                case -11302:
                    showPwdErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        // Unlike batteryInfoCallback, a failure here only hides the loading, whatever the
        // errorCode.
        @Override
        public void onFail(int errorCode) {
            getHelper().dismissLoading();

        }

        @Override
        public void onStartWakeUp() {

        }
    };

    @Override
    public void onPageEvent(int id) {
        Intent intent;
        switch (id) {
            case R.id.pwd_set:
                intent = new Intent(PeepholeMainSetActivity.this, PassAndPermActivity.class);
                startActivity(intent);
                break;

            case R.id.basic_set:
                intent = new Intent(PeepholeMainSetActivity.this, BasicSetActivity.class);
                startActivity(intent);
                break;
            case R.id.storage_set:
                intent = new Intent(PeepholeMainSetActivity.this, DevStorageSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.storage_cloud:
                // Network type 0 is treated as offline; the early return opens nothing.
                if (NetworkUtils.getNetworkType(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }
                boolean isSupportCloudPic = AbilityManager
                        .getInstance()
                        .checkConfigSupport(PeepholeMainSetActivity.this,
                                getDevId(), "xmc.css.pic.support", false, null);
                boolean isSupportCloudVideo = AbilityManager
                        .getInstance()
                        .checkConfigSupport(PeepholeMainSetActivity.this,
                                getDevId(), "xmc.css.vid.support", false, null);
                // A non-master account on a device that supports cloud pictures or videos gets
                // only a tip. For example, a shared user on a device with picture support alone
                // sees the toast. Master accounts, or devices with neither ability, open the cloud
                // web page.
                if (!ShareModel.isMasterAccount(this, getDevId())
                        && (isSupportCloudPic || isSupportCloudVideo)) {
                    Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                } else {
                    // DeviceUtils.useNewCloudWeb picks between the two web activities; both
                    // receive the same "index" routing extra.
                    if (DeviceUtils.useNewCloudWeb()) {
                        intent = new Intent(this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(this, OldCloudWebActivity.class);
                    }
                    intent.putExtra("routing", "index");
                    startActivity(intent);
                }
                break;
            case R.id.advanced_set:
                intent = new Intent(PeepholeMainSetActivity.this, AdvancedActivity.class);

                startActivity(intent);
                break;
            case R.id.about_set:

                intent = new Intent(PeepholeMainSetActivity.this, DevAboutSettingActivity.class);
                startActivity(intent);

                break;

            case R.id.alarm_set:
                intent = new Intent(this, DoorLockNoticeActivity.class);
                startActivity(intent);

                break;
            case R.id.no_disturb:
                intent = new Intent(this, NoDisturbActivity.class);
                startActivity(intent);
                break;
            case R.id.human_detection_set:
                intent = new Intent(this, HumanDetectionActivity.class);
                startActivity(intent);
                break;
            case R.id.door_lock_power:
                intent = new Intent(this, ContactsPowerActivity.class);
                startActivity(intent);

                break;

            case R.id.notice_call_reservation:
                intent = new Intent(this, CallListActivity.class);
                startActivity(intent);

                break;

            case R.id.interval_manager:
                intent = new Intent(this, IntervalManagerActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Result 5072 hides the loading and re-evaluates the alarm row. The extra arg1 check
            // -604118 then shows a dialog whose confirm posts the event and finishes the screen.
            case 5072:
                getHelper().dismissLoading();
                refreshAlarmState();
                if (msg.arg1 == -604118) {
                    AppDialogs.showSimpleConfirmDialog(PeepholeMainSetActivity.this,
                            FunSDK.TS("Dev_Has_Been_Delete"), v -> onDeviceDeletedConfirmed(v));
                }
                break;
        }

        return 0;
    }

    /**
     * Only the master account may use the alarm row. The icon change is posted to the view's
     * queue, so it runs on the view's thread after pending layout work.
     */
    public final void refreshAlarmState() {
        boolean isCanSubscribe = ShareModel.isMasterAccount(this, getDevId());
        alarmSetItem.setEnabled(isCanSubscribe);
        alarmSetItem.post(new Runnable() {
            @Override
            public void run() {
                alarmSetItem.getImageLeft().setBackgroundResource(
                        isCanSubscribe ? R.drawable.devset_alarm : R.drawable.devset_alarm_off);
            }
        });
        // This clean-up runs only when push was previously on for this device. For example, a
        // shared account with "device_push_<id>" true gets that flag set to false, the subscribe
        // status set to 1, and the device unlinked from push.
        if (!isCanSubscribe && PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false)) {
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), false);
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), 1);
            devPushManager.unlinkDev(getDevId(), 0);

        }
    }

    /**
     * Runs after a successful wake-up and after a verifyListener retry, so it may run more than
     * once. The config manager is created only on the first call.
     */
    public final void loadSystemFunctions() {

        if (systemFunctionModel == null) systemFunctionModel = new FunSdkConfigManager();
        systemFunctionModel.requestSystemFunction(getDevId(), new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean result) {
                systemFunctionBean = result;
                // A null result skips the row visibility updates, but the cloud check and the
                // master-account query below still run.
                if(result!=null){
                    //hide no dis tub item
                    noDisturbItem.setVisibility(result.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                    humanDetectionItem.setVisibility(result.OtherFunction.SupportPirAlarm?View.VISIBLE:View.GONE);
                    intervalManagerItem.setVisibility(result.OtherFunction.SupportIntervalWakeUp?View.VISIBLE:View.GONE);
                    noticeCallReservationItem.setVisibility(result.OtherFunction.SupportReserveWakeUp?View.VISIBLE:View.GONE);
                }

                reloadCloudService();
                // The empty branch means the low-power prompt is requested only when the screen
                // was opened with the "is_activity_destroy_sleep_dev" flag set.
                if (!getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                } else {
                    idrModel.receiveBatteryInfo(new LowPowerPrompt(PeepholeMainSetActivity.this, idrModel.getSN()));
                }
                // The answer arrives asynchronously through OnFunSDKResult, which refreshes the
                // alarm row.
                FunSDK.SysIsDevMasterAccountFromServer(getFunSdkId(), getDevId(), 0);

            }

            @Override
            public void onFailure(Message msg, MsgContent msgContent, String errMsg) {
                getHelper().dismissLoading();

                // When both the message and its content exist, ErrorManager handles the error and
                // may retry through verifyListener. Otherwise a non-empty errMsg is shown as a
                // toast. If neither is available, the failure is silent apart from the dismissed
                // loading.
                if (msg != null && msgContent != null) {
                    ErrorManager.getInstance().handleLoginError(
                            msg.what,
                            msg.arg1,
                            msgContent.str,
                            true,
                            verifyListener);
                } else if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(PeepholeMainSetActivity.this, errMsg, Toast.LENGTH_LONG).show();
                }
            }

        });
    }

    /**
     * Types 1 and 2 choose the dialog title; any other type leaves the title empty. The dialog's
     * retry action is wakeUpDevice, which feeds a new attempt back into wakeUpCallback.
     */
    public final void showPwdErrorDialog(int type, Message msg) {
        String title = "";
        switch (type) {
            case 1://用户名密码
                title = FunSDK.TS("TR_Dlg_User_Pwd_Error_Title");
                break;
            case 2:
                title = FunSDK.TS("input_device_psd");
                break;
        }
        AppDialogs.showDeviceLoginErrorDialog(
                AppContext.get(),
                DataCenter.getInstance().getDeviceByMac(getDevId()),
                msg.what,
                title,
                type,
                true,
                this::wakeUpDevice,
                true);
    }

    /**
     * The loading is shown before the wake-up starts so that the callbacks have something to
     * dismiss. devPushManager must exist before refreshAlarmState can unlink push.
     */
    public final void initData() {
        getHelper().show(FunSDK.TS("Waking_up"));
        devPushManager = new AlarmPushManager(this, this);
        // Wakeup Idr Device
        idrModel = new IDRModel(this, 21, getDevId());
        idrModel.onCreate(wakeUpCallback);

        // Integer.MIN_VALUE is the default that marks a missing "storage" extra; only a real value
        // creates a BatteryStorageResult.
        int type = getIntent().getIntExtra("storage", Integer.MIN_VALUE);
        if (type != Integer.MIN_VALUE) {
            batteryStorageResult = new BatteryStorageResult(type);
        }
    }

    /**
     * Must run before initData, because the wake-up callbacks and loadSystemFunctions write to the
     * row fields assigned here.
     */
    public final void initItemViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                PeepholeMainSetActivity.this.finish();
            }
        });

        itemList = new ArrayList<>();
        itemList.add(basicSetItem = findViewById(R.id.basic_set));
        itemList.add(pwdSetItem = findViewById(R.id.pwd_set));
        itemList.add(advancedSetItem = findViewById(R.id.advanced_set));
        itemList.add(storageSetItem = findViewById(R.id.storage_set));
        itemList.add(alarmSetItem = findViewById(R.id.alarm_set));
        itemList.add(callSetItem = findViewById(R.id.call_set));
        itemList.add(humanDetectionItem = findViewById(R.id.human_detection_set));
        itemList.add(motionDetectionItem = findViewById(R.id.motion_detection_set));
        itemList.add(sensoryInteractionItem = findViewById(R.id.sensory_interaction_set));
        itemList.add(noDisturbItem = findViewById(R.id.no_disturb));
        itemList.add(aboutItem = findViewById(R.id.about_set));
        itemList.add(storageCloudItem = findViewById(R.id.storage_cloud));
        itemList.add(intervalManagerItem = findViewById(R.id.interval_manager));
        itemList.add(noticeCallReservationItem = findViewById(R.id.notice_call_reservation));
        itemList.add(doorLockPowerItem = findViewById(R.id.door_lock_power));
        // Every row sends its clicks to this activity and its right-hand taps to
        // rightClickListener.
        for (int x = 0; x < itemList.size(); x++) {
            itemList.get(x).setOnClickListener(this);
            itemList.get(x).setOnRightClick(rightClickListener);
        }
        // The alarm row is visible only for a logged-in user; refreshAlarmState later decides
        // whether it is enabled.
        if (DataCenter.getInstance().isLoggedIn(this)) {
            alarmSetItem.setVisibility(View.VISIBLE);
        } else {
            alarmSetItem.setVisibility(View.GONE);
        }
        // The password row needs modify permission and an empty local encryption token; failing
        // either condition hides it.
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId()) &&
                TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId())))
            pwdSetItem.setVisibility(View.VISIBLE);
        else
            pwdSetItem.setVisibility(View.GONE);
    }

    /**
     * A null ability map returns early and leaves the row's visibility unchanged. A missing
     * "xmc.service.support" key counts as unsupported and hides the row, as does lacking cloud web
     * view permission.
     */
    public final void reloadCloudService() {
        AbilityManager.getInstance().queryAbilities(this, getDevId(), true, new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> ops) {
                        if (ops == null) {
                            return;
                        }

                        boolean isCloudServiceSupported = false;
                        if (ops.containsKey("xmc.service.support")) {
                            isCloudServiceSupported = (boolean) ops.get("xmc.service.support");
                        }


                        if (isCloudServiceSupported && DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
                            storageCloudItem.setVisibility(View.VISIBLE);
                        } else {
                            storageCloudItem.setVisibility(View.GONE);
                        }
                    }

                },
                "xmc.service");

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The EventBus registration happens before initData, so a BatteryStorageResult posted
        // during start-up reaches receiverStorageBttery. onDestroy undoes it.
        setContentView(R.layout.peephole_set_main_act);
        EventBus.getDefault().register(this);
        initItemViews();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only screens opened with the flag send the device to sleep: the tag is removed, the
        // device is queued for sleep, and its wake state is posted.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            // 断开设备并处于休眠状态
            PrefsStore.removeTag(getDevId());
            IDRModel.addToSleepQueue(this, getDevId());
            int weakUpState = idrModel.getWeakUpState();
            // State 10000 is reported as 10003, and every other state is posted unchanged. For
            // example, getWeakUpState returning 10000 posts IDRStateResult(id, 10003).
            if (weakUpState == 10000) {
                weakUpState = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(getDevId(), weakUpState));
        }
        // clear runs after the wake state has been read, whether or not the flag was set.
        idrModel.clear();
        if (systemFunctionModel != null) {
            systemFunctionModel.release();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        getHelper().dismiss();
        // Coming back to this screen repeats the master-account query and the cloud check. The
        // device is handled again through batteryInfoCallback rather than wakeUpCallback.
        FunSDK.SysIsDevMasterAccountFromServer(getFunSdkId(), getDevId(), 0);

        idrModel.onRestart(batteryInfoCallback);
        reloadCloudService();
    }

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

    /**
     * Used only by onRestart. On success it hides the loading and, when the flag is set, repeats
     * the low-power check through reReceiveBatteryInfo.
     */
    public CallBack<Boolean> batteryInfoCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            //关闭弹出框
            getHelper().dismissLoading();
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                idrModel.reReceiveBatteryInfo(new LowPowerPrompt(PeepholeMainSetActivity.this, idrModel.getSN()));
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getHelper().dismissLoading();
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showPwdErrorDialog(2, msg);
                    break;
                case -11302:
                    showPwdErrorDialog(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFail(int errorCode) {
            getHelper().dismissLoading();
            // Only errorCode 3 leaves the screen: a toast is shown, MainActivity is started and
            // this activity finishes. Other codes just hide the loading.
            switch (errorCode) {
                case 3:
                    Toast.makeText(PeepholeMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                    //返回MainActivity
                    startPage(MainActivity.class);
                    finish();
                    break;
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * 接收电池相关信息
     */
    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult storageBttery) {
        // Replaces the stored result with each posted value, so the latest event overrides the one
        // taken from the intent.
        this.batteryStorageResult = storageBttery;
    }



}
