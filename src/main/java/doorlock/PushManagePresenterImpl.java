/*
 * Holds a door-lock push setting and saves it to the device through the shared DoorLockSdkManager,
 * driving a PushManageView. The caller stores the setting with setPushAuth, may flip it with
 * setPushEnable, then calls savePush. On success the view switch mirrors the saved value and the
 * activity finishes with RESULT_OK. On failure the switch shows the opposite value and the error
 * is shown.
 */
package doorlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import app.dratelix.ResultCallback;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;

import doorlock.ui.DoorLockSdkManager;

/**
 *  推送管理Presenter实现
 */
public class PushManagePresenterImpl implements  PushManagePresenter {

    public DoorLockSdkManager manager;
    public PushManageView view;
    public Activity activity;
    /**
     * Set by setPushAuth; setPushEnable does nothing while this is null.
     */
    public MessagePushAuthBean pushAuth;

    public PushManagePresenterImpl (Activity activity, PushManageView view) {
        this.view = view;
        this.activity = activity;
        this.manager = DoorLockSdkManager.getInstance();
    }

    @Override
    public void setPushAuth(MessagePushAuthBean bean) {
        pushAuth = bean;
    }

    @Override
    public void setPushEnable(boolean isEnable) {
        if(pushAuth != null) {
            pushAuth.setMessagePushEnable(isEnable);
        }
    }

    @Override
    public void destroy() {
        manager.release();
    }

    @Override
    public void savePush(String devId) {
        view.showLoading(true, FunSDK.TS("Saving"));

        manager.changeMessagePushAuth(devId, "", pushAuth, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object t) {
                view.setPushSwitch(pushAuth.isMessagePushEnable());
                view.dismissLoading();
                Intent it = new Intent(activity, PushManagerActivity.class);
                activity.setResult(Activity.RESULT_OK, it);
                activity.finish();
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String value) {
                // Shows the inverse of the value just sent, so after a toggle the switch goes back
                // to what it showed before.
                view.setPushSwitch(!pushAuth.isMessagePushEnable());
                view.dismissLoading();
                view.showError(msg, ex, value);
            }
        });
    }
}
