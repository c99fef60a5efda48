/*
 * Loads interval wake-up settings in two chained steps, a capability check followed by a config
 * fetch, and saves edited values taken from a Bundle. Doorbell-type devices are woken before the
 * save is sent. The counters pendingRequests and pendingSaves, together with the flags hasError,
 * saveAborted and loaded, decide when the view hides loading and which result it shows. They are
 * shared with the inner RequestCallback and SaveCallback. Saving is refused until a load has
 * finished without an error.
 */
package wakeup;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.IntervalWakeUpInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;

import java.util.concurrent.atomic.AtomicInteger;

import app.dratelix.ResultCallback;
import app.store.PrefsStore;

/**
 * @function 间隔唤醒设置
 */
public class IntervalWakeUpPresenterImpl implements IntervalWakeUpPresenter {

    public IntervalWakeUpView view;
    public Context context;
    public IntervalWakeUpInfoBean intervalInfo;
    /**
     * Set by any load failure; while it is true, saveIntervalWakeUp refuses to save.
     */
    public boolean hasError = false;
    public boolean saveAborted = false;
    /**
     * Set to true only by RequestCallback.onSuccess, when the last load request completes without
     * an error.
     */
    public boolean loaded = false;
    // 发起的异步任务数量
    public AtomicInteger pendingRequests;
    // 执行保存动作的异步任务数量（不包括请求数据）
    public AtomicInteger pendingSaves;

    public IntervalWakeUpModel model;

    public IntervalWakeUpPresenterImpl(final Context context, IntervalWakeUpView view) {
        this.context = context;
        this.view = view;
        this.model = new IntervalWakeUpModel();
        this.pendingRequests = new AtomicInteger();
        this.pendingSaves = new AtomicInteger();
    }

    @Override
    public void loadIntervalWakeUp(final String devMac, final int channel) {
        // 显示加载动画
        view.showLoading(true, null);
        hasError = false;
        loaded = false;
        // Counts the capability request alone; its success takes the counter from 1 to 0.
        pendingRequests.set(1);
        // 判断设备是否支持间隔唤醒功能
        model.requestSystemFunction(devMac, new ResultCallback<SystemFunctionBean>() {
            @Override
            public void onSuccess(SystemFunctionBean systemFunctionBean) {
                // Continues only if this reply ended the last outstanding request and no failure
                // occurred; for example, the counter goes from 1 to 0 with hasError false.
                if (!(pendingRequests.decrementAndGet() == 0 && !hasError)) {
                    return;
                }
                // If the device lacks support nothing more is requested, so loading is hidden
                // here and loaded stays false.
                if (systemFunctionBean.OtherFunction.SupportIntervalWakeUp) {
                    // Reset to 0 and then incremented to 1, so the config fetch becomes the single
                    // request that RequestCallback counts down.
                    pendingRequests.set(0);
                    hasError = false;
                    // 重置唤醒按钮状态
                    view.resetWakeUpSwitch();
                    pendingRequests.getAndIncrement();
                    // 请求设备间隔唤醒信息
                    model.getIntervalWakeUp(devMac, new RequestCallback<IntervalWakeUpInfoBean>() {
                        @Override
                        public void onSuccess(IntervalWakeUpInfoBean intervalWakeUpInfo) {
                            // A null result leaves intervalInfo unchanged, yet super.onSuccess
                            // still marks the load as done. A later save then sends nothing and
                            // only completes.
                            if (intervalWakeUpInfo != null) {
                                intervalInfo = intervalWakeUpInfo;
                                view.showEnable(intervalWakeUpInfo.isEnable());
                                view.showSetTime(intervalWakeUpInfo.getSetTime());
                                view.showTimeInterval(intervalWakeUpInfo.getTimeInterval());
                                view.showSwitches(intervalWakeUpInfo.isPushMsg(),
                                        intervalWakeUpInfo.isRecordEnable(),
                                        intervalWakeUpInfo.isSnapEnable(),
                                        intervalWakeUpInfo.isDoorBellEnable());
                            }
                            // The counting is done in the base callback: 1 goes to 0, loaded
                            // becomes true and loading is hidden.
                            super.onSuccess(intervalWakeUpInfo);
                        }
                    });
                } else {
                    view.dismissLoading();
                }
            }

            @Override
            public void onFailure(Message message, MsgContent content, String errorMessage) {
                // loaded stays false after this, so a later save is refused.
                hasError = true;
                view.dismissLoading();
                view.showError(message, content, errorMessage);
            }
        });
    }

