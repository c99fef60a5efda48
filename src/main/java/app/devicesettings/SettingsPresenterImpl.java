/*
 * Presenter for a device settings page, driving SettingsView from the results of
 * DeviceSettingsRepository and DoorLockSdkManager. Loading runs two branches at once. One is the
 * door lock list. The other is a chain that requests system info, then system functions, then
 * WeChat push capability, then, for one login type, the WeChat alarm state, each step started from
 * the previous step's success. Saving sends link or unlink, an optional WeChat open or close, and
 * the message statistics toggle together. pendingLoadCount and pendingSaveCount track outstanding
 * counted requests, and loading closes when a counter reaches zero while its error flag is still
 * false.
 */
package app.devicesettings;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.mobile.main.DataCenter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import alarm.push.AlarmPushManager;
import bytes.ByteUtils;
import doorlock.ui.DoorLockSdkManager;
import app.dratelix.ResultCallback;

public class SettingsPresenterImpl implements SettingsPresenter {
    public DoorLockSdkManager deviceManager;
    public Context context;
    public DeviceSettingsRepository deviceModel;
    public SettingsView view;
    /**
     * Built in queryAbilityInfo from systemInfo, so it exists only after the system info step has
     * succeeded.
     */
    public SysDevAbilityInfoBean abilityInfo;
    public SystemInfoBean systemInfo;
    /**
     * Non-null only after the function query succeeds; save refuses to run until then.
     */
    public SystemFunctionBean functionBean;
    /**
     * Set by any failed load step; save checks it, and LoadCallback uses it so a counted failure
     * is shown only while it is still false.
     */
    public boolean loadError = false;
    public boolean saveError = false;
    /**
     * Counts the door lock request and, when checkDeviceStatus queries it, the WeChat alarm state
     * request; the earlier chain steps are not counted.
     */
    public AtomicInteger pendingLoadCount;
    /**
     * Reset by saveSettings, which adds one for each request it sends.
     */
    public AtomicInteger pendingSaveCount;

    public SettingsPresenterImpl(Context context, SettingsView view
    ) {
        this.context = context;
        this.view = view;
        deviceModel = new DeviceSettingsRepository();
        deviceManager = DoorLockSdkManager.getInstance();
        pendingLoadCount = new AtomicInteger();
        pendingSaveCount = new AtomicInteger();
    }

