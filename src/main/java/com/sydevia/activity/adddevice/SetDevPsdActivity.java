/*
 * Lets the user set a device's login password, and optionally a user name, after the device has
 * joined the network, then carries the device on to being added to the account and named. The
 * confirm handler checks the input and sends one of two requests. If the user-name field is shown
 * it sends a ChangeRandomUser request, otherwise a ModifyPassword request. OnFunSDKResult then
 * chains the replies: it saves the credentials, asks for SystemInfo, calls SysAddDevice with
 * retries, and opens the naming screen. The fields devId, devInfo, newUserName, newPassword,
 * encToken and tokenJson are written by initData or the confirm handler and read again by the
 * result callback.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.ErrorManager;
import app.store.PrefsStore;
import app.util.PasswordChecker;
import app.util2.Logger;

import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.dialog.AppDialogs;

import bytes.ByteUtils;

import common.ClickDebouncer;
import common.DeviceUtils;

import loading.LoadingDialog;

import events.EventHub;

import org.json.JSONException;

/**
 * The same screen serves two flows, chosen by the isShowLoginNameEt extra: replacing a random user
 * with a named user, or setting a password for the device's existing user.
 */
public class SetDevPsdActivity extends BaseActivity {

    public XTitleBar titleBar;
    public EditText etUsername, etPassword, etPasswordConfirm;
    public ImageView ivClear, ivPasswordVisible, ivPasswordConfirmVisible;
    public Button btnConfirm;
    /**
     * newPassword is kept as trimmed plain text for saveLoginInfo and the devInfo struct.
     * oldPasswordMd5 is always the MD5 of an empty string.
     */
    public String devId, newPassword, oldPasswordMd5, newPasswordMd5;
    /**
     * Rebuilt on every confirm tap, so nothing from an earlier request carries over.
     */
    public org.json.JSONObject requestJson;
    /**
     * On the ChangeRandomUser path this holds the typed name. On the ModifyPassword path the
     * confirm handler overwrites it with the device's current local user name, or "admin" when
     * that is empty.
     */
    public String newUserName;
    public TextView tvAddSuccess;
    /**
     * Decides which request confirm sends. It also decides whether a successful reply ends in
     * addDeviceToSystem or goes straight to the naming screen.
     */
    public boolean isShowLoginName;
    /**
     * Compared against the simple class names of DevSettingActivity and QuickConfigResultActivity
     * to choose the branches below.
     */
    public String fromActivity;
    public SDBDeviceInfo devInfo;
    /**
     * Read from the SDK after a successful change or SystemInfo reply. SysAddDevice gets tokenJson
     * only while this is not empty, and otherwise gets "".
     */
    public String encToken;
    public boolean isFromSnAdd;
    /**
     * One flag shared by both eye icons, so toggling either icon shows or hides both fields
     * together.
     */
    public boolean isPasswordVisible = false;
    /**
     * A value of 1 turns on the Wi-Fi analytics events. It stays -1 when the add_dev_type extra is
     * absent.
     */
    public int addDevType = -1;
    /**
     * A fastjson object, separate from the org.json requestJson. It only ever gets the
     * "AdminToken" key.
     */
    public JSONObject tokenJson = new JSONObject();

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // initViews must run first, because initTitleBar uses titleBar and initData uses the edit
        // texts and icons it looks up.
        setContentView(R.layout.activity_set_devpsd);
        initViews();
        initTitleBar();
        initData();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println(msg.arg1 + "msg" + msg.what);
        // Dismissed before the switch, so any reply, including ones no case handles, ends the
        // spinner shown by the confirm handler.
        LoadingDialog.getInstance(this).dismiss();
        switch (msg.what) {
            // Handles the ModifyPassword reply, or any reply whose arg3 is 1660, the same value
            // the confirm handler passes to DevConfigJsonNotLoginPtl.
            case 5129:
                // initData finishes the activity when devId is null, so a late reply is ignored
                // here.
                if (devId == null) {
                    return 0;
                }
                if (msgContent.arg3 == 1660 || "ModifyPassword".equals(msgContent.str)) {
                    // On failure the error is passed on with false as the last flag (the other
                    // cases pass true), and the flow stops.
                    if (msg.arg1 < 0) {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    }
                    // The token is read again after the change. It goes into tokenJson under
                    // "AdminToken" only when it is present, and later calls send tokenJson only when
                    // encToken is not empty.
                    encToken = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(encToken)) {
                        tokenJson.put("AdminToken", encToken);
                    }

                    // 判断当前登录模式
                    if (DataCenter.getInstance().getLastLoginType(this) == 3) {
                        // Reached only for login type 3 when the screen was opened from device
                        // settings. The device is already added, so the credentials are saved and
                        // the device logged out, then the screen closes with a toast and a type-2
                        // event instead of adding it again.
                        if (StringUtils.contrast(fromActivity, DevSettingActivity.class.getSimpleName())){
                            // An empty user name is saved as "admin", the same fallback used at
                            // every saveLoginInfo call in this class.
                            DeviceUtils.saveLoginInfo(devId, TextUtils.isEmpty(newUserName) ? "admin" : newUserName, newPassword);
                            FunSDK.DevLogout(getFunSdkId(), devId, 0);
                            Toast.makeText(SetDevPsdActivity.this,
                                    FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                            Logger.log("alexa", "修改密码-----------发通知1--");

                            EventHub.getInstance().post(new MessageEvent(2, devId));
                            finish();
                        }else {
                            // Login type 3 from any other screen continues the add flow in the
                            // same way as the other login types below.
                            DeviceUtils.saveLoginInfo(devId, TextUtils.isEmpty(newUserName) ? "admin" : newUserName, newPassword);
                            if (isShowLoginName) {
                                addDeviceToSystem();
                            } else {
                                Logger.log("alexa", "修改密码-----------发通知2--");
                                EventHub.getInstance().post(new MessageEvent(2, devId));
                                goToSetDevName();
                            }
                        }

                    } else {
                        // With other login types fromActivity is not checked. The credentials are
                        // saved, then the device is either added to the account or goes straight
                        // to naming.
                        DeviceUtils.saveLoginInfo(devId, TextUtils.isEmpty(newUserName) ? "admin" : newUserName, newPassword);
                        if (isShowLoginName) {
                            addDeviceToSystem();
                        } else {
                            Logger.log("alexa", "修改密码-----------发通知3--");
                            EventHub.getInstance().post(new MessageEvent(2, devId));
                            goToSetDevName();
                        }

                    }
                }
                break;
            // Handles the SystemInfo request sent after ChangeRandomUser succeeds (case 5150), and
            // only replies whose str is "SystemInfo".
            case 5128:
                if ("SystemInfo".equals(msgContent.str)) {
                    LoadingDialog.getInstance(this).dismiss();
                    // An invalid SN shows a dialog whose button closes the screen, and nothing
                    // more happens here.
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    if (msg.arg1 >= 0) {
                        // The token is read again here because the device was logged out and
                        // queried again after the user change.
                        encToken = FunSDK.DevGetLocalEncToken(devId);
                        if (!StringUtils.isStringNULL(encToken)) {
                            tokenJson.put("AdminToken", encToken);
                        }
                        if (isShowLoginName) {
                            addDeviceToSystem();
                        } else {
                            Logger.log("alexa", "修改密码-----------发通知2--");
                            EventHub.getInstance().post(new MessageEvent(2, devId));
                            goToSetDevName();
                        }
                    } else {
                        // These two codes open InputDevicePsdActivity with the same devId, so the
                        // user can type the device password by hand. This screen stays open
                        // underneath.
                        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                            Intent intent = new Intent(this, InputDevicePsdActivity.class);
                            intent.putExtra("devId", devId);
                            startActivity(intent);
                        } else {
                            // Failure analytics are sent only for addDevType 1, while the error
                            // itself is always handled.
                            if (addDevType == 1) {
                                new AnalyticsEvent(TrackEvent.WIFI_GET_SYS_INFO_ERROR)
                                        .addParam("error_code_str", "" + msg.arg1)
                                        .addParam("error_what", msgContent.str)
                                        .report();
                            }
                            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        }
                    }
                }
                break;
            // Handles the reply to the ChangeRandomUser request that the confirm handler sends
            // when the user-name field is visible.
            case 5150:
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    if (msg.arg1 < 0) {
                        if (addDevType == 1) {
                            new AnalyticsEvent(TrackEvent.WIFI_MANUAL_CHANGE_RAND0M_FAILED)
                                    .addParam("error_code_str", "" + msg.arg1)
                                    .addParam("error_what", msgContent.str)
                                    .report();
                        }
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {

                        if (addDevType == 1) {
                            new AnalyticsEvent(TrackEvent.WIFI_MANUAL_CHANGE_RAND0M_SUCCESS)
                                    .report();
                            new AnalyticsEvent(TrackEvent.WIFI_GET_SYS_INFO_START)
                                    .report();
                        }

                        // The new credentials are saved first, then the device is logged out.
                        // After that SystemInfo is requested with an 8000 timeout, and its reply
                        // goes on in case 5128.
                        DeviceUtils.saveLoginInfo(devId, TextUtils.isEmpty(newUserName) ? "admin" : newUserName, newPassword);
                        FunSDK.DevLogout(getFunSdkId(), devId, 0);
                        FunSDK.DevGetConfigByJson(getFunSdkId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                    }
                }
                break;
            // Handles the reply to SysAddDevice. Every path that does not break reaches the shared
            // success steps below and then the naming screen.
            case 5004: {
                // The device id used from here on comes from devInfo's MAC bytes, not from devId.
                String id = ByteUtils.bytesToString(devInfo.st_0_Devmac);
                if (id == null) {
                    break;
                }
                // This branch takes real failures, except -604101, plus two codes that get special
                // handling. -604101 goes to the else branch instead.
                if ((msg.arg1 < 0 && msg.arg1 != -604101) || -200004 == msg.arg1 || msg.arg1 == -99992) {
                    // For these two codes the device is given the account set as master. There is
                    // no break, so control falls through to the success steps after this if/else.
                    if (-200004 == msg.arg1 || msg.arg1 == -99992) {
                        FunSDK.SysSetDevMasterAccount(getFunSdkId(), id, FunSDK.GetFunStrAttr(12), 0);
                    } else {
                        // Retries follow the reply's seq. addDeviceToSystem sends 0 and each retry
                        // sends seq + 1. If each reply carries back the seq of its request,
                        // failures with seq 0, 1 and 2 retry with 1, 2 and 3, and a failure with
                        // seq 3 is final: four attempts in all.
                        if (msgContent.seq < 3) {
                            // The retry builds the same request as addDeviceToSystem, including
                            // the pid suffix when one is stored, e.g. "ma=true&delOth=true&pid=" +
                            // pid.
                            if (StringUtils.contrast(fromActivity, QuickConfigResultActivity.class.getSimpleName()) && DataCenter.getInstance().isLoggedIn(this)) {
                                String pid = DeviceUtils.getPid(this, id);
                                String param = TextUtils.isEmpty(pid) ? "ma=true&delOth=true" : "ma=true&delOth=true&pid=" + pid;
                                new AnalyticsEvent(TrackEvent.START_SYS_ADD_DEVICE).report();
                                FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.structToBytes(devInfo), param, StringUtils.isStringNULL(encToken) ? "" : tokenJson.toJSONString(), msgContent.seq + 1);
                            } else {
                                new AnalyticsEvent(TrackEvent.START_SYS_ADD_DEVICE).report();
                                FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.structToBytes(devInfo), "", StringUtils.isStringNULL(encToken) ? "" : tokenJson.toJSONString(), msgContent.seq + 1);
                            }
                        } else {
                            // After the last retry the error is shown and devInfo is removed from
                            // the cached device list, then the break skips the success steps.
                            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                            // 删除之前缓存的数据
                            DataCenter.getInstance().getDeviceList().remove(devInfo);
                        }
                        break;
                    }
                } else {
                    // A success reply or -604101. The master account is set when the code is
                    // -604101 or the MAC is already known to DataCenter. The cache timestamp, in
                    // seconds, is updated for every case except -604101.
                    if (msg.arg1 == -604101 || DataCenter.getInstance().hasDeviceMac(id)) {
                        FunSDK.SysSetDevMasterAccount(getFunSdkId(), id, FunSDK.GetFunStrAttr(12), 0);
                        if (msg.arg1 != -604101) {
                            FunSDK.SysModifyCacheDevInfo(id, System.currentTimeMillis() / 1000, 0, 0, "");
                        }
                    } else {
                        FunSDK.SysModifyCacheDevInfo(id, System.currentTimeMillis() / 1000, 0, 0, "");
                    }
                }