    @Override
    public void saveIntervalWakeUp(final String devMac, final int channel, final Bundle data) {
        // Example: if the capability check failed, hasError is true, so "Save_Failed" is shown and
        // nothing is sent.
        if (hasError || !loaded) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        // 判断设备是否是门铃
        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devMac))) {
            // 门铃先唤醒，唤醒成功后再保存
            model.wakeUp(devMac, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    // The save runs only after the wake-up succeeds; on failure nothing is saved.
                    saveIntervalSettings(devMac, channel, data);
                }

                @Override
                public void onFailure(Message message, MsgContent msgContent, String errorMessage) {
                view.dismissLoading();
                view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            // Devices that fail the PrefsStore type check are saved without a wake-up.
            saveIntervalSettings(devMac, channel, data);
        }

    }

    public final void saveIntervalSettings(String devId, int channelId, Bundle data) {
        // Reset on every save, so an abort from an earlier save does not suppress this save's
        // result.
        saveAborted = false;
        pendingSaves.set(0);
        if (intervalInfo != null) {
            // 更新间隔唤醒设置信息
            intervalInfo.setEnable(data.getBoolean("intervalFunctionEnable"));
            intervalInfo.setDoorBellEnable(data.getBoolean("intervalDoorBellEnable"));
            intervalInfo.setPushMsg(data.getBoolean("intervalPushMsgEnable"));
            intervalInfo.setRecordEnable(data.getBoolean("intervalRecordEnable"));
            intervalInfo.setSnapEnable(data.getBoolean("intervalSnapEnable"));
            intervalInfo.setSetTime(data.getString("intervalSetTime"));
            intervalInfo.setTimeInterval(data.getInt("timeInterval"));
            // Counted before sending, so the save's SaveCallback decrements from 1 to 0 when it
            // succeeds.
            pendingSaves.incrementAndGet();
            model.setIntervalWakeUp(devId, intervalInfo, new SaveCallback<>());
        }
        // 验证异步保存动作是否完成，未请求间隔唤醒信息
        if (pendingSaves.get() == 0) {
            view.dismissLoading();
            view.onLoadComplete();
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Subclasses override onSuccess and call super to count down; onFailure reports only the first
     * failure, because hasError blocks any repeat.
     */
    public abstract class RequestCallback<T> implements ResultCallback<T> {
        @Override
        public void onSuccess(T data) {
            // 验证异步请求动作是否完成，间隔唤醒信息请求完成
            if (pendingRequests.decrementAndGet() == 0 && !hasError) {
                loaded = true;
                view.dismissLoading();
            }
        }

        @Override
        public void onFailure(Message message, MsgContent content, String error) {
            if (!hasError) {
                hasError = true;
                view.dismissLoading();
                view.showError(message, content, error);
            }
        }
    }

    public class SaveCallback<T> implements ResultCallback<T> {

        @Override
        public void onSuccess(T data) {
            // With one save outstanding, 1 goes to 0; completion is reported only if no earlier
            // failure aborted the save.
            if (!(pendingSaves.decrementAndGet() == 0 && !saveAborted)) {
                return;
            }
            view.dismissLoading();
            view.onLoadComplete();
        }

        @Override
        public void onFailure(Message message, MsgContent content, String error) {
            // Only the first failure of a save reaches the view; any later failures are ignored.
            if (saveAborted) {
                return;
            }
            saveAborted = true;
            view.dismissLoading();
            view.showError(message, content, error);
        }
    }
}
