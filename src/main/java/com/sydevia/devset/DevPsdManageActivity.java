/*
 * Changes a device's login password. initContentView inflates the layout, and initViews wires the
 * three password fields, the strength label and a user-info request. The OK button leads to
 * submitModifyPassword, which validates the entries and sends a ModifyPassword request carrying
 * MD5 hashes. OnFunSDKResult receives the reply. On a 5129 result it stores the new password
 * locally, starts the voice-assistant device-list sync with the user id captured by loadUserInfo,
 * and closes the screen once the Alexa part of that sync reports it has finished.
 */
package com.sydevia.devset;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.xm.ui.widget.XMPwdEditText;
import com.ui.controls.XTitleBar;

import app.errors.ErrorManager;
import app.util.PasswordChecker;
import util.SyncCallbackDefaults;
import app.util.VoiceLinkSync;

import common.DeviceUtils;

import useraccount.UserInfoManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DevPsdManageActivity extends DevSetBaseActivity {

    public XTitleBar titleBar;
    public XMPwdEditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    public Button okButton;
    /**
     * Starts empty and is filled asynchronously by loadUserInfo. If the user-info reply has not
     * arrived by the time the password change succeeds, the sync is started with the empty string.
     */
    public String userId = "";
    public String oldPwdMd5, newPwdMd5;

    @Override
    public void onViewClick(int resId) {
        if (resId == R.id.modify_ok_btn)
            submitModifyPassword();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.devset_psd);
        initViews();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The non-cancelable loading dialog shown by submitModifyPassword is dismissed for every
        // result, before success or failure is decided.
        getHelper().dismiss();
        if (msg.arg1 < 0) {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
        } else if (msg.what == 5129) {
            String mUserName = FunSDK.DevGetLocalUserName(getDevId());
            // The plain text of the new password is saved, not the MD5 sent to the device. It is
            // stored under the device's local user name, or under "admin" when that name is empty,
            // which matches the UserName sent in the request.
            DeviceUtils.saveDevicePassword(getDevId(), TextUtils.isEmpty(mUserName) ? "admin" : mUserName,
                    newPwdEdit.getEditText());

            VoiceLinkSync.syncDeviceList(getDevId(), "update", this, userId, new VoiceLinkSync.SyncCallback() {
                @Override
                public void onAlexaSyncSuccess() {

                }

                @Override
                public void onAlexaSyncFailed() {

                }

                // Closing the screen is tied only to the Alexa finish callback, so the activity
                // stays open until that part of the sync ends. The Google Home callbacks just
                // forward to SyncCallbackDefaults.
                @Override
                public void onAlexaSyncFinish() {
                    finish();
                }

                @Override
                public void onGhomeSyncSuccess() {
                    SyncCallbackDefaults.onGhomeSuccess(this);
                }

                @Override
                public void onGhomeSyncFailed() {
                    SyncCallbackDefaults.onGhomeError(this);
                }

                @Override
                public void onGhomeSyncFinish() {
                    SyncCallbackDefaults.onGhomeDone(this);
                }
            });
            // The success toast appears immediately, while the sync started above is still
            // running.
            Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    @Override
    public void onLoadingChanged(boolean loading) {

    }

    public final void loadUserInfo() {
        UserInfoManager uimanager = UserInfoManager.getInstance(this);
        // The listener is registered before refreshUserInfo is called. A null bean leaves userId
        // unchanged.
        uimanager.setListener(new UserInfoManager.UserInfoListener() {

            @Override
            public void onUserInfo(XMUserInfoBean bean) {
                if (bean != null) {
                    String userId = bean.getUserId();
                    storeUserId(userId);
                }
            }
        });
        uimanager.refreshUserInfo();
    }

    private String storeUserId(String userId) {
        // Returns the assigned value, but loadUserInfo ignores it.
        return this.userId = userId;
    }

    /**
     * 获取控件们
     */
    public final void initViews() {
        // 标题栏 导航栏
        titleBar = findViewById(R.id.dev_psd_title);
        // 旧密码
        oldPwdEdit = findViewById(R.id.et_modify_old_pwd);
        // 新密码
        newPwdEdit = findViewById(R.id.et_modify_new_pwd);
        // 确认密码
        confirmPwdEdit = findViewById(R.id.et_modify_sure_pwd);
        // 确定按钮
        okButton = findViewById(R.id.modify_ok_btn);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        okButton.setOnClickListener(this);
        // Each new-password field is linked to the other in both directions.
        newPwdEdit.setLinkedPwdEdit(confirmPwdEdit);
        confirmPwdEdit.setLinkedPwdEdit(newPwdEdit);
        TextView pwdLevel = (TextView) findViewById(R.id.tv_pwd_level);
        PasswordChecker.bindPasswordViews(this, newPwdEdit.getEditView(), pwdLevel);
        // User info is requested last, once every view field is assigned.
        loadUserInfo();
    }

    /**
     * The checks run in a fixed order and the first failing one returns, so the user sees at most
     * one message. Example: a new password equal to the old one with a mismatched confirmation
     * shows only edit_pwd_error6.
     */
    public final void submitModifyPassword() {
        // 密码是否符合规范
        if (DeviceUtils.isInvalidPassword(newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 新旧密码是否相同
        if (StringUtils.contrast(newPwdEdit.getEditText(), oldPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 检查密码复杂度
        if (!PasswordChecker.checkPasswordValid(this, newPwdEdit.getEditText(), true)) {
            // checkPasswordValid is called with true; when it fails, this method shows no toast of
            // its own and simply returns.
            return;
        }


        // 两次新密码是否一致
        if (!StringUtils.contrast(newPwdEdit.getEditText(), confirmPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Both the old and the new password travel only as hashes, and EncryptType in the JSON
        // declares that.
        oldPwdMd5 = FunSDK.DevMD5Encrypt(oldPwdEdit.getEditText());
        newPwdMd5 = FunSDK.DevMD5Encrypt(newPwdEdit.getEditText());

        String mUserName = FunSDK.DevGetLocalUserName(getDevId());
        JSONObject json1 = new JSONObject();
        try {
            json1.put("EncryptType", "MD5");
            json1.put("NewPassWord", newPwdMd5);
            json1.put("PassWord", oldPwdMd5);
            json1.put("SessionID", "0x6E472E78");
            json1.put("UserName", TextUtils.isEmpty(mUserName) ? "admin" : mUserName);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request below is still sent with whatever
            // fields were put.
            e.printStackTrace();
        }
        // Cancel is disabled so the dialog stays until OnFunSDKResult dismisses it. The request
        // passes a timeout value of 20000.
        getHelper().show();
        getHelper().setCancelable(false);
        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "ModifyPassword", json1.toString(), -1,
                20000, 0);
    }

}
