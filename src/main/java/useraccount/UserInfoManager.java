/*
 * Fetches the signed-in user's account info through FunSDK and acts on it. A single shared
 * instance is registered with FunSDK under funSdkId; requestUserInfo sends the request, and the
 * answer comes back to OnFunSDKResult as message 5049. A code 2000 reply is parsed into
 * XMUserInfoBean, stored in DataCenter and used to update the VIP flag and ad state. It can also
 * trigger a delayed password-change prompt for non-cloud accounts before being passed to the
 * listener. release unregisters and clears the singleton, so the next getInstance builds a new
 * one.
 */
package useraccount;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.dialog.AppDialogs;

import ad.status.AdStatusFetcher;

import common.DeviceUtils;
import common.PreferenceHelper;

public class UserInfoManager implements IFunSDKResult {
    public Context context;

    public XMUserInfoBean userInfo;
    /**
     * Set when the prompt dialog is shown, so it is offered at most once per instance.
     */
    public boolean pwdHintShown;
    public int funSdkId;
    public UserInfoListener listener;
    public static UserInfoManager instance;

    public UserInfoManager(Context context) {
        this.context = context;
        // funSdkId is still 0 here; the id returned is the one later used for SysGetUerInfo and
        // UnRegUser.
        funSdkId = FunSDK.GetId(funSdkId, this);
    }

    public static synchronized UserInfoManager getInstance(Context context) {
        // Only the first caller's context is kept; later contexts are ignored until release.
        if (instance == null) {
            instance = new UserInfoManager(context);
        }

        return instance;
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Other message types and empty payloads are ignored; every path returns 0.
        if (msg.what == 5049 && !StringUtils.isStringNULL(msgContent.str)) {
            try {
                JSONObject jsonStr = JSON.parseObject(msgContent.str);
                if (jsonStr == null)
                    return 0;

                if (jsonStr.containsKey("code")) {
                    // getInteger returns an Integer, so a null code value throws while unboxing
                    // and ends up in the catch below.
                    int code = jsonStr.getInteger("code");
                    // 用户信息获取成功
                    if (code == 2000) {
                        // 存储用户信息
                        userInfo = JSON.parseObject(jsonStr.getString("data"), XMUserInfoBean.class);

                        // The info is stored and the ads updated before the listener sees it.
                        DataCenter.getInstance().setUserInfo(userInfo);

                        updateMemberAds(userInfo);

                        if (!DataCenter.getInstance().isCloudAccount(context)) {
                            promptModifyPwd(userInfo);
                        }
                        if (listener != null) {
                            listener.onUserInfo(userInfo);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return 0;
    }

    public final void promptModifyPwd(XMUserInfoBean userInfo) {
        if (context == null) {
            return;
        }

        // The key includes this FunSDK string attribute, so the hint state is kept separately for
        // each value it returns.
        String toggleRegion = FunSDK.GetFunStrAttr(12);
        String key = "need_hint_modify_user_pwd_version" + toggleRegion;
        String lastIsShown = PreferenceHelper.getInstance(context).getString(key, null);
        final String current = DeviceUtils.getAppVersion(context);
        // The prompt is due when StringUtils.contrast does not match the stored version with the
        // current app version; a null stored value means it was never dismissed.
        boolean isCurrentShown = !StringUtils.contrast(lastIsShown, current);
        if (userInfo == null || !isCurrentShown || pwdHintShown) {
            return;
        }

        // passUpdateTime is treated as seconds; 0 or less means no change time is known and
        // nothing is shown.
        long passUpdateTime = userInfo.getPassUpdateTime();
        if (passUpdateTime <= 0) {
            return;
        }

        long currentTime = System.currentTimeMillis() / 1000;
        long interval = currentTime - passUpdateTime;
        // 86400 * 365 / 2 is 15,768,000 seconds, about half a year; a password changed 10,000,000
        // seconds ago returns here.
        long halfYear = 86400 * 365 / 2;
        if (interval < halfYear) {
            return;
        }

        // The dialog is posted one second later on the current thread's looper; context is checked
        // again because release may have cleared it meanwhile.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }
                pwdHintShown = true;
                AppDialogs.showConfirmCancelCancelableDialog(context, FunSDK.TS("TR_Need_Modify_User_Pwd_Tips"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Choosing to change the password does not save the key, so the
                                // hint can come back for a new instance.
                                context.startActivity(new Intent(context, ModifyUserPwdActivity.class));
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancelling saves the current app version, which silences the
                                // hint until the version changes.
                                PreferenceHelper.getInstance(context).putString(key, current);
                            }
                        }, false);
            }
        }, 1000);

    }

    public final void updateMemberAds(XMUserInfoBean data) {
        if (data != null) {
            XMUserInfoBean.AuthorizesBean authorizes = data.getAuthorizes();
            if (authorizes != null) {
                // Any positive member value counts as VIP and is saved through setVip.
                boolean newVipState = authorizes.getMember() > 0;
                setVip(context, newVipState);
                String key = "is_show_start_ad_app_version";
                String firstIsShow = PreferenceHelper.getInstance(context).getString(key, "");
                String versionName = DeviceUtils.getAppVersion(context);
                // For non-VIP accounts the third-party ad state is cleared once per app version;
                // the version is saved right after, so later replies in the same version skip the
                // clear.
                boolean currentVersionShow = StringUtils.contrast(firstIsShow, versionName);
                if (!newVipState) {
                    if (!currentVersionShow) {
                        AdStatusFetcher.clearThirdPartyAdShown(context);
                        PreferenceHelper.getInstance(context).putString(key, versionName);
                    }
                }
            }
        }
    }

    public void refreshUserInfo() {
        // A cached value goes to the listener at once and a fresh request follows, so the listener
        // may be called twice.
        if (this.userInfo != null) {
            if (this.listener != null) {
                this.listener.onUserInfo(userInfo);
            }
        }

        requestUserInfo();
    }

    public void requestUserInfo() {
        FunSDK.SysGetUerInfo(funSdkId, "", "", 0);
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    public void release() {
        this.userInfo = null;
        // The id is unregistered only if one was obtained; clearing instance makes getInstance
        // build a fresh manager.
        if (funSdkId != 0) {
            FunSDK.UnRegUser(funSdkId);
        }
        pwdHintShown = false;
        this.context = null;
        instance = null;
        this.listener = null;
    }

    public static boolean isThirdPartyAccount(String userName) {
        // The markers are matched anywhere in the name and case-sensitively; userName must be
        // non-null.
        return userName.contains("wx_IOS_") || userName.contains("wx_Android_") || userName.contains("gg_Android_") ||
                userName.contains("gg_IOS_") || userName.contains("fb_Android_") || userName.contains("fb_IOS_") || userName.contains("line_Android_") ||
                userName.contains("line_IOS_");
    }

    public static boolean isVip(Context context) {
        if (context == null) {
            return false;
        }

        // Reads the flag stored by setVip, defaulting to false; a null context also gives false.
        return PreferenceHelper.getInstance(context).getBoolean("vip_state", false);
    }

    public static void setVip(Context context, boolean vip) {
        if (context == null)
            return;

        PreferenceHelper.getInstance(context).putBoolean("vip_state", vip);
    }

    public interface UserInfoListener {
        void onUserInfo(XMUserInfoBean userInfo);
    }

}