    @Override
    public void save(String devSn, boolean isBind, boolean showWechat, boolean openMsg) {
        // Saving needs a completed function query and an error-free load; otherwise a save-failed
        // message is shown and nothing is sent.
        if (loadError || functionBean == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        saveSettings(devSn, isBind, showWechat, openMsg);
    }

    @Override
    public void loadPage(String devSn, int ableType) {
        view.showLoading(true, null);
        loadError = false;
        // Resetting the flag and counter lets loadPage run again on the same presenter.
        pendingLoadCount.set(0);
        // First link of the chain; each success starts the next step, and any failure ends the
        // chain with loadError set and the error shown.
        deviceModel.requestSystemInfo(devSn, -1, new ResultCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean info) {
                systemInfo = info;
                queryFunctionInfo(devSn, ableType);
            }

            @Override
            public void onFailure(Message msg, MsgContent msgContent, String error) {
                loadError = true;
                view.dismissLoading();
                view.showError(msg, msgContent, error);
            }
        });
        // Incremented before getDeviceList so the count already includes the door lock request
        // when its callback decrements it.
        pendingLoadCount.incrementAndGet();
        deviceManager.getDeviceList(devSn, new DoorLockLoadCallback(this) );
    }

    @Override
    public void destroy() {
        deviceModel.release();
    }

    public final void queryFunctionInfo(String devSn, int ableType) {
        deviceModel.requestSystemFunction(devSn, new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean functionBean) {
                SettingsPresenterImpl.this.functionBean = functionBean;
                queryAbilityInfo(devSn, ableType);
            }

            @Override
            public void onFailure(Message msg, MsgContent msgContent, String error) {
                loadError = true;
                view.dismissLoading();
                view.showError(msg, msgContent, error);
            }
        });
    }

    public final void queryAbilityInfo(String devSn, int ableType) {
        // systemInfo was set by the previous step, and the device type comes from DataCenter for
        // this serial number.
        abilityInfo = new SysDevAbilityInfoBean(systemInfo, devSn, DataCenter.getInstance().getDeviceType(devSn));
        deviceModel.getWechatPushCapability(this.context, abilityInfo, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // A device without WeChat push just closes loading, with no alarm state query.
                if (data) {
                    handleAbilityQueried(devSn, ableType);
                } else {
                    view.dismissLoading();
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent msgContent, String error) {
                loadError = true;
                view.dismissLoading();
                view.showError(msg, msgContent, error);
            }
        });
    }

    /**
     * description: 支持微信推送时，继续检查设备状态
     */
    public final void handleAbilityQueried(String devSn, int ableType) {
        // Keeps the counter, so a door lock request still pending stays counted.
        loadError = false;
        checkDeviceStatus(devSn);
    }


    /**
     * description: 检查设备状态
     */
    public void checkDeviceStatus(String devSn) {
        int lastLoginType = DataCenter.getInstance().getLastLoginType(context);
        // 其他登录方式下不查询微信报警状态
        if (lastLoginType != 5) {
            view.dismissLoading();
            // Reports (false, false) without touching pendingLoadCount, since no slot was added
            // for the alarm state.
            view.onSaveResult(false, false);
            return;
        }

        // Example: with the door lock reply still pending the count becomes 2; that reply brings
        // it to 1 and the alarm state reply to 0, which closes loading.
        pendingLoadCount.incrementAndGet();
        queryWechatAlarmState(devSn);
    }

    /**
     * description: 加载微信警报状态
     */
    public final void queryWechatAlarmState(String devSn) {
        deviceModel.queryWechatAlarmState(devSn, new AlarmStateCallback(this));
    }

    /**
     * description: 保存所有设置
     */
    public final void saveSettings(String devSn, boolean isBind, boolean showWechat, boolean openMsg) {
        // Reset for each save so a failure from an earlier save does not block this one from
        // finishing.
        saveError = false;
        pendingSaveCount.set(0);
        // One slot for link or unlink; the WeChat call and the message toggle each add one more.
        pendingSaveCount.incrementAndGet();

        if (isBind) {
            // The link request sends the device name stored in DataCenter for this serial number,
            // converted from bytes.
            String userName = ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(devSn).st_1_Devname);
            deviceModel.linkDevice(context, devSn, userName, new SaveCallback<>());
        } else {
            deviceModel.unlinkDevice(context, devSn, new SaveCallback<>());
        }

        if (showWechat) {
            // Example: isBind with showWechat gives 3 slots (link, WeChat, toggle); without
            // showWechat the count is 2.
            pendingSaveCount.incrementAndGet();
            if (openMsg) {
                deviceModel.openWechatAlarm(devSn, new SaveCallback<>());
            } else {
                deviceModel.closeWechatAlarm(devSn, new SaveCallback<>());
            }
        }

        pendingSaveCount.incrementAndGet();
        // Sends the switch value the view currently shows; MessageToggleCallback flips it back if
        // the call fails.
        deviceManager.setMessageStatistics(devSn, view.isMessageEnabled(), new MessageToggleCallback(this));
    }

    /**
     * description: 加载回调基类
     */
    public abstract class LoadCallback<T> implements ResultCallback<T> {

        @Override
        public void onSuccess(T data) {
            // Loading closes only when the count reaches zero and no load step has failed.
            int count = pendingLoadCount.decrementAndGet();
            if (count == 0 && !loadError) {
                view.dismissLoading();
            }
        }

        @Override
        public void onFailure(Message msg, MsgContent msgContent, String error) {
            // Only a failure arriving while loadError is false shows an error; the counter is not
            // decremented here.
            if (!loadError) {
                loadError = true;
                view.dismissLoading();
                view.showError(msg, msgContent, error);
            }
        }


    }

    /**
     * description: 门锁信息回调，更新消息统计开关
     */
    public class DoorLockLoadCallback extends LoadCallback<List<DoorLockBean>> {

        private final SettingsPresenterImpl owner;

        public DoorLockLoadCallback(SettingsPresenterImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(List<DoorLockBean> lockBeans) {
            // The base decrement runs first; a null or empty list, a null first entry, or missing
            // statistics leaves the switch as it was.
            super.onSuccess(lockBeans);
            if (lockBeans != null && !lockBeans.isEmpty()) {
                DoorLockBean lockBean = lockBeans.get(0);
                if (lockBean != null && lockBean.MessageStatistics != null) {
                    view.setMessageEnabled(lockBean.MessageStatistics.isEnable());
                }
            }
        }
    }

    /**
     * description: 保存回调基类
     */
    public class SaveCallback<T> implements ResultCallback<T> {

        @Override
        public void onSuccess(T data) {
            // Example: with 3 slots, two successes leave 1 and the third reaches 0, which closes
            // loading and calls onSaveFinished if nothing failed.
            int count = pendingSaveCount.decrementAndGet();
            if (count == 0 && !saveError) {
                view.dismissLoading();
                view.onSaveFinished();
            }
        }

        @Override
        public void onFailure(Message msg, MsgContent msgContent, String error) {
            // A failure does not decrement, and saveError keeps any later success from reporting
            // completion.
            saveError = true;
            view.dismissLoading();
            // msg.what 6000 is the link result handled by DeviceSettingsRepository; with this arg1
            // value the error is not shown and AlarmPushManager.disableGooglePush is called
            // instead.
            if(msg.what == 6000 && msg.arg1 == -221202){
                AlarmPushManager.disableGooglePush(context);
            } else {
                view.showError(msg, msgContent, error);
            }
        }
    }

    /**
     * description: 微信状态回调
     */
    public class AlarmStateCallback extends LoadCallback<Object> {

        private final SettingsPresenterImpl owner;

        public AlarmStateCallback(SettingsPresenterImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(Object o) {
            // Counts down like any load step, then reports (true, true) to the view.
            super.onSuccess(o);
            view.onSaveResult(true, true);
        }

        @Override
        public void onFailure(Message msg, MsgContent msgContent, String error) {

            // This arg1 value is not treated as a load error: the counter is decremented here,
            // loading closes at zero, and (true, false) is reported; any other failure goes to the
            // shared handling.
            if (null != msg && msg.arg1 == -604600) {
                if (pendingLoadCount.decrementAndGet() == 0) {
                    view.dismissLoading();
                }
                view.onSaveResult(true, false);
            } else {
                super.onFailure(msg, msgContent, error);
            }
        }
    }

    /**
     * description: 消息切换回调
     */
    public class MessageToggleCallback extends SaveCallback<Object> {

        private final SettingsPresenterImpl owner;

        public MessageToggleCallback(SettingsPresenterImpl owner) {
            this.owner = owner;

        }

        @Override
        public void onFailure(Message msg, MsgContent msgContent, String error) {
            // Flipping the current value undoes the change that was being saved, as long as the
            // switch was not touched meanwhile; the shared save failure handling then runs.
            owner.view.setMessageEnabled(!owner.view.isMessageEnabled());
            super.onFailure(msg, msgContent, error);
        }
    }
}
