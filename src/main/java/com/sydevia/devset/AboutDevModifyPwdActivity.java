/*
 * Changes a device's login password and then its user name in one chain driven by FunSDK replies.
 * On start it shows the locally stored credentials in display form and requests the device's user
 * list, caching the first user. The confirm button validates input and sends ModifyPassword. That
 * request's success reply saves the new password locally and sends ModifyUser with the cached user
 * renamed. Its success reply re-saves the credentials under the new name, logs out and requests
 * SystemInfo, whose reply closes the screen. The fields newUserName, newPassword, userName and
 * userJson carry state between these steps.
 */
package com.sydevia.devset;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.xm.ui.widget.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;

import app.util.PasswordChecker;

import bytes.ByteUtils;

import common.DeviceUtils;

import loading.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class AboutDevModifyPwdActivity extends BaseActivity {

    public XTitleBar titleBar;
    public TextView userNameView;
    public TextView pwdView;
    public BtnColorBK sureButton;
    public XMPwdEditText newUserNameEdit;
    public XMPwdEditText newPwdEdit;

    // 用户名和密码是否处于明文
    public boolean pwdVisible;
    public boolean userNameVisible;

    /**
     * Captured from the edit boxes once the confirm button passes validation, then read later by
     * the reply handlers.
     */
    public String newUserName;
    public String newPassword;

    /**
     * Name and full JSON of the first entry in the device's Users list, set by the GetAllUser
     * reply; modifyUser sends nothing while userJson is null.
     */
    public String userName;
    public JSONObject userJson;

    public TextView userNameLabel;
    public TextView pwdLabel;


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dispatches first on the reply's message ID, then on msgContent.str, which matches the
        // command names this class passes when sending.
        switch (msg.what) {
            // This ID carries the replies to both DevCmdGeneral requests sent here, GetAllUser and
            // ModifyUser.
            case 5131:
                // The dialog is dismissed for every reply with this ID, whatever its result.
                LoadingDialog.create(this).dismiss();
                if (msgContent.str.equals("GetAllUser")) {
                    if (msgContent.pData != null) {
                        String reply = ByteUtils.bytesToString(msgContent.pData);

                        JSONObject jsonObject = JSON.parseObject(reply);

                        JSONArray array = (JSONArray) jsonObject.get("Users");


                        // Only the first user in the list is kept; modifyUser later edits this
                        // object and sends it back.
                        userJson = (JSONObject) array.get(0);

                        userName = userJson.getString("Name");

                        Log.d("devpwd--->", "OnFunSDKResult: " + reply.toString());

                        Log.d("devpwd--->", "OnFunSDKResult: " + userName);
                    }
                }
                // A non-negative arg1 is treated as success; on failure nothing is saved and the
                // screen stays open.
                if (msgContent.str.equals("ModifyUser") && msg.arg1 >= 0) {
                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(DataCenter.getInstance().getCurrentDeviceId());
                    if (info != null) {
                        // The ModifyPassword branch already replaced the local password, so
                        // re-saving it under newUserName leaves the stored pair as the new name
                        // plus the new password.
                        String password = FunSDK.DevGetLocalPwd(info.getSN());
                        DeviceUtils.saveLocalPassword(info.getSN(), newUserName, password);
                        // Logs out of the device, posts MessageEvent with code 2 and the serial,
                        // then requests SystemInfo, whose reply ends the screen.
                        FunSDK.DevLogout(getFunSdkId(), info.getSN(), 0);
                        EventBus.getDefault().post(new MessageEvent(2, info.getSN()));
                        FunSDK.DevGetConfigByJson(getFunSdkId(), info.getSN(), "SystemInfo", 1024, -1, 8000, 0);
                    }
                }
                break;
            case 5128:
                LoadingDialog.create(this).dismiss();
                // Only a SystemInfo reply closes the screen, and that reply is requested only
                // after a successful rename.
                if (msgContent.str.equals("SystemInfo")) {
                    finish();
                }
                break;

            case 5129:
                LoadingDialog.create(this).dismiss();
                if (msgContent.str.equals("ModifyPassword") && msg.arg1 >= 0) {
                    // The request was sent with sn.hashCode() as its sequence value, so that hash
                    // comes back in seq and finds the device.
                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                    if (info != null) {
                        String userName = FunSDK.DevGetLocalUserName(info.getSN());
                        // Falls back to admin when no local user name is stored, the same default
                        // modifyPassword uses.
                        String u = "admin";
                        if (!TextUtils.isEmpty(userName)) {
                            u = userName;
                        }
                        DeviceUtils.saveLocalPassword(info.getSN(), u, newPassword);
                        EventBus.getDefault().post(new MessageEvent(2, info.getSN()));
                        // The new name is read from the edit box again here, at reply time, so the
                        // rename is sent only after the password change succeeded.
                        modifyUser(info.getSN(), newUserNameEdit.getEditText());
                    }
                }
                break;

        }
        return 0;
    }

    /**
     * Asks the device for its user list; the reply arrives in OnFunSDKResult as GetAllUser and
     * fills userName and userJson.
     */
    public final void requestUserList(String devid) {
        FunSDK.DevCmdGeneral(getFunSdkId(), devid, 1472,
                "GetAllUser", -1, 8000, null, -1, 0);

    }

    /**
     * Sends the new and the current password as MD5 hashes, with the current one read from local
     * storage and the user name defaulting to admin when none is stored.
     */
    public final void modifyPassword(String sn, String newPwd) {
        String newEncryptPwd = FunSDK.DevMD5Encrypt(newPwd);

        String oldEncryptPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(sn));

        String userName = FunSDK.DevGetLocalUserName(sn);
        String u = "admin";
        if (!TextUtils.isEmpty(userName)) {
            u = userName;
        }

        JSONObject configObj = new JSONObject();
        try {
            configObj.put("EncryptType", "MD5");
            configObj.put("NewPassWord", newEncryptPwd);
            configObj.put("PassWord", oldEncryptPwd);
            configObj.put("SessionID", "0x1");
            configObj.put("UserName", u);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getHelper().show();
        // Passing sn.hashCode() as the last argument lets the reply handler map the reply back to
        // the device.
        FunSDK.DevSetConfigByJson(getFunSdkId(), sn, "ModifyPassword", configObj.toString(), -1, 5000, sn.hashCode());
    }

    /**
     * Renames the cached first user by setting Name in userJson in place, then sends ModifyUser
     * with the old name in UserName; does nothing if the user list never arrived.
     */
    public final void modifyUser(String devid, String newUserName) {
        JSONObject jsonObject = new JSONObject();
        FunSDK.DevGetLocalUserName(devid);
        if (userJson != null) {
            userJson.put("Name", newUserName);
            try {
                jsonObject.put("Name", "ModifyUser");
                // userName still holds the name taken from the GetAllUser reply, not the new one.
                jsonObject.put("UserName", userName);
                jsonObject.put("User", userJson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            getHelper().show();
            FunSDK.DevCmdGeneral(getFunSdkId(), devid, 1484,
                    "ModifyUser", 0, 8000, jsonObject.toJSONString().getBytes(), -1, 0);

        }


    }


    /**
     * Looks up the views and sets the label texts from FunSDK translation keys; hints on both edit
     * boxes are turned off.
     */
    public final void initView() {
        titleBar = findViewById(R.id.dev_modify_pwd_title);
        userNameView = findViewById(R.id.dev_login_user_name);
        pwdView = findViewById(R.id.dev_login_user_pwd);
        sureButton = findViewById(R.id.btn_sure_enter);
        newUserNameEdit = findViewById(R.id.et_modify_new_username);
        newPwdEdit = findViewById(R.id.et_modify_new_pwd);
        newPwdEdit.setHintVisible(false);
        newUserNameEdit.setHintVisible(false);
        userNameLabel = findViewById(R.id.dev_user_name);
        userNameLabel.setText(FunSDK.TS("TR_Dev_Login_UserName") + ":");

        pwdLabel = findViewById(R.id.dev_pwd);
        pwdLabel.setText(FunSDK.TS("TR_Dev_Device_Password") + ":");
    }

    public final void initData() {
        // The current device ID is used directly as the key for stored credentials, and an empty
        // password is shown as admin.
        String devPwd = FunSDK.DevGetLocalPwd(DataCenter.getInstance().getCurrentDeviceId());
        if (TextUtils.isEmpty(devPwd)) {
            devPwd = "admin";
        }
        pwdView.setText(DeviceUtils.toDisplayText(devPwd));
        userNameView.setText(
                DeviceUtils.toDisplayText(FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurrentDeviceId())));
        // The user list must be requested here so userJson is ready before the rename step;
        // otherwise modifyUser sends nothing.
        requestUserList(DataCenter.getInstance().getCurrentDeviceId());
        // Tapping either value toggles it between plain text and display form.
        pwdView.setOnClickListener(this::onPwdClick);
        userNameView.setOnClickListener(this::onUserNameClick);

    }

    private void onUserNameClick(View view) {
        toggleUserNameVisible();
    }

    private void onPwdClick(View view) {
        togglePwdVisible();
    }

    public final void initListener() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // Registers the activity itself as the button's click listener.
        sureButton.setOnClickListener(this);
    }


    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_about_dev_modify_pwd);
        this.initView();
        this.initData();
        this.initListener();
    }

    @Override
    public void onPageEvent(int ID) {

        // Only the confirm button is handled; it checks the name with PasswordChecker and rejects
        // a blank password with a toast before anything is sent.
        if (ID == R.id.btn_sure_enter) {
            newUserName = newUserNameEdit.getEditText();
            newPassword = newPwdEdit.getEditText();
            if (!PasswordChecker.checkUserName(this, newUserName)) {
                return;
            }
            if (DeviceUtils.isBlank(newPassword)) {
                Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                return;
            }

            // Only the password request is sent here; the rename follows from its success reply.
            modifyPassword(DataCenter.getInstance().getCurrentDeviceId(), newPassword);

            LoadingDialog.create(this).show();

        }

    }


    /**
     * 密码显示事件
     */
    public final void togglePwdVisible() {
        String localPass = FunSDK.DevGetLocalPwd(DataCenter.getInstance().getCurrentDeviceId());
        // The assignment flips pwdVisible and tests the new value, so the first tap, starting from
        // false, shows the plain password with the selected icon.
        if ((pwdVisible = !pwdVisible)) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pwd_hide_sel);
            // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
            // minimum size first; without this the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            pwdView.setText(
                    TextUtils.isEmpty(localPass) ? "admin" : localPass);
            pwdView.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pwd_hide_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The hidden state shows the display form of the stored password.
            pwdView.setText(DeviceUtils.toDisplayText(localPass));
            pwdView.setCompoundDrawables(null, null, drawable, null);
        }
    }


    /**
     * Works the same way as togglePwdVisible but for the user name, and neither state falls back
     * to admin.
     */
    public final void toggleUserNameVisible() {
        if ((userNameVisible = !userNameVisible)) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pwd_hide_sel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userNameView.setText(
                    FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurrentDeviceId()));
            userNameView.setCompoundDrawables(null, null, drawable, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_pwd_hide_nor);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userNameView.setText(DeviceUtils.toDisplayText(
                    FunSDK.DevGetLocalUserName(DataCenter.getInstance().getCurrentDeviceId())));
            userNameView.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
