/*
 * Drives the share screen by forwarding view requests to a ShareModel and turning model callbacks
 * into loading, list and error updates on the ShareView. Binding a master account is a chain of
 * steps. The device is woken first when needed, then setMasterAccount runs, then either linkDev
 * plus subscription or unlink runs, depending on whether this account is master afterwards. Each
 * operation shows the loading state first, and each ending path dismisses it.
 */
package app.share.presenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import alarm.push.AlarmPushManager;
import app.dratelix.ResultCallback;
import app.store.PrefsStore;

public class SharePresenter implements ShareActions {
    public Context context;
    public ShareView view;
    public ShareModel model;

    /**
     * Creates a fresh model per presenter; destroy releases it.
     */
    public SharePresenter(Context context, ShareView view) {
        this.context = context;
        this.view = view;
        model = new ShareModel();
    }

    @Override
    public boolean isMasterAccount(String mac) {
        return ShareModel.isMasterAccount(context, mac);
    }

    @Override
    public void destroy() {
        model.release();
    }

    @Override
    public void loadShareUsers(String devId) {
        // Loading is shown with no message before the request; both callback paths dismiss it.
        view.showLoading(true, null);
        model.loadShareUsers(devId, new ResultCallback<List<SharedUserInfo>>() {
            @Override
            public void onSuccess(List<SharedUserInfo> msg) {
                // Null from the model means the response had no data, and it is shown as an empty
                // list.
                view.showShareUsers(msg == null ? new ArrayList<SharedUserInfo>() : msg);
                view.dismissLoading();
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String info) {
                view.dismissLoading();
                view.showError(msg, ex, info);
            }
        });
    }

    @Override
    public void bindUser(final String devId, final SharedUserInfo userInfo) {
        view.showLoading(true, FunSDK.TS("Saving"));
        // Devices whose type passes isSupportedCode are woken first. If wake-up fails, no bind is
        // attempted and a fixed wake-up error is shown instead of SDK details.
        if (PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(devId))) {
            model.wakeUp(devId, new ResultCallback<Object>() {
                @Override
                public void onFailure(Message msg, MsgContent ex, String info) {
                    view.dismissLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }

                @Override
                public void onSuccess(Object msg) {
                    performBind(devId, userInfo);
                }
            });
        } else {
            performBind(devId, userInfo);
        }
    }

    /**
     * Both branches end in onMasterAccountSet; a failure at any step goes through
     * BindResultCallback.
     */
    public final void performBind(final String devId, SharedUserInfo userInfo) {
        model.setMasterAccount(devId, userInfo, new BindResultCallback() {
            @Override
            public void onSuccess(Object msg) {
                // Master status is rechecked after the change, with devId passed as the MAC. When
                // this account is master the device is linked for push; otherwise it is unlinked.
                if (ShareModel.isMasterAccount(context, devId)) {
                    model.linkDev(context, devId, new BindResultCallback() {
                        @Override
                        public void onSuccess(Object msg) {
                            // Subscription is stored only after a successful link, so a failed
                            // link leaves the flags as they were.
                            model.setSubscribeStatus(context, devId, true);
                            view.dismissLoading();
                            view.onMasterAccountSet();
                        }
                    });
                } else {
                    model.unlink(context, devId, new BindResultCallback() {
                        @Override
                        public void onSuccess(Object msg) {
                            view.dismissLoading();
                            view.onMasterAccountSet();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared failure handling for the bind chain: subclasses supply only onSuccess, and as an
     * inner class it reaches the presenter's view and context.
     */
    public abstract class BindResultCallback implements ResultCallback {

        /**
         * Loading is dismissed first on every failure, including the -221202 path that shows no
         * error.
         */
        @Override
        public void onFailure(Message msg, MsgContent ex, String info) {
            view.dismissLoading();
            // Error -221202 turns off Google push instead of showing an error; a null msg from a
            // parse failure is shown as an error.
            if (msg != null && msg.arg1 == -221202) {
                AlarmPushManager.disableGooglePush(context);
            } else {
                view.showError(msg, ex, info);
            }
        }
    }
}
