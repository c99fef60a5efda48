/*
 * Presenter that loads and saves a device's do-not-disturb settings for DndView. A load is a
 * chain: the system-function request runs first, and its callback then queries the do-not-disturb
 * config, whose bean is cached in dndInfo and pushed into the view. pendingLoads and loadAborted
 * let the last success hide the loading state, and let only the first failure report an error. A
 * save may first wake the device, then edits the cached dndInfo in place and sends it, counting
 * with pendingSaves and saveAborted in the same way.
 */
package app.dnd;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.NoDisturbingInfoBean;
import com.lib.sdk.bean.SystemFunctionBean;
import com.mobile.main.DataCenter;

import java.util.concurrent.atomic.AtomicInteger;

import app.dratelix.ResultCallback;
import app.store.PrefsStore;

public class DndPresenterImpl implements DndPresenter {

    public DndView view;
    public DndConfigManager dndManager;
    /**
     * Holds the last bean loaded with data; saves edit this same object and send it back, so it
     * stays null until a load returns data.
     */
    public NoDisturbingInfoBean dndInfo;
    public AtomicInteger pendingLoads;
    public boolean loadAborted = false;
    public AtomicInteger pendingSaves;
    public boolean saveAborted = false;

    public DndPresenterImpl(DndView dndView) {
        view = dndView;
        dndManager = new DndConfigManager();
        pendingLoads = new AtomicInteger(0);
        pendingSaves = new AtomicInteger(0);
    }

    /**
     * Shared bookkeeping for every step of one load; subclasses do their work, then call
     * super.onSuccess to count the step as finished.
     */
    public abstract class LoadCallback<T> implements ResultCallback<T> {
        @Override
        public void onFailure(Message msg, MsgContent ex, String errorMsg) {
            // Only the first failure in a load reports an error; later failures, and any remaining
            // successes, leave the view alone.
            if (!loadAborted) {
                loadAborted = true;
                view.dismissLoading();
                view.showError(msg, ex, errorMsg);
            }
        }

        @Override
        public void onSuccess(T data) {
            // loadDevice increments the counter once, and each chained step adds one before
            // decrementing, so the last successful callback in the chain takes it to zero.
            if (pendingLoads.decrementAndGet() == 0 && !loadAborted) {
                view.dismissLoading();
            }
        }
    }

    public class NoDisturbingLoadCallback extends LoadCallback<NoDisturbingInfoBean> {
        @Override
        public void onSuccess(NoDisturbingInfoBean data) {
            // A null bean keeps the earlier dndInfo and view state but still counts the step as
            // done.
            if (data != null) {
                dndInfo = data;
                view.setNotifyLightDnd(dndInfo.isNotifyLightDnd());
                view.setRingDownDnd(dndInfo.isRingDownDnd());
                view.setEnableDnd(dndInfo.isEnableDnd());
                view.setMessageDnd(dndInfo.isMessageDnd());
                view.setDeepSleepDnd(dndInfo.isDeepSleepDnd());
                view.setTimeRange(dndInfo.getStartTime(), dndInfo.getEndTime());
            }
            super.onSuccess(data);
        }
    }

    public class SystemFunctionCallback extends LoadCallback<SystemFunctionBean> {
        private String devId;
        public SystemFunctionCallback(String devId) {
            this.devId = devId;
        }

        @Override
        public void onSuccess(SystemFunctionBean data) {
            // The counter is raised for the chained query before this step's bookkeeping runs.
            // The do-not-disturb query is chained after it, even when data is null.
            pendingLoads.incrementAndGet();
            super.onSuccess(data);
            if (data != null) {
                view.setNotifyLightSupported(data.OtherFunction.SupportNotifyLight);
                view.setRingSupported433(data.OtherFunction.Support433Ring);
            }

            // Load next
            queryNoDisturbing(devId);
        }
    }

