/*
 * Runs a WeChat sign-in that ends by binding the WeChat account through FunSDK. startWeChatAuth
 * sends an authorization request through the WeChat SDK. The reply arrives as a LoginEvent on
 * EventBus, and on success its auth code is passed to FunSDK.SysBindWXAccount. FunSDK answers
 * through OnFunSDKResult, which turns message 8932 into onAuthorize or onLoginError. The
 * constructor registers with WeChat, EventBus and FunSDK, and release undoes all three. Every
 * notification checks for a null callback first, so setCallback is optional.
 */
package account2;

import android.content.Context;
import android.os.Message;

import app.errors.ErrorManager;
import app.util.AppConfig;
import app.util.ToastUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class WeChatLoginHelper implements IFunSDKResult {
    public WeChatLoginCallback callback;
    public int funSdkId;
    public IWXAPI wxApi;

    public interface WeChatLoginCallback {
        void onAuthorize();

        void onLoginError(String message);
    }

    public WeChatLoginHelper(Context context) {
        String appId = AppConfig.getString(context, "WX_LOGIN_APP_ID");
        this.wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        this.wxApi.registerApp(appId);
        EventBus.getDefault().register(this);
        // Passes the current id (0 during construction) and this object, so FunSDK results for the
        // returned id come back to OnFunSDKResult.
        this.funSdkId = FunSDK.GetId(this.funSdkId, this);
    }

    public void setCallback(WeChatLoginCallback weChatLoginCallback) {
        this.callback = weChatLoginCallback;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent authEvent) {
        // Error code 0 starts the FunSDK bind with the auth code. Code -2 reports a translated
        // message, and any other code reports a null message.
        if (authEvent.getErrorCode() == 0) {
            FunSDK.SysBindWXAccount(this.funSdkId, authEvent.getAuthCode(), 0);
        } else if (authEvent.getErrorCode() == -2) {
            WeChatLoginCallback weChatLoginCallback = this.callback;
            if (weChatLoginCallback != null) {
                weChatLoginCallback.onLoginError(FunSDK.TS("cancel_login_by_other_way"));
            }
        } else {
            WeChatLoginCallback weChatLoginCallback2 = this.callback;
            if (weChatLoginCallback2 != null) {
                weChatLoginCallback2.onLoginError(null);
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only message 8932 is handled. A non-negative arg1 means the bind succeeded. A negative
        // arg1 first reports a null error, then shows either a toast for -619004 or ErrorManager's
        // handling of the code. Every path returns 0.
        if (msg.what == 8932) {
            if (msg.arg1 >= 0) {
                WeChatLoginCallback weChatLoginCallback = this.callback;
                if (weChatLoginCallback != null) {
                    weChatLoginCallback.onAuthorize();
                }
            } else {
                WeChatLoginCallback weChatLoginCallback2 = this.callback;
                if (weChatLoginCallback2 != null) {
                    weChatLoginCallback2.onLoginError(null);
                }
                if (msg.arg1 == -619004) {
                    ToastUtils.showShortToast(MyApplication.getInstance(), FunSDK.TS("TR_WeChatAccount_IsBinded"), true);
                } else {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Three outcomes are possible: the request is sent, the WeChat app is reported missing, or the
     * API is reported uninitialised. The last two go to onLoginError only when a callback is set.
     */
    public void startWeChatAuth() {
        IWXAPI iwxapi = this.wxApi;
        if (iwxapi != null) {
            if (iwxapi.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                this.wxApi.sendReq(req);
                return;
            }
            WeChatLoginCallback weChatLoginCallback = this.callback;
            if (weChatLoginCallback != null) {
                weChatLoginCallback.onLoginError(FunSDK.TS("Install_WeChat_Application"));
                return;
            }
            return;
        }
        WeChatLoginCallback weChatLoginCallback2 = this.callback;
        if (weChatLoginCallback2 != null) {
            weChatLoginCallback2.onLoginError(FunSDK.TS("Initialization_Exception"));
        }
    }

    public void release() {
        // Resetting the id to 0 means a second release skips the FunSDK unregister.
        if (this.funSdkId > 0) {
            FunSDK.UnRegUser(this.funSdkId);
            this.funSdkId = 0;
        }
        EventBus.getDefault().unregister(this);
        IWXAPI iwxapi = this.wxApi;
        if (iwxapi != null) {
            iwxapi.unregisterApp();
            this.wxApi.detach();
        }
    }
}
