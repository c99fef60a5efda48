/*
 * Runs third-party sign-in through Line and WeChat and reports the outcome to one LoginListener.
 * The constructor registers with WeChat using the app id from AppConfig and subscribes this object
 * to the default EventBus, so release must be called to undo both. Line login starts an activity
 * for result with request code 5; the host must forward onActivityResult, which unpacks the result
 * and hands it to onLineLoginResult. WeChat login sends an auth request to the WeChat app, and its
 * outcome comes back as a LoginEvent on the main thread. Facebook login always reports failure.
 */
package app.login.third;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.util.AppConfig;

import com.lib.FunSDK;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import event.LoginEvent;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdPartyLogin {

    public FragmentActivity activity;

    /**
     * startWeChatLogin and release both check this for null before use.
     */
    public IWXAPI wxApi;

    public LoginListener listener;

    public ThirdPartyLogin(FragmentActivity activity) {
        this.activity = activity;

        // 微信登录
        String wxAppId = AppConfig.getValue(activity, "WX_LOGIN_APP_ID");
        wxApi = WXAPIFactory.createWXAPI(this.activity, wxAppId,true);
        wxApi.registerApp(wxAppId);

        // 事件处理注册
        EventBus.getDefault().register(this);
    }

    //=============================Activity 生命周期================================================
    public void onStart(){

    }

    public void onStop(){

    }

    /**
     * 释放资源
     */
    public void release() {
        // Must run before this object is dropped, or the default EventBus keeps a reference to it
        // and goes on delivering LoginEvents.
        EventBus.getDefault().unregister(this);


        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi.detach();
        }
    }

    //===============================Line 登录========================================================

    /**
     * 开始 Line 登录
     */
    public void startLineLogin() {
        try {
            String LINE_CHANNEL_ID = AppConfig.getValue(activity,"LINE_LOGIN_APP_ID");
            // The Line channel id comes from the same AppConfig lookup as the WeChat id; any
            // exception while building or starting the intent is reported as a setup failure.
            Intent loginIntent = LineLoginApi.b(
                activity,
                LINE_CHANNEL_ID,
                new LineAuthenticationParams.Builder()
                    .scopes(Arrays.asList(Scope.c))
                    .build()
            );
            // Request code 5 is what onActivityResult matches on to pick this result out.
            activity.startActivityForResult(loginIntent, 5);
        }catch (Exception e) {
            Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            listener.onLoginFailed();
        }
    }

    /**
     * 处理 Line 登录结果
     */
    public final void onLineLoginResult(LineLoginResult result) {
        if (result == null) {
            // 显示异常信息
            Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            // 通知主体
            listener.onLoginFailed();
            return;
        }

        // Only SUCCESS reports success; CANCEL shows a cancel message, and every other code shows
        // the Line failure message, both then calling onLoginFailed.
        switch (result.c()) {
            case SUCCESS:
                try {
                    // Success is reported with third-party id 5 and this id as the token; an
                    // exception while reading it turns into a failure.
                    String id = result.b().b();

                    // 通知主题
                    listener.onLoginSuccess(5, id, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // 显示异常信息
                    Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
                    // 通知主题
                    listener.onLoginFailed();
                }
                break; // 登录成功
            case CANCEL:
                // 通知
                Toast.makeText(activity, FunSDK.TS("cancel_login_by_other_way"), Toast.LENGTH_SHORT).show();
                // 通知主体
                listener.onLoginFailed();
                break; // 取消登录
            default:
                Toast.makeText(activity, FunSDK.TS("TR_Login_By_Line_Failed"), Toast.LENGTH_SHORT).show();
                // 通知主体
                listener.onLoginFailed();
                break; // 登录失败
        }


    }

    //===============================Facebook 登录====================================================

    /**
     * This build carries no Facebook sign-in SDK, so the login cannot start: it is reported as
     * failed in the same way as a failed setup of the other providers.
     */
    public void prepareFacebookLogin() {
        Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
        if (listener != null) {
            listener.onLoginFailed();
        }
    }

    //===============================WeChat 登录======================================================

    /**
     * 开始微信登录
     */
    public void startWeChatLogin() {

        if (wxApi != null) {
            // Without the WeChat app installed, no request is sent and failure is reported at
            // once.
            if (wxApi.isWXAppInstalled()) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "none";
                wxApi.sendReq(req);
            } else {
                Toast.makeText(activity, FunSDK.TS("Install_WeChat_Application"), Toast.LENGTH_SHORT).show();
                // 通知主体
                listener.onLoginFailed();
            }
        } else {
            Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
            // 通知主体
            listener.onLoginFailed();
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Other request codes are ignored, so the host can forward all of its results here.
        if (requestCode == 5) {
            // A result code other than OK is reported as a setup failure without reading the
            // intent.
            if (resultCode == Activity.RESULT_OK) {
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                onLineLoginResult(result);
            } else {
                Toast.makeText(activity, FunSDK.TS("Initialization_Exception"), Toast.LENGTH_SHORT).show();
                listener.onLoginFailed();
            }


        }
    }


    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    //===============================登录事件监听================================================
    /**
     * 微信登录回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent loginEvent) {
        // Error code 0 reports success with third-party id 1 and the event's auth code; any other
        // code reports failure, and -2 also shows the cancel message.
        if (loginEvent.getErrorCode() == 0) {
            if (listener != null) {
                listener.onLoginSuccess(1, loginEvent.getAuthCode(), null);
            }
        } else {
            if (loginEvent.getErrorCode() == -2) {
                Toast.makeText(activity, FunSDK.TS("cancel_login_by_other_way"), Toast.LENGTH_SHORT).show();
            }
            // 通知主体
            listener.onLoginFailed();
        }
    }

    /**
     * In this class thirdId is 5 for Line and 1 for WeChat, and customData is always passed as
     * null.
     */
    public interface LoginListener {
        void onLoginSuccess(int thirdId, String token, String customData);

        void onLoginFailed();
    }
}
