/*
 * Drives the push-settings screen. Loading reads system info first, then system functions.
 * Depending on what the device supports and on the last login type, it then reads ring control,
 * force dismantle, and the WeChat or LINE push state. Saving fires link or unlink, the push
 * switches and the config writes in parallel through one FunSdkResultHandler. Two AtomicInteger
 * counters track outstanding queries and saves: each is incremented before its request and
 * decremented in its callback. The loading view is dismissed once a counter reaches zero with its
 * failure flag unset.
 */
package app.pushsettings;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ForceDismantleSwitchBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.idr.DevRingControlBean;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.AppDialogs;

import app.dratelix.ResultCallback;
import app.util.AppConfig;
import bytes.ByteUtils;
import common.PreferenceHelper;
import alarm.push.AlarmPushManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 推送设置Presenter实现
 * 处理业务逻辑，使用FunSdkResultHandler与FunSDK交互
 */
public class PushSettingsPresenterImpl implements PushSettingsPresenter {

    private PushSettingsView view;// 视图
    private Context context;    // 上下文
    private FunSdkResultHandler handler;// FunSDK结果处理器
    
    // 数据
    private SystemInfoBean systemInfo;// 系统信息bean
    /**
     * Non-null only after a successful function query; saveSettings refuses to run without it.
     */
    private SystemFunctionBean functionBean;// 系统功能bean
    /**
     * Filled by DevRingControlCallback. saveRingControl edits and resends this same object and
     * skips the save while it is null.
     */
    private DevRingControlBean ringControl;// 门铃控制bean
    private ForceDismantleSwitchBean dismantleSwitch;// 强拆开关bean
    
    // 状态标记
    private AtomicInteger pendingSaves;// 待保存的任务数量
    /**
     * Reaching zero with queryFailed unset dismisses loading.
     */
    private AtomicInteger pendingQueries;// 待查询的任务数量
    /**
     * Reset at the start of each saveAll. Once set, no later success in that round can trigger
     * onSaveComplete.
     */
    private boolean saveFailed = false;// 保存是否失败
    /**
     * Never reset in this class, so after one failed query saveSettings stays blocked for this
     * presenter.
     */
    private boolean queryFailed = false;// 查询是否失败

    public PushSettingsPresenterImpl(Context context, PushSettingsView view) {
        this.context = context;
        this.view = view;
        this.handler = new FunSdkResultHandler();
        this.pendingSaves = new AtomicInteger(0);
        this.pendingQueries = new AtomicInteger(0);
    }

    @Override
    public void loadDeviceInfo(String deviceId, int channelId) {
        // System info is requested for channel -1, and the function query starts only after it
        // succeeds.
        view.showLoading(true, null);
        
        handler.requestSystemInfo(deviceId, -1, new ResultCallback<SystemInfoBean>() {
            @Override
            public void onSuccess(SystemInfoBean data) {
                systemInfo = data;
                loadFunctionInfo(deviceId, channelId);
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errorMsg) {
                queryFailed = true;
                view.dismissLoading();
                view.showError(msg, ex, errorMsg);
            }
        });

        // 已开启推送的设备重新关联
        if (PreferenceHelper.getPreference(context).getBoolean("device_push_" + deviceId, false)) {
            String id = ByteUtils.encode(DataCenter.getInstance().getDeviceByMac(deviceId).st_1_Devname);
            handler.linkDevice(context, deviceId, id, null);
        }
    }

