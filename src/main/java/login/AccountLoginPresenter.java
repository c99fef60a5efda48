/*
 * Logs a user in with a username and password through the shared AccountManager and reports the
 * outcome to a StateCallback view. The model comes from createModel as the AccountManager
 * singleton. Success maps to onStateChanged(true, 0) and failure to onStateChanged(false,
 * errorId). Null arguments throw through the Intrinsics checks.
 */
package login;

import android.os.Message;

import com.xm.activity.base.BasePresenter;

import com.lib.MsgContent;

import account.AccountManager;
import account.BaseManager;

import kotlin.jvm.internal.Intrinsics;

import statecallback.StateCallback;

public final class AccountLoginPresenter extends BasePresenter<AccountManager> {
    public StateCallback view;

    public AccountLoginPresenter(StateCallback iLoginView) {
        super();
        Intrinsics.checkNotNullParameter(iLoginView, "iLoginView");
        this.view = iLoginView;
    }

    public void login(String username, String password) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(password, "password");
        // A null model ends the call by throwing a NullPointerException before any login is sent.
        AccountManager accountManager = getModel();
        if (accountManager == null) {
            Intrinsics.throwNpe();
        }
        accountManager.login(username, password, 6, new BaseManager.LoginCallback() {
            @Override
            public void onMessage(Message msg, MsgContent ex) {
                Intrinsics.checkNotNullParameter(msg, "msg");
                Intrinsics.checkNotNullParameter(ex, "ex");
            }

            @Override
            public void onFailure(int msgid, int errorId) {
                StateCallback view = getView();
                if (view == null) {
                    Intrinsics.throwNpe();
                }
                // The view gets the failure's errorId; msgid is not passed on.
                view.onStateChanged(false, errorId);
            }

            @Override
            public void onSuccess(int msgid) {
                StateCallback view = getView();
                if (view == null) {
                    Intrinsics.throwNpe();
                }
                view.onStateChanged(true, 0);
            }
        });
    }

    @Override
    public AccountManager createModel() {
        AccountManager instance = AccountManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "XMAccountManager.getInstance()");
        return instance;
    }

    public final StateCallback getView() {
        return this.view;
    }
}