    public final void queryNoDisturbing(String devId) {
        dndManager.queryConfig(devId, new NoDisturbingLoadCallback());
    }

    @Override
    public void loadDevice(final String devId, int channelId) {
        view.showLoading(true, null);

        // Resets both counters and flags so that leftovers from an earlier load cannot end or
        // block this one.
        pendingLoads.set(0);
        loadAborted = false;
        // Trace: this sets 1; the system-function success raises it to 2 and drops it to 1; the
        // do-not-disturb success drops it to 0 and hides the loading state.
        pendingLoads.incrementAndGet();
        dndManager.requestSystemFunction(devId, new SystemFunctionCallback(devId));
    }

    @Override
    public void destroy() {
        dndManager.release();
    }

    /**
     * Save counterpart of LoadCallback; when the last save succeeds it also calls onLoadComplete
     * on the view.
     */
    public class SaveCallback<T> implements ResultCallback<T> {
        @Override
        public void onFailure(Message msg, MsgContent ex, String errorMsg) {
            if (!saveAborted) {
                saveAborted = true;
                view.dismissLoading();
                view.showError(msg, ex, errorMsg);
            }
        }

        @Override
        public void onSuccess(T data) {
            if (pendingSaves.decrementAndGet() == 0 && !saveAborted) {
                view.dismissLoading();
                view.onLoadComplete();
            }
        }
    }

    public class NoDisturbingSaveCallback extends SaveCallback<NoDisturbingInfoBean> {
        @Override
        public void onSuccess(NoDisturbingInfoBean data) {
            super.onSuccess(data);
        }
    }

    public final void applyNoDisturbing(final String devId,
                                   boolean isEnable, boolean isNotifyLight,
                                   boolean is433, boolean isInfoDnd, boolean isDeepSleep,
                                   String startTime, String endTime) {
        // One save is counted, so a single success takes the counter from 1 to 0, which dismisses
        // the loading state and signals completion.
        pendingSaves.set(0);
        saveAborted = false;
        pendingSaves.incrementAndGet();
        // Saving needs a bean from an earlier load that returned data; with dndInfo null nothing
        // is sent.
        if (dndInfo != null) {
            dndInfo.setEnableDnd(isEnable);
            dndInfo.setMessageDnd(isInfoDnd);
            // is433 maps to the ring-down flag and isInfoDnd to the message flag.
            dndInfo.setRingDownDnd(is433);
            dndInfo.setNotifyLightDnd(isNotifyLight);
            dndInfo.setDeepSleepDnd(isDeepSleep);
            dndInfo.setStartTime(startTime);
            dndInfo.setEndTime(endTime);
            dndManager.saveConfig(devId, dndInfo, new NoDisturbingSaveCallback());
        }
    }

    @Override
    public void saveNoDisturbing(final String devId,
                                 final boolean isEnable, final boolean isNotifyLight,
                                 final boolean is433, final boolean isInfoDnd, final boolean isDeepSleep,
                                 final String startTime, final String endTime) {
        // A past failure does not block this save; applyNoDisturbing clears saveAborted.
        // Device types accepted by PrefsStore.isSupportedCode are woken first. The save runs only
        // after the wake-up succeeds.
        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devId))) {
            // Wake up device
            dndManager.wakeUp(devId, new ResultCallback<Object>() {
                @Override
                public void onFailure(Message msg, MsgContent ex, String errorMsg) {
                    // A wake-up failure shows a localized message and never attempts the save.
                    view.dismissLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override
                public void onSuccess(Object data) {
                    applyNoDisturbing(devId, isEnable, isNotifyLight, is433, isInfoDnd, isDeepSleep, startTime, endTime);
                }
            });
        } else {
            // Device types that PrefsStore does not accept skip the wake-up and save at once.
            applyNoDisturbing(devId, isEnable, isNotifyLight, is433, isInfoDnd, isDeepSleep, startTime, endTime);
        }
    }
}
