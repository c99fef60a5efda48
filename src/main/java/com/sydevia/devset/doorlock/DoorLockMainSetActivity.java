/*
 * Shows a door lock's settings menu: it builds a list of setting rows, wakes the device through an
 * IDRModel, and then loads the device's capability set to decide which rows stay visible.
 * onCreate2 runs initViews and then initDevice. A successful wake leads to loadSystemFunction,
 * which adjusts the rows, refreshes the cloud row and asks the server whether this account is the
 * device master. That reply arrives in OnFunSDKResult and sets the alarm row. Wake password errors
 * open a password dialog whose listener sends status changes back into stateListener, which
 * reloads the capabilities.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import app.AppContext;
import common.DeviceUtils;
import common.PreferenceHelper;
import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;
import app.errors.ErrorManager;
import doorlock.ui.DoorLockSetListener;
import app.util.NetworkUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import alarm.push.AlarmPushManager;
import alarm.push.ListenerHelper;
import alarm.push.StateListener;
import app.share.presenter.ShareModel;
import app.store.PrefsStore;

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
import com.sydevia.dialog.AppDialogs;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.doorlock.BasicSet.BasicSetActivity;
import com.sydevia.devset.doorlock.advanced.DoorlockAdvancedActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoorLockMainSetActivity extends BaseActivity {
    /**
     * Intent extra key. When it is true, a successful load or restart shows the battery prompt,
     * and onDestroy queues the device for sleep and posts its state on EventBus.
     */
    private static final String START_DESTROY_SLEEP_DEV = "is_activity_destroy_sleep_dev";
    /**
     * Intent extra key for an initial battery storage value; initDevice reads Integer.MIN_VALUE as
     * "not supplied".
     */
    private static final String START_STORAGE = "storage";
    public IDRModel idrModel;
    /**
     * Set from the intent in initDevice, and replaced by each BatteryStorageResult posted on
     * EventBus; it stays null if neither happens.
     */
    public BatteryStorageResult batteryStorage;
    public FunSdkConfigManager configManager;
    /**
     * The capability set from the latest successful load; it is null before that, and it is also
     * null if the load returned null.
     */
    public SystemFunctionBean systemFunction;
    /**
     * Holds every row bound in initViews, so the same click and right-click listeners can be
     * attached to each one.
     */
    public List<ListSelectItem> items;
    public ListSelectItem noDisturbItem; // 请勿打扰
    public ListSelectItem sensoryItem; // 体感交互设置
    public ListSelectItem motionDetectionItem; // 移动侦测
    public ListSelectItem aboutItem; // 设备信息
    public ListSelectItem intervalManagerItem;
    public ListSelectItem callReservationItem;
    public ListSelectItem cloudStorageItem;
    public ListSelectItem basicSetItem;
    public ListSelectItem pwdItem;
    public ListSelectItem advancedItem;
    public ListSelectItem storageSetItem;
    public ListSelectItem alarmItem;
    public ListSelectItem callItem;
    public ListSelectItem powerItem;
    public ListSelectItem humanDetectionItem;
    /**
     * Routes a tap on a row's right-side control to the row's own click, so both parts of the row
     * open the same screen.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            item.performClick();
        }
    };
    public AlarmPushManager pushManager;
    /**
     * Receives status changes after a login error or a password dialog, and answers by showing the
     * progress dialog and reloading the capability set; onFinished hands this listener to
     * ListenerHelper.
     */
    public StateListener stateListener = new StateListener() {
        @Override
        public void onStatusChanged(int status) {
            getHelper().show();
            loadSystemFunction();
        }

        @Override
        public void onFinished() {
            ListenerHelper.handleListener(this);
        }
    };
    /**
     * Callback for the first wake, started in initDevice. On success, the progress dialog is
     * closed here only for login types 2 and 3; otherwise it stays up until the master-account
     * reply or a load failure closes it.
     */
    public CallBack<Boolean> idrCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean rsp) {
            if (DataCenter.getInstance().getLastLoginType(DoorLockMainSetActivity.this) == 2
                    || 3 == DataCenter.getInstance().getLastLoginType(DoorLockMainSetActivity.this)) {
                getHelper().dismiss();
            }
            loadSystemFunction();
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();
            // Maps wake error codes to password dialog modes: -11301 and -11318 give mode 2,
            // -11302 gives mode 1, and any other code shows the wake-failed toast.
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showPasswordError(2, msg);
                    break;
                case -11302:
                    showPasswordError(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFail(int errCode) {
            getHelper().dismiss();
        }

        @Override
        public void onStartWakeUp() {

        }
    };
    /**
     * Callback for waking again in onRestart. Its success path does not reload capabilities; it
     * only re-reads battery info when the destroy-sleep extra is set.
     */
    public CallBack<Boolean> idrRestartCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean rsp) {
            getHelper().dismiss();
            if (getIntent().getBooleanExtra(START_DESTROY_SLEEP_DEV, false)) {
                idrModel.reReceiveBatteryInfo(new LowPowerPrompt(DoorLockMainSetActivity.this, idrModel.getSN()));
            }
        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            getHelper().dismiss();
            switch (msg.arg1) {
                case -11301:
                case -11318:
                    showPasswordError(2, msg);
                    break;
                case -11302:
                    showPasswordError(1, msg);
                    break;
                default:
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onFail(int errCode) {
            getHelper().dismiss();
            // Error code 3 alone shows a long toast, opens MainActivity and finishes this screen;
            // every other code only closes the progress dialog.
            if (errCode == 3) {
                Toast.makeText(DoorLockMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                startPage(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    };

    /**
     * Builds the intent with both extras. A storage argument of Integer.MIN_VALUE is read in
     * initDevice the same way as an omitted value.
     */
    public static void start(Context context, int storage, boolean destroySleep) {
        Intent intent = new Intent(context, DoorLockMainSetActivity.class);
        intent.putExtra(START_STORAGE, storage);
        intent.putExtra(START_DESTROY_SLEEP_DEV, destroySleep);
        context.startActivity(intent);
    }

    private void startSearch(int wrOp) {
        // The "Searching" dialog appears only when onCreate returns true.
        if (idrModel.onCreate(idrCallback)) {
            getHelper().showWithText(FunSDK.TS("Searching"));
        }
    }


    /**
     * Maps each row id to the screen it opens; the cloud storage row first checks the network and
     * the account before opening anything.
     */
    @Override
    public void onPageEvent(int id) {
        switch (id) {
            case R.id.about_set: // 设备信息
                startActivity(new Intent(this, DevAboutSettingActivity.class));
                break;
            case R.id.advanced_set: // 高级设置
                startActivity(new Intent(this, DoorlockAdvancedActivity.class));
                break;
            case R.id.alarm_set: // 通知设置
                startActivity(new Intent(this, DoorLockNoticeActivity.class));
                break;
            case R.id.basic_set: // 基本设置
                startActivity(new Intent(this, BasicSetActivity.class));
                break;
            case R.id.door_lock_power: // 联系人权限
                startActivity(new Intent(this, ContactsPowerActivity.class));
                break;
            case R.id.human_detection_set: // 人类侦测设置
                startActivity(new Intent(this, HumanDetectionActivity.class));
                break;
            case R.id.interval_manager: // 时间段管理
                startActivity(new Intent(this, IntervalManagerActivity.class));
                break;
            case R.id.no_disturb: // 请勿打扰
                startActivity(new Intent(this, NoDisturbActivity.class));
                break;
            case R.id.notice_call_reservation: // 呼叫预约
                startActivity(new Intent(this, CallListActivity.class));
                break;
            case R.id.pwd_set: // 用户密码管理
                startActivity(new Intent(this, PassAndPermActivity.class));
                break;
            case R.id.storage_cloud: // 云存储
                int netType = NetworkUtils.getNetworkType(this);
                // A network type of 0 is treated as offline: the method shows a toast and returns
                // before any ability checks.
                if (netType == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
                    return;
                }
                boolean hasPic = AbilityManager.getInstance().checkConfigSupport(this, getDevId(),
                        "xmc.css.pic.support", false, null);
                boolean hasVideo = AbilityManager.getInstance().checkConfigSupport(this, getDevId(),
                        "xmc.css.vid.support", false, null);
                boolean isAdmin = ShareModel.isMasterAccount(this, getDevId());
                // For example, a shared account on a device that reports picture support gets the
                // Cloud_Storage_Tip toast, while the master account, or any account on a device
                // that reports neither picture nor video support, opens the cloud page routed to
                // "index".
                if (isAdmin || (!hasPic && !hasVideo)) {
                    Intent intent;
                    // DeviceUtils picks between the new and the old cloud web screen; both receive
                    // the same routing extra.
                    if (DeviceUtils.useNewCloudWeb()) {
                        intent = new Intent(this, CloudWebActivity.class);
                    } else {
                        intent = new Intent(this, OldCloudWebActivity.class);
                    }
                    intent.putExtra("routing", "index");
                    startActivity(intent);
                    return;
                }

                Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                break;
            case R.id.storage_set:
                startActivity(new Intent(this, DevStorageSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Handles only message 5072 and always returns 0. It closes the progress dialog and refreshes
     * the alarm row; for result -604118 it also shows a confirm dialog that posts MessageEvent(3)
     * and finishes the screen.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5072: {
                getHelper().dismiss();
                refreshAlarmState();
                if (msg.arg1 == -604118) {
                    AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("Dev_Has_Been_Delete"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MessageEvent(3));
                            finish();
                        }
                    });
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Enables the alarm row and gives it the normal icon only for the master account; any other
     * account gets a disabled row and the off icon. The icon change is posted to the row so it
     * runs on the UI thread's queue.
     */
    public final void refreshAlarmState() {
        final boolean isMaster = ShareModel.isMasterAccount(this, getDevId());
        alarmItem.setEnabled(isMaster);
        alarmItem.post(new Runnable() {
            @Override
            public void run() {
                alarmItem.getImageLeft().setBackgroundResource(isMaster ? R.drawable.devset_alarm : R.drawable.devset_alarm_off);
            }
        });
        // For a non-master account that has the stored push flag set under "device_push_" plus the
        // device id, this clears the stored value and unlinks the device from alarm push.
        if (!isMaster && PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false)) {
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), false);
            PreferenceHelper.getInstance(this).putInt("device_push_" + getDevId(), 1);
            pushManager.unlinkDev(getDevId(), 0);
        }
    }

    /**
     * 唤醒设备后加载设备能力集
     */
    public final void loadSystemFunction() {
        // Created on first use and reused by later reloads; onDestroy releases it.
        if (configManager == null)
            configManager = new FunSdkConfigManager();
        configManager.requestSystemFunction(getDevId(), new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean systemFunctionBean) {
                systemFunction = systemFunctionBean;
                // A null bean is still stored in systemFunction, but the four capability rows then
                // keep their current visibility.
                if (systemFunctionBean != null) {
                    noDisturbItem.setVisibility(systemFunctionBean.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                    humanDetectionItem.setVisibility(systemFunctionBean.OtherFunction.SupportPirAlarm ? View.VISIBLE : View.GONE);
                    intervalManagerItem.setVisibility(systemFunctionBean.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                    callReservationItem.setVisibility(systemFunctionBean.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                }
                // After a successful load, the code refreshes the cloud row, shows the battery
                // prompt when the destroy-sleep extra is set, and starts the master-account query
                // whose reply reaches OnFunSDKResult.
                refreshCloudItem();
                if (getIntent().getBooleanExtra(START_DESTROY_SLEEP_DEV, false))
                    idrModel.receiveBatteryInfo(new LowPowerPrompt(DoorLockMainSetActivity.this, idrModel.getSN()));
                FunSDK.SysIsDevMasterAccountFromServer(getFunSdkId(), getDevId(), 0);
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errorMessage) {
                getHelper().dismiss();
                // When both the message and its content are present, ErrorManager receives
                // stateListener, so a later status change triggers a reload. Otherwise only a
                // non-empty error text is toasted, and the only visible result is the closed
                // dialog.
                if (msg != null && ex != null) {
                    ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, ex.str, true, stateListener);
                } else if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(DoorLockMainSetActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final void refreshCloudItem() {
        // The query result decides the cloud row's visibility; a null result leaves the row as it
        // is.
        AbilityManager.getInstance().queryAbilities(this, getDevId(), true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (result == null) {
                    return;
                }
                // A missing "xmc.service.support" key counts as false. The row is shown only when
                // that flag is true and DataCenter grants permission to view the cloud web page.
                boolean hasCloudService = result.containsKey("xmc.service.support") ?
                        (boolean) result.get("xmc.service.support") : false;
                if (!hasCloudService
                        || !DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
                    //设备不支持云服务或权限不足时，不显示云存储
                    cloudStorageItem.setVisibility(View.GONE);
                } else {
                    cloudStorageItem.setVisibility(View.VISIBLE);
                }
            }
        }, "xmc.service");
    }

    /**
     * Must run after initViews, because a successful wake reaches loadSystemFunction, which
     * changes the rows. The "Waking_up" dialog stays up until one of the callbacks closes it.
     */
    public final void initDevice() {
        getHelper().showWithText(FunSDK.TS("Waking_up"));
        pushManager = new AlarmPushManager(this, this);
        idrModel = new IDRModel(this, 21, getDevId());
        idrModel.onCreate(idrCallback);
        // For example, start(context, 80, false) produces a BatteryStorageResult of 80 here, while
        // an omitted extra leaves batteryStorage null.
        int storage = getIntent().getIntExtra(START_STORAGE, Integer.MIN_VALUE);
        if (storage != Integer.MIN_VALUE) {
            batteryStorage = new BatteryStorageResult(storage);
        }

    }

    /**
     * Binds 15 rows, gives each the activity as its click listener and the shared right-click
     * listener, and then sets the starting visibility of the alarm and password rows.
     */
    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        items = new ArrayList<>();
        items.add(basicSetItem = (ListSelectItem) findViewById(R.id.basic_set));
        items.add(pwdItem = (ListSelectItem) findViewById(R.id.pwd_set));
        items.add(advancedItem = (ListSelectItem) findViewById(R.id.advanced_set));
        items.add(storageSetItem = (ListSelectItem) findViewById(R.id.storage_set));
        items.add(alarmItem = (ListSelectItem) findViewById(R.id.alarm_set));
        items.add(callItem = (ListSelectItem) findViewById(R.id.call_set));
        items.add(humanDetectionItem = (ListSelectItem) findViewById(R.id.human_detection_set));
        items.add(motionDetectionItem = (ListSelectItem) findViewById(R.id.motion_detection_set));
        items.add(sensoryItem = (ListSelectItem) findViewById(R.id.sensory_interaction_set));
        items.add(noDisturbItem = (ListSelectItem) findViewById(R.id.no_disturb));
        items.add(aboutItem = (ListSelectItem) findViewById(R.id.about_set));
        items.add(cloudStorageItem = (ListSelectItem) findViewById(R.id.storage_cloud));
        items.add(intervalManagerItem = (ListSelectItem) findViewById(R.id.interval_manager));
        items.add(callReservationItem = (ListSelectItem) findViewById(R.id.notice_call_reservation));
        items.add(powerItem = (ListSelectItem) findViewById(R.id.door_lock_power));
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setOnClickListener(this);
            items.get(i).setOnRightClick(rightClickListener);
        }
        if (DataCenter.getInstance().isAlarmSupported(this)) {
            alarmItem.setVisibility(View.VISIBLE);
        } else {
            alarmItem.setVisibility(View.GONE);
        }

        // The password row appears only when the account may change the password and FunSDK
        // returns no local encryption token (null or empty) for the device.
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId())
                && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            pwdItem.setVisibility(View.VISIBLE);
        } else {
            pwdItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate2(Bundle savedInstanceState) {
        // EventBus registration happens before initDevice so BatteryStorageResult events are
        // caught, and initViews comes before initDevice because the wake callbacks change the
        // rows.
        setContentView(R.layout.doorlockset_main_act);
        EventBus.getDefault().register(this);
        initViews();
        initDevice();
    }

    /** A status change after a login error, relayed by DoorLockSetListener. */
    public static void dispatchStatusChanged(DoorLockMainSetActivity activity, int status) {
        activity.stateListener.onStatusChanged(status);
    }

    public final void showPasswordError(int error, Message msg) {
        // Error 2 selects the device password prompt text, error 1 selects the user password error
        // title, and any other value gives an empty tip.
        String tip = error == 2 ? FunSDK.TS("input_device_psd") : (error == 1 ? FunSDK.TS("TR_Dlg_User_Pwd_Error_Title") : "");

        // The dialog uses the application context and a DoorLockSetListener bound to this
        // activity, which sends status changes back through dispatchStatusChanged.
        AppDialogs.showPasswordDialog(AppContext.getContext(), DataCenter.getInstance().getDeviceByMac(getDevId()), msg.what, tip,
                error, true, new DoorLockSetListener(this), true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (getIntent().getBooleanExtra(START_DESTROY_SLEEP_DEV, false)) {
            PrefsStore.removeTag(getDevId());
            IDRModel.addToSleepQueue(this, getDevId());
            int state = idrModel.getWeakUpState();
            if (state == 10000) state = 10003;
            EventBus.getDefault().post(new IDRStateResult(getDevId(), state));
        }
        idrModel.clear();
        if (configManager != null) configManager.release();
    }

    /**
     * Runs on return from a child screen: it shows the progress dialog, asks again for master
     * status (the 5072 reply closes the dialog), wakes the device with idrRestartCallback and
     * refreshes the cloud row, but does not reload capabilities.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        getHelper().show();
        FunSDK.SysIsDevMasterAccountFromServer(getFunSdkId(), getDevId(), 0);
        idrModel.onRestart(idrRestartCallback);
        refreshCloudItem();
    }

    /**
     * Passes the resume and stop lifecycle events on to idrModel.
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

    /**
     * EventBus subscriber; the latest posted battery storage result replaces any value taken from
     * the intent.
     */
    @Subscribe
    public void receiverStorageBttery(BatteryStorageResult result) {
        this.batteryStorage = result;
    }
}