                // The added device becomes the current one in memory and in stored prefs, before
                // events 5 and 7 announce it with its type.
                DataCenter.getInstance().setCurrentDeviceId(id);
                PrefsStore.setCurrentTag(id);
                EventHub.getInstance().post(new MessageEvent(5, id, devInfo.st_7_nType));
                EventHub.getInstance().post(new MessageEvent(7, id, devInfo.st_7_nType));

                // The time zone and clock are pushed to the device before moving to the naming
                // screen.
                setDeviceTimeZone(getFunSdkId(), id);
                syncDeviceTime(getFunSdkId(), id);

                if (isFromSnAdd) {
                    new AnalyticsEvent(TrackEvent.SCAN_QRCODE_SYS_ADD_DEV_SUCCESS).report();
                }
                if (addDevType == 1) {
                    new AnalyticsEvent(TrackEvent.WIFI_SYS_ADD_DEV_SUCCESS)
                            .addParam("error_what", msgContent.str)
                            .addParam("error_code_str", "" + msg.arg1)
                            .report();
                }
                goToSetDevName();
            }
            break;
        }
        return 0;
    }

    public final void goToSetDevName() {
        // This activity is not finished, so it stays in the back stack behind the naming screen.
        // The extra tells the naming screen not to show its add-success state.
        Intent intent = new Intent(this, SetDevNameActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("isShowAddSuccess", false);
        startActivity(intent);
    }

    /**
     * 添加设备到系统
     */
    public final void addDeviceToSystem() {
        // The name and password are written into the devInfo struct before it is serialized. On
        // this path newUserName is the typed name, because only the ChangeRandomUser flow calls
        // this.
        ByteUtils.copyString(devInfo.st_4_loginName, newUserName);
        ByteUtils.copyString(devInfo.st_5_loginPsw, newPassword);
        // The "ma=true&delOth=true" parameter, plus a pid when one is stored, is sent only when
        // coming from QuickConfigResultActivity while logged in. Otherwise the parameter string is
        // empty.
        if (StringUtils.contrast(fromActivity, QuickConfigResultActivity.class.getSimpleName()) && DataCenter.getInstance().isLoggedIn(SetDevPsdActivity.this)) {
            String pid = DeviceUtils.getPid(this, devId);
            String param = TextUtils.isEmpty(pid) ? "ma=true&delOth=true" : "ma=true&delOth=true&pid=" + pid;
            new AnalyticsEvent(TrackEvent.START_SYS_ADD_DEVICE).report();
            // The seq starts at 0, and case 5004 uses it to count retries.
            FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.structToBytes(devInfo), param, StringUtils.isStringNULL(encToken) ? "" : tokenJson.toJSONString(), 0);
        } else {
            new AnalyticsEvent(TrackEvent.START_SYS_ADD_DEVICE).report();
            FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.structToBytes(devInfo), "", StringUtils.isStringNULL(encToken) ? "" : tokenJson.toJSONString(), 0);
        }
    }

    /**
     * 检测sn是否有效，无效则弹框提示
     *
     * @return 返回true即为sn无效
     */
    public final boolean checkSnInvalid() {
        // Returns true when the SN check fails. The dialog's button then finishes this activity,
        // and the false argument is passed to showConfirmDialog.
        if (!DeviceUtils.isSnValid(devId)) {
            AppDialogs.showConfirmDialog(this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so the back key is consumed and cannot close this screen.
        return true;
    }

    @Override
    public void onPageEvent(int id) {
        // Only the confirm button is acted on. Input is validated before the debounce check and
        // before any analytics are sent.
        if (id == R.id.confirm_psd_btn) {
            // 检测输入
            if (!checkInput()) {
                return;
            }

            // 防抖
            if (ClickDebouncer.getInstance().isFastClick(R.id.confirm_psd_btn)) {
                return;
            }

            // 埋点
            if (isFromSnAdd) {
                new AnalyticsEvent(TrackEvent.CLICK_SCAN_QRCODE_DEV_CONFIRM_PWD)
                        .report();
            }

            // 设置设备新密码
            newPassword = etPassword.getText().toString().trim();
            //原始密码为空，新密码为用户输入的密码，MD5加密
            oldPasswordMd5 = FunSDK.DevMD5Encrypt("");
            //用户输入的新用户名
            newUserName = etUsername.getText().toString().trim();
            newPasswordMd5 = FunSDK.DevMD5Encrypt(newPassword);
            // 当前登录用户名
            String currUserName = FunSDK.DevGetLocalUserName(devId);
            requestJson = new org.json.JSONObject();
            if (isShowLoginName) {
                // 更新随机用户信息
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    // The old credentials are the current local name and password. The new ones
                    // are sent as plain text here, unlike the MD5 values used by ModifyPassword.
                    jsonObject.put("RandomName", TextUtils.isEmpty(currUserName) ? "admin" : currUserName);
                    jsonObject.put("RandomPwd", FunSDK.DevGetLocalPwd(devId));
                    jsonObject.put("NewName", newUserName);
                    jsonObject.put("NewPwd", newPassword);
                    requestJson.put("ChangeRandomUser", jsonObject);
                    requestJson.put("Name", "ChangeRandomUser");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LoadingDialog.getInstance(this).show();
                new AnalyticsEvent(TrackEvent.WIFI_MANUAL_CHANGE_RAND0M_START)
                        .report();
                // Sent without logging in first, with a 15000 timeout. The reply comes back
                // through OnFunSDKResult with str "ChangeRandomUser".
                FunSDK.DevConfigJsonNotLoginPtl(getFunSdkId(), devId, "ChangeRandomUser", requestJson.toString(), 1660, -1, 0, 15000, 0, 1);
            } else {
                // 修改登录密码
                newUserName = TextUtils.isEmpty(currUserName) ? "admin" : currUserName;
                try {
                    requestJson.put("EncryptType", "MD5");
                    // Both passwords go out as MD5. The old one is the hash of the empty string
                    // computed above.
                    requestJson.put("NewPassWord", newPasswordMd5);
                    requestJson.put("PassWord", oldPasswordMd5);
                    requestJson.put("SessionID", "0x6E472E78");
                    requestJson.put("UserName", newUserName);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                LoadingDialog.getInstance(this).show();
                if (devId != null) {
                    // Sent with a 20000 timeout. The reply is handled by the "ModifyPassword"
                    // check in case 5129.
                    FunSDK.DevSetConfigByJson(getFunSdkId(), devId, "ModifyPassword", requestJson.toString(), -1, 20000, 0);
                } else {
                    Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


    /**
     * 返回主页
     */
    private void goToMainActivity() {
        // Opens MainActivity, then finishes every other activity tracked by the application except
        // MainActivity.
        startPage(MainActivity.class);
        MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
    }


    public final void initTitleBar() {
        // The left button is hidden, but its click is still wired to return to the main page.
        titleBar.setLeftVisible(View.INVISIBLE);
        titleBar.setLeftClick(this::goToMainActivity);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.password_setting_title);
        btnConfirm = findViewById(R.id.confirm_psd_btn);
        // The button starts disabled. The text watchers in initData enable it once both password
        // fields have text.
        btnConfirm.setOnClickListener(this);
        updateConfirmButton(false);

        etUsername = findViewById(R.id.etInputUsername);
        etPassword = findViewById(R.id.etInputPassword);
        etPasswordConfirm = findViewById(R.id.etInputPasswordConfirm);
        ivClear = findViewById(R.id.ivClear);
        ivPasswordVisible = findViewById(R.id.ivPasswordVisible);
        ivPasswordConfirmVisible = findViewById(R.id.ivPasswordConfirmVisible);
        tvAddSuccess = findViewById(R.id.tv_add_success);
        // The success text is set here. Nothing in this class changes its visibility.
        tvAddSuccess.setText(FunSDK.TS("add_success") + "!");


        //密码强度检测
        TextView tvPwdLevel = findViewById(R.id.tv_pwd_level);
        // Binds the password field to the strength label so the label follows what is typed.
        PasswordChecker.bindPasswordViews(this, etPassword, tvPwdLevel);
    }


    public final void initData() {
        // With no intent the screen closes at once and none of the state below is set.
        Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        isFromSnAdd = intent.getBooleanExtra("isFromSnAddActivity", false);
        addDevType = intent.getIntExtra("add_dev_type", -1);
        if (DataCenter.getInstance().getLastLoginType(this) == 3) {
            // For login type 3 the devId extra is replaced by the base class's getDevId() before
            // devInfo is looked up.
            devId = getDevId();
        }
        // devInfo must already be in DataCenter's device list under this id, or the screen closes
        // below.
        devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        isShowLoginName = intent.getBooleanExtra("isShowLoginNameEt", false);
        fromActivity = intent.getStringExtra("fromActivity");
        if (isShowLoginName) {
            etUsername.setVisibility(View.VISIBLE);
        } else {
            etUsername.setVisibility(View.GONE);
        }
        // Both the id and the cached device are required. Without them the activity finishes and
        // shows a data-error toast.
        if (devId != null && devInfo != null) {
            ((TextView) findViewById(R.id.show_sn)).setText(FunSDK.TS(
                    "TR_DeviceMac") + ":" + devId);
        } else {
            finish();
            Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }

        // The prompt sound is chosen by language: Vietnamese, Japanese, or the default recording.
        if (isVietnamese()) {
            playAlarmSound(R.raw.connected_vita, FunSDK.TS("connected_en"), "Network connection success, please set the login password");
        } else if (isJapanese()) {
            playAlarmSound(R.raw.connected_ja, FunSDK.TS("connected_en"), "Network connection success, please set the login password");
        } else {
            playAlarmSound(R.raw.connected, FunSDK.TS("connected_en"), "Network connection success, please set the login password");
        }

        ivPasswordVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag and the selected state of both icons. A null
                // transformation shows plain text, and the cursor is moved to the end of each
                // field.
                isPasswordVisible = !isPasswordVisible;
                ivPasswordVisible.setSelected(isPasswordVisible);
                ivPasswordConfirmVisible.setSelected(isPasswordVisible);
                if (!isPasswordVisible) {
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etPassword.setSelection(etPassword.getText().toString().length());
                    etPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
                    etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
                } else {
                    etPassword.setTransformationMethod(null);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    etPasswordConfirm.setTransformationMethod(null);
                    etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
                }
            }
        });

        ivPasswordConfirmVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does exactly what the other icon's handler does, so both icons behave the same.
                isPasswordVisible = !isPasswordVisible;
                ivPasswordVisible.setSelected(isPasswordVisible);
                ivPasswordConfirmVisible.setSelected(isPasswordVisible);
                if (!isPasswordVisible) {
                    etPassword.setTransformationMethod(new PasswordTransformationMethod());
                    etPassword.setSelection(etPassword.getText().toString().length());
                    etPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
                    etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
                } else {
                    etPassword.setTransformationMethod(null);
                    etPassword.setSelection(etPassword.getText().toString().length());
                    etPasswordConfirm.setTransformationMethod(null);
                    etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
                }
            }
        });


        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when both trimmed fields are non-empty. Text made
                // only of spaces counts as empty.
                if (StringUtils.isStringNULL(s.toString().trim()) || StringUtils.isStringNULL(etPasswordConfirm.getText().toString().trim())) {
                    updateConfirmButton(false);
                } else {
                    updateConfirmButton(true);
                }
            }
        });
        etPasswordConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The mirror of the watcher above, checking this field together with the password
                // field.
                if (StringUtils.isStringNULL(s.toString().trim()) || StringUtils.isStringNULL(etPassword.getText().toString().trim())) {
                    updateConfirmButton(false);
                } else {
                    updateConfirmButton(true);
                }
            }
        });
    }


    public final boolean checkInput() {

        // The user-name checks run only when the field is visible. On the ModifyPassword path a
        // stale hidden value is never checked.
        String etInputUsername = etUsername.getText().toString().trim();
        // 设备用户名为空-->友好提示
        if (etUsername.getVisibility() == View.VISIBLE) {
            if (DeviceUtils.isEmpty(etInputUsername)) {
                Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("TR_Set_Dev_User_Not_Empty"), Toast.LENGTH_SHORT).show();
                return false;
            }
            // 设备登录密码与设备用户名相同-->友好提示
            if (!DeviceUtils.isEmpty(etPassword.getText().toString().trim()) &&
                    StringUtils.contrast(etInputUsername, etPassword.getText().toString().trim())) {
                Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("TR_Dev_Login_Pwd_Same_Tip"), Toast.LENGTH_SHORT).show();
                return false;
            }
            // 【密码强度】检测设备用户名
            if (!PasswordChecker.checkUserName(SetDevPsdActivity.this, etInputUsername))
                return false;
        }

        // 设备登录密码为空-->友好提示
        if (DeviceUtils.isEmpty(etPassword.getText().toString().trim())) {
            Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }

        //【密码强度】检测密码
        if (!PasswordChecker.checkPasswordValid(SetDevPsdActivity.this, etPassword.getText().toString().trim(), true))
            return false;

        // 如果登录密码和确认密码不一致-->友好提示
        if (!DeviceUtils.isSame(etPassword.getText().toString().trim(), etPasswordConfirm.getText().toString().trim())) {
            Toast.makeText(SetDevPsdActivity.this, FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
            // On a mismatch both fields are masked again and the cursor moved to the end. The
            // shared visibility flag and the icon states are left as they were.
            etPassword.setTransformationMethod(new PasswordTransformationMethod());
            etPassword.setSelection(etPassword.getText().toString().length());
            etPasswordConfirm.setTransformationMethod(new PasswordTransformationMethod());
            etPasswordConfirm.setSelection(etPasswordConfirm.getText().toString().length());
            return false;
        }
        return true;
    }

    public final void updateConfirmButton(boolean enable) {

        if (enable) {
            // The button is only restyled between two drawables. Disabling it is done by
            // setClickable below.
            btnConfirm.setBackgroundDrawable(getDrawable(R.drawable.shape_theme_25));
        } else {
            btnConfirm.setBackgroundDrawable(getDrawable(R.drawable.shape_ff9adbd9_25));
        }

        btnConfirm.setClickable(enable);
    }
}