    private void loadFunctionInfo(String deviceId, int channelId) {
        handler.requestSystemFunction(deviceId, new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean data) {
                // A null bean skips both feature queries but still goes on to the push check.
                if (data != null) {
                    functionBean = data;
                    
                    if (functionBean.OtherFunction.SupportDevRingControl) {
                        queryRingControl(deviceId);
                    }
                    if (functionBean.OtherFunction.SupportForceDismantleSwitch) {
                        queryDismantleSwitch(deviceId);
                    }
                }
                dispatchPush(deviceId);
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errorMsg) {
                queryFailed = true;
                view.dismissLoading();
                view.showError(msg, ex, errorMsg);
            }
        });
    }

    private void queryRingControl(String deviceId) {
        // Counted before the request so the counter cannot read zero while this query is still
        // outstanding.
        pendingQueries.incrementAndGet();
        handler.queryRingControl(deviceId, new DevRingControlCallback(this));//查询门铃控制
    }

    private void queryDismantleSwitch(String deviceId) {
        pendingQueries.incrementAndGet();
        handler.queryDismantleSwitch(deviceId, new ForceDismantleCallback(this));//查询强拆开关
    }

    /**
     * Login type 5 checks WeChat and type 8 checks LINE, each only if the app config supports it;
     * any other type checks neither. Example: a device with neither ring control nor dismantle
     * support and login type 3 leaves the count at 0, so loading is dismissed right here.
     */
    private void dispatchPush(String deviceId) {
        int type = DataCenter.getInstance().getLastLoginType(context);
        switch (type) {
            case 5:// 微信
                if (AppConfig.isSupported(context, "SUPPORT_WECHAT_PUSH")) {
                    enableWeChatPush(deviceId);
                }
                break;
            case 8:// LINE
                if (AppConfig.isSupported(context, "SUPPORT_LINE_PUSH")) {
                    enableLinePush(deviceId);
                }
                break;
        }
        if (pendingQueries.get() == 0 && !queryFailed) {
            view.dismissLoading();
        }
    }

    private void enableWeChatPush(String deviceId) {
        int type = DataCenter.getInstance().getLastLoginType(context);
        // From dispatchPush this is reached only with type 5. Any other type reports the push
        // without a query.
        if (type != 5) {
            view.dismissLoading();
            view.showWeChatPushResult(false, false);
            return;
        }
        
        pendingQueries.incrementAndGet();
        checkWeChatPushState(deviceId);
    }

    private void checkWeChatPushState(String deviceId) {
        handler.checkWeChatPushState(deviceId, new WeChatPushCallback());
    }

    private void enableLinePush(String deviceId) {
        int type = DataCenter.getInstance().getLastLoginType(context);
        if (type != 8) {
            view.dismissLoading();
            view.showLinePushResult(false, false);
            return;
        }
        
        pendingQueries.incrementAndGet();
        checkLinePushState(deviceId);
    }

    private void checkLinePushState(String deviceId) {
        handler.checkLinePushState(deviceId, new LinePushCallback());
    }

    @Override
    public void saveSettings(String deviceId, 
                           boolean isIntelliLinkOpen, 
                           boolean isWechatOpen, 
                           boolean isWeChatSwitchOpen, 
                           boolean isLineOpen, 
                           boolean isLineSwitchOpen, 
                           boolean isRingControlOpen, 
                           boolean isDismantleOpen) {
        // Saving needs both the function info and an error-free load; otherwise only the error is
        // shown.
        if (queryFailed || functionBean == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        
        view.showLoading(true, FunSDK.TS("Saving"));
        saveAll(deviceId, isIntelliLinkOpen, isWechatOpen, isWeChatSwitchOpen, isLineOpen, isLineSwitchOpen, isRingControlOpen, isDismantleOpen);
    }

    private void saveAll(String deviceId, 
                        boolean isIntelliLinkOpen, 
                        boolean isWechatOpen, 
                        boolean isWeChatSwitchOpen, 
                        boolean isLineOpen, 
                        boolean isLineSwitchOpen, 
                        boolean isRingControlOpen, 
                        boolean isDismantleOpen) {
        // The count starts at 1 for the link or unlink request, which is always sent. Example:
        // link on, WeChat handled, a loaded ring-control bean, no LINE and no dismantle bean gives
        // a count of 3.
        saveFailed = false;
        pendingSaves.set(0);
        pendingSaves.incrementAndGet();
        
        // 关联或取消关联设备推送
        if (isIntelliLinkOpen) {
            String id = ByteUtils.encode(DataCenter.getInstance().getDeviceByMac(deviceId).st_1_Devname);
            handler.linkDevice(context, deviceId, id, new CountingCallback<>());
        } else {
            handler.unlinkDevice(context, deviceId, new CountingCallback<>());
        }

        // 微信推送
        if (isWechatOpen) {
            pendingSaves.incrementAndGet();
            if (isWeChatSwitchOpen) {
                handler.openWeChatAlarmListen(deviceId, new CountingCallback<>());
            } else {
                handler.closeWeChatAlarmListen(deviceId, new CountingCallback<>());
            }
        }

        // LINE推送
        if (isLineOpen) {
            pendingSaves.incrementAndGet();
            if (isLineSwitchOpen) {
                handler.openLineAlarmListen(deviceId, new LinePushSwitchCallback());
            } else {
                handler.closeLineAlarmListen(deviceId, new CountingCallback<>());
            }
        }
        
        // 门铃控制
        saveRingControl(deviceId, isRingControlOpen);
        
        // 强拆报警
        saveDismantleSwitch(deviceId, isDismantleOpen);
    }

    private void saveRingControl(String deviceId, boolean isOpen) {
        if (ringControl != null) {
            pendingSaves.incrementAndGet();
            // Edits the bean from the earlier query in place and sends the whole object back.
            ringControl.setEnable(isOpen);
            handler.saveRingControl(deviceId, ringControl, new CountingCallback<>());
        }
    }

    private void saveDismantleSwitch(String deviceId, boolean isOpen) {
        if (dismantleSwitch != null) {
            pendingSaves.incrementAndGet();
            dismantleSwitch.setEnable(isOpen);
            handler.saveDismantleSwitch(deviceId, dismantleSwitch, new CountingCallback<>());
        }
    }

    @Override
    public void destroy() {
        handler.release();
    }

    // 查询回调
    private abstract class BaseCallback<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T data) {
            if (pendingQueries.decrementAndGet() == 0 && !queryFailed) {
                view.dismissLoading();
            }
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String errorMsg) {
            if (!queryFailed) {
                queryFailed = true;
                view.dismissLoading();
                view.showError(msg, ex, errorMsg);
            }
        }
    }

    // 门铃控制查询回调
    private class DevRingControlCallback extends BaseCallback<DevRingControlBean> {
        private final PushSettingsPresenterImpl presenter;
        
        DevRingControlCallback(PushSettingsPresenterImpl presenter) {
            this.presenter = presenter;
        }
        
        @Override
        public void onSuccess(DevRingControlBean data) {
            super.onSuccess(data);
            presenter.ringControl = data;
            view.setRingControlChecked(data.isEnable());
        }
    }

    // 强拆开关查询回调
    private class ForceDismantleCallback extends BaseCallback<ForceDismantleSwitchBean> {
        private final PushSettingsPresenterImpl presenter;
        
        ForceDismantleCallback(PushSettingsPresenterImpl presenter) {
            this.presenter = presenter;
        }
        
        @Override
        public void onSuccess(ForceDismantleSwitchBean data) {
            super.onSuccess(data);
            presenter.dismantleSwitch = data;
            view.setDismantleSwitchChecked(data.isEnable());
        }
    }

    // 微信推送查询回调
    private class WeChatPushCallback extends BaseCallback<Object> {
        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            view.showWeChatPushResult(true, true);
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String errorMsg) {
            if (msg != null && msg.arg1 == -604600) {
                if (pendingQueries.decrementAndGet() == 0) {
                    view.dismissLoading();
                }
                view.showWeChatPushResult(true, false);
            } else {
                super.onFailure(msg, ex, errorMsg);
            }
        }
    }

    // LINE推送查询回调
    private class LinePushCallback extends BaseCallback<Object> {
        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            view.showLinePushResult(true, true);
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String errorMsg) {
            if (msg != null && msg.arg1 == -604602) {
                if (pendingQueries.decrementAndGet() == 0) {
                    view.dismissLoading();
                }
                view.showLinePushResult(true, false);
            } else {
                super.onFailure(msg, ex, errorMsg);
            }
        }
    }

    // 计数回调
    private class CountingCallback<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T data) {
            if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                view.dismissLoading();
                view.onSaveComplete();
            }
        }

        @Override
        public void onFailure(Message msg, MsgContent ex, String errorMsg) {
            saveFailed = true;
            view.dismissLoading();
            if (msg.what == 6000 && msg.arg1 == -221202) {
                AlarmPushManager.disableGooglePush(context);
            } else {
                view.showError(msg, ex, errorMsg);
            }
        }
    }

    // LINE推送开启回调
    private class LinePushSwitchCallback extends CountingCallback<Object> {
        @Override
        public void onSuccess(Object data) {
            try {
                JSONObject object = JSON.parseObject((String) data);
                if (object != null && object.containsKey("data")) {
                    String lineInfoStr = object.getString("data");
                    if (!StringUtils.isStringNULL(lineInfoStr)) {
                        LinePushSwitchBean bean = JSON.parseObject(lineInfoStr, LinePushSwitchBean.class);
                        if (bean != null && bean.isOpen() && !bean.isBindThirdPlatform()) {
                            AppDialogs.showSimpleConfirmDialog(context, 
                                    FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), 
                                    new BindLineClickListener());
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onSuccess(data);
        }
        
        private class BindLineClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (pendingSaves.decrementAndGet() == 0 && !saveFailed) {
                    view.dismissLoading();
                    view.onSaveComplete();
                }
            }
        }
    }
}
