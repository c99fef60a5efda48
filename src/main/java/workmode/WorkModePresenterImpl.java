/*
 * Loads and saves a device's LPDev.WorkMode setting through WorkModeModel and reports the outcome
 * to WorkModeView. loadWorkMode resets hasError and loaded, and sets loaded only when a non-null
 * bean arrives. saveWorkMode refuses to run until that has happened. For devices whose type
 * PrefsStore.isSupportedCode accepts, it wakes the device before calling requestSave. A failed
 * save sets hasError, so only a fresh successful load allows saving again.
 */
package workmode;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.main.DataCenter;

import app.dratelix.ResultCallback;
import app.store.PrefsStore;

/**
 * workMode P
 *
 */

public class WorkModePresenterImpl implements WorkModePresenter{
    public WorkModeModel model;
    public WorkModeView view;
    public WorkModeBean workMode;

    public boolean hasError = false;
    public boolean ignored = false;
    public boolean loaded = false;

    public WorkModePresenterImpl(WorkModeView view){
        this.view = view;
        model = new WorkModeModel();
    }
    @Override
    public void loadWorkMode(String devSn,int chnId) {
        view.showLoading(true, null);
        hasError = false;
        loaded = false;
        model.getWorkMode(devSn, new ResultCallback<WorkModeBean>() {
            @Override
            public void onSuccess(WorkModeBean obj) {
                // A null result leaves loaded false, dismisses the loading indicator and shows an error.
                if (obj != null) {
                    workMode = obj;
                    hasError = false;
                    loaded = true;
                    view.showWorkMode(workMode);
                    view.dismissLoading();
                } else {
                    // A null bean is treated like a failed load, so saving stays blocked.
                    hasError = true;
                    view.dismissLoading();
                    view.showError(null, null, FunSDK.TS("TR_Get_F"));
                }
            }
            @Override
            public void onFailure(Message msg, MsgContent ex, String errorText) {
                hasError = true;
                view.dismissLoading();
                view.showError(msg, ex, errorText);
            }
        });
    }

    @Override
    public void saveWorkMode(String devSn, final int chnId, final WorkModeBean workMode) {
        if (hasError || !loaded) {
            // 没有加载成功不能保存
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));

        if (PrefsStore. isSupportedCode(DataCenter.getInstance().getDeviceType(devSn))) {
            //需要唤醒的设备，先唤醒，然后保存
            model.wakeUp(devSn, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    requestSave(devSn,chnId,workMode);
                }
                @Override
                public void onFailure(Message msg, MsgContent ex, String errorText) {
                    view.dismissLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            //非唤醒设备直接保存
            requestSave(devSn,chnId,workMode);
        }
    }

    public final void requestSave(String devSn, int chnId, final WorkModeBean workMode) {
        // A null bean sets ignored, so callbacks still pending from an earlier save no longer
        // reach the view.
        if (workMode == null) {
            ignored = true;
            return;
        }
        ignored = false;
        model.setWorkMode(devSn, chnId, workMode, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                if (!ignored) {
                    loaded = true;
                    view.dismissLoading();
                    view.onSaveSuccess();
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errorText) {
                if (!ignored) {
                    hasError = true;
                    view.dismissLoading();
                    view.showError(msg, ex, errorText);
                }
            }
        });
    }

    @Override
    public void destroy() {

    }
}
