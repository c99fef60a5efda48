/*
 * Shows the personal settings screen: on/off items whose state is kept in preferences, account
 * actions (change password, bind phone, edit nickname, cancel account) and an account summary from
 * the user info service. init builds the views first and then loadSettings fills them. Each switch
 * tap writes its preference at once. Nickname edits and account cancellation go through FunSDK
 * calls, and OnFunSDKResult handles the replies using the nickName field and regUser set on the
 * request side. Results of started activities come back through onActivityResult, the only place
 * that sets the face detect preference to 1.
 */
package com.sydevia.activity.localset;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import app.errors.BaseActivity3;
import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.decoder.DecoderManaer;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.BindngPhoneActivity;
import com.sydevia.activity.account.CancellationAccountActivity;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;

import app.util.AppConfig;
import app.util.PasswordChecker;

import alarm.push.PasswordStore;

import useraccount.UserInfoManager;

import common.ClickDebouncer;
import common.DeviceUtils;
import common.PreferenceHelper;

import app.AppContext;
import loading.LoadingDialog;
import events.MessageBus;
import permission.DeviceInfo;

import java.util.Locale;

/**
 * Relies on BaseActivity3 callbacks: onCreateContent for setup, onPageEvent for clicks registered
 * with this activity as listener, the permission callbacks, and OnFunSDKResult for SDK replies.
 */
public class PersonalSettingActivity extends BaseActivity3 {
    public XTitleBar titleBar;
    public ListSelectItem modifyPasswordItem;
    public ListSelectItem nickNameItem;
    public ListSelectItem bindingMobileItem;
    public ListSelectItem hardDecodingItem;
    public ListSelectItem gsensorItem;
    public ListSelectItem accountItem;
    public ListSelectItem autoPopAppItem;

    /**
     * Hardware decoding state read from device_decoding_type in loadSettings, default 0;
     * onHardDecodingSwitch treats 1 as on.
     */
    public int decodingType = 0;
    public EditTextDialog editTextDialog;
    /**
     * Nickname sent in the last modify request, kept so the success reply can show it and copy it
     * into the cached user info.
     */
    public String nickName;

    /**
     * Login type from DataCenter; loadSettings uses 1 to choose the plain username key.
     */
    public int loginType;
    /**
     * SDK id from FunSDK.RegUser, set in loadSettings and passed to the nickname and cancellation
     * calls.
     */
    public int regUser;

    @Override
    public void onPermissionResult(boolean result, DeviceInfo devInfo) {
    }

    @Override
    public void onPermissionGranted(DeviceInfo devInfo) {
    }
    private void closeActivity() {
        finish();
    }
    /**
     * Saves the item's right value under is_auto_pop_app as soon as it is toggled; loadSettings
     * reads the same key with default 0.
     */
    private void onAutoPopAppSwitch(ListSelectItem configName, View tab) {
        int currentType = autoPopAppItem.getRightValue();
        PreferenceHelper.getInstance(getApplication()).putInt("is_auto_pop_app", currentType);
    }
    /**
     * Same pattern as the auto pop switch, under the key gsensor_switch.
     */
    private void onGsensorSwitch(ListSelectItem configName, View tab) {
        int currentType = gsensorItem.getRightValue();
        PreferenceHelper.getInstance(getApplication()).putInt("gsensor_switch", currentType);
    }

    private void onHardDecodingSwitch(ListSelectItem configName, View tab) {
        // Only a right value of exactly 1 turns hardware decoding on; any other value turns it
        // off. The raw value is then saved so loadSettings can restore the switch image.
        boolean state = hardDecodingItem.getRightValue() == 1 ? true : false;
        DecoderManaer.SetEnableHDec(state);
        PreferenceHelper.getInstance(this).putInt("device_decoding_type", hardDecodingItem.getRightValue());
    }
    /**
     * User info service; loadSettings sets its listener each time it runs while logged in.
     */
    public UserInfoManager userInfoRequest;

    @Override
    public void onPermissionDenied(DeviceInfo devInfo) {
        // A refused camera permission forces the face detect switch image back to off; the stored
        // preference is left as it was.
        faceDetectItem.setRightImage(0);
    }
    public ListSelectItem faceDetectItem;
    public ListSelectItem faceCheckItem;
    /**
     * Also the preference key for the face detect state. loadSettings sets it only for login type
     * 1 or a WeChat login.
     */
    public String userName;

    public Button cancelAccountButton;
    /**
     * The face detect state is stored per user under the userName key. When it reads 0 (off or
     * never set), the tap asks for camera permission and stores nothing. When it is non-zero, the
     * tap switches it off by writing 0.
     */
    private void onFaceDetectSwitch(ListSelectItem configName, View tab) {
        if (PreferenceHelper.getInstance(this).getInt(userName, 0) == 0) {
            String permission = Manifest.permission.CAMERA;
            String description = FunSDK.TS("No_Permission_CAMERA");
            requestPermission(description, permission);
            return;
        } else {
            PreferenceHelper.getInstance(this).putInt(userName, 0);
            return;
        }

    }

    private void onFaceCheckSwitch(ListSelectItem configName, View tab) {
        PreferenceHelper.getInstance(this).putInt("Dev_Face_Check", faceCheckItem.getRightValue());
    }

    @Override
    public void onPageEvent(int vId) {
        // Returns early when the debouncer reports a fast repeat for this view id, so one burst of
        // taps cannot open two screens or send two requests.
        if (ClickDebouncer.getInstance().isFastClick(vId)) {
            return;
        }
        switch (vId) {
            case R.id.binding_mobile:
                Intent intent = new Intent(this, BindngPhoneActivity.class);
                // Request code 10052 lets onActivityResult tell the binding result apart from
                // other results.
                startActivityForResult(intent, 10052);
                break;
            case R.id.cancel_account_btn:
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows loading and sends the cancellation request with regUser from
                        // loadSettings; a reply branch in OnFunSDKResult shows the outcome.
                        getHelper().show();
                        FunSDK.SysCancellationAccount(regUser, "", 0);
                    }
                },null);
                break;
            case R.id.personal_modify_psd:
                startActivity(new Intent(this, ModifyUserPwdActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Replies are matched by message id, and msg.arg1 carries the result; a value of zero or
        // more counts as success.
        switch (msg.what) {
            case 5075:
                AppContext.dismissLoading();
                // On success nothing is cleared until the user taps the tip dialog. The tap
                // empties the stored username and password for both normal and WeChat login and
                // posts a MessageEvent with code 3 on the bus.
                if (msg.arg1 >= 0) {
                    AppDialogs.showTipDialog(this, FunSDK.TS("Cancel_Account_Success"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreferenceHelper.getInstance(PersonalSettingActivity.this)
                                    .putString("user_username", "");
                            PasswordStore.getInstance(PersonalSettingActivity.this)
                                    .saveUserPassword(PersonalSettingActivity.this, "");
                            PreferenceHelper.getInstance(PersonalSettingActivity.this)
                                    .putString("user_username_wechat", null);
                            PasswordStore.getInstance(PersonalSettingActivity.this)
                                    .saveWechatPassword(PersonalSettingActivity.this, "");
                            MessageBus.getInstance().post(new MessageEvent(3));
                        }
                    });
                } else if (msg.arg1 == -604302) {
                    // This one error code skips the error manager. Its message text goes as
                    // code_info to CancellationAccountActivity instead.
                    String codeInfo = msgContent.str;
                    Intent intent = new Intent(this, CancellationAccountActivity.class);
                    intent.putExtra("code_info", codeInfo);
                    startActivity(intent);
                }else {
                    // Any other negative result goes to ErrorManager together with its JSON text.
                    final String jsonStr = msgContent.str;
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, jsonStr, false);
                }
                break;
            case 5205:
                LoadingDialog.getInstance(this).dismiss();
                // On success the name held in nickName since the request is shown and copied into
                // the cached user info, if DataCenter holds one. On failure the item keeps its old
                // text.
                if (msg.arg1 >= 0) {
                    nickNameItem.setRightText(nickName);
                    XMUserInfoBean mXMUserInfoBean = DataCenter.getInstance().getUserInfo();
                    if (mXMUserInfoBean != null) {
                        mXMUserInfoBean.setNickName(nickName);
                    }
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        // Returns 0 whichever branch ran.
        return 0;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_setting);
        // init must follow setContentView because initViews looks the items up in this layout.
        init();
    }

    /**
     * Fills the views created by initViews, so it must run after them, as init ensures. Each
     * switch is restored from its preference with default 0, which shows it as off when nothing
     * was saved.
     */
    public void loadSettings() {
        loginType = DataCenter.getInstance().getLoginType(this);
        // For login type 1 the username comes from user_username. Otherwise it is read from the
        // WeChat key only during a WeChat login, and in any other case userName keeps its prior
        // value.
        if (loginType == 1) {
            userName = PreferenceHelper.getInstance(this).getString("user_username", "");
        } else {
            if (DataCenter.getInstance().isWechatLogin(this)) {
                userName = PreferenceHelper.getInstance(this).getString("user_sys_username_wechat", "");
            }
        }
        regUser = FunSDK.RegUser(this);
        decodingType = PreferenceHelper.getInstance(this).getInt("device_decoding_type", 0);
        hardDecodingItem.setRightImage(decodingType);

        int autoPopAppType = PreferenceHelper.getInstance(this).getInt("is_auto_pop_app", 0);
        autoPopAppItem.setRightImage(autoPopAppType);

        int gsensorState = PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0);
        gsensorItem.setRightImage(gsensorState);

        // The face detect key is userName itself, so each account keeps its own saved state.
        int faceDetectState = PreferenceHelper.getInstance(this).getInt(userName, 0);
        faceDetectItem.setRightImage(faceDetectState);
        // Only a logged-in user sees the cancel account button and causes a user info request.
        if (DataCenter.getInstance().isLoggedIn(this)) {
            cancelAccountButton.setVisibility(View.VISIBLE);
            userInfoRequest = UserInfoManager.getInstance(this);
            userInfoRequest.setListener(new UserInfoManager.UserInfoListener() {
                @Override
                public void onUserInfo(XMUserInfoBean bean) {
                    if (bean != null) {
                        try {
                            // The account text is the first non-empty value among phone, mail,
                            // username and user id; the last two pass through
                            // DeviceUtils.formatAccount. If all four are empty, the text stays
                            // unchanged.
                            if (!StringUtils.isStringNULL(bean.getPhone())) {
                                accountItem.setRightText(bean.getPhone());
                            } else {
                                if (!StringUtils.isStringNULL(bean.getMail())) {
                                    accountItem.setRightText(bean.getMail());
                                } else {
                                    if (!StringUtils.isStringNULL(bean.getUsername())) {
                                        accountItem.setRightText(DeviceUtils.formatAccount(bean.getUsername()));
                                    } else {
                                        if (!StringUtils.isStringNULL(bean.getUserId())) {
                                            accountItem.setRightText(DeviceUtils.formatAccount(bean.getUserId()));
                                        }
                                    }
                                }
                            }
                            //绑定手机号
                            if (bean.isNeedBindPhone() && bean.isNeedBindEmail()) {
                                // The bind phone item is shown only when the bean reports that
                                // phone and email binding are both needed; otherwise it is hidden.
                                bindingMobileItem.setVisibility(View.VISIBLE);
                            } else {
                                bindingMobileItem.setVisibility(View.GONE);
                            }

                            //账号nickname
                            nickNameItem.setRightText(bean.getNickName());

                        } catch (Exception e) {
                            // An exception here is printed and skips the remaining updates for
                            // that bean.
                            e.printStackTrace();
                        }
                    }
                }
            });
            userInfoRequest.requestUserInfo();
        } else {
            cancelAccountButton.setVisibility(View.GONE);
        }
        int faceCheckState = PreferenceHelper.getInstance(this).getInt("Dev_Face_Check", 0);
        faceCheckItem.setRightImage(faceCheckState);
    }

    /**
     * Looks up each item and wires its handler. Only lookups and visibility rules run here; stored
     * values are applied later in loadSettings.
     */
    public void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.personal_setting_title);
        titleBar.setLeftClick(() -> closeActivity());

        // 修改密码
        modifyPasswordItem = (ListSelectItem) findViewById(R.id.personal_modify_psd);
        // The change password item is shown only for login type 1.
        if (DataCenter.getInstance().getLoginType(this) == 1) {
            setViewVisibility(R.id.personal_modify_psd, View.VISIBLE);
        } else {
            setViewVisibility(R.id.personal_modify_psd, View.GONE);
        }

        // The activity itself is the listener, and its onPageEvent has a case for this view id.
        modifyPasswordItem.setOnClickListener(this);

        // 硬解码
        hardDecodingItem = (ListSelectItem) findViewById(R.id.personal_open_hard_decoding);
        hardDecodingItem.setOnRightClick(
                (ListSelectItem configName, View tab) -> onHardDecodingSwitch(configName, tab));

        //Gsensor
        gsensorItem = (ListSelectItem) findViewById(R.id.personal_gsensor_switch);
        gsensorItem.setOnRightClick(
                (ListSelectItem configName, View tab) -> onGsensorSwitch(configName, tab));

        //自动弹窗
        autoPopAppItem = (ListSelectItem) findViewById(R.id.auto_pop_app_switch);
        autoPopAppItem.setOnRightClick((ListSelectItem configName, View tab) -> onAutoPopAppSwitch(configName, tab));

        // 人脸识别
        faceDetectItem = (ListSelectItem) findViewById(R.id.switch_face_detect);
        int type = DataCenter.getInstance().getLoginType(this);
        boolean isChineseType = isChineseLocale();
        // Face detect is shown only when three conditions all hold: login type 5 or 1, a Chinese
        // locale as isChineseLocale defines it, and the FACE_DETECT_SWITCH config flag. Example:
        // type 1 with locale zh_TW hides it.
        boolean showFaceDetect = (type == 5 || type == 1)
                && isChineseType
                && AppConfig.isEnabled(this, "FACE_DETECT_SWITCH");
        if (!showFaceDetect) {
            faceDetectItem.setVisibility(View.GONE);
        } else {
            faceDetectItem.setVisibility(View.VISIBLE);
        }
        faceDetectItem.setOnRightClick(
                (ListSelectItem configName, View tab) -> onFaceDetectSwitch(configName, tab));
        //注销账号
        cancelAccountButton = (Button) findViewById(R.id.cancel_account_btn);
        cancelAccountButton.setOnClickListener(this);
        faceCheckItem = (ListSelectItem) findViewById(R.id.switch_face_check);
        faceCheckItem.setOnRightClick(
                (ListSelectItem configName, View tab) -> onFaceCheckSwitch(configName, tab));

        //绑定手机号
        bindingMobileItem = (ListSelectItem) findViewById(R.id.binding_mobile);
        bindingMobileItem.setOnClickListener(this);
        //nick name
        nickNameItem = (ListSelectItem) findViewById(R.id.account_nick_name);
        nickNameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit dialog filled with the current nickname. The max length starts at
                // 32 when the current name is non-empty and passes PasswordChecker.isValidInput;
                // otherwise it is 21.
                editTextDialog = AppDialogs.showEditTextDialog(PersonalSettingActivity.this,
                        FunSDK.TS("TR_UserCenter_changeNickName"),
                        "", nickNameItem.getRightText(),
                        "",
                        (!StringUtils.isStringNULL(nickNameItem.getRightText()) && PasswordChecker.isValidInput(nickNameItem.getRightText())) ?
                                32 :
                                21,
                        new EditTextDialog.OnEditConfirmListener() {
                            @Override
                            public void onConfirm(String content) {
                                // The confirmed text is checked again by the same rule: valid
                                // input allows up to 32 characters and other input up to 21. Text
                                // that is blank after trimming is refused in both cases. Example:
                                // 25 characters that fail isValidInput are refused under the 21
                                // limit.
                                if (PasswordChecker.isValidInput(content)) {
                                    if (content.length() > 32) {
                                        Toast.makeText(
                                                PersonalSettingActivity.this,
                                                String.format(FunSDK.TS("TR_nickName_null"), 32),
                                                Toast.LENGTH_LONG)
                                                .show();
                                        return;
                                    }
                                    if (StringUtils.isStringNULL(content.trim())) {
                                        Toast.makeText(
                                                PersonalSettingActivity.this,
                                                String.format(FunSDK.TS("TR_nickName_null"), 32),
                                                Toast.LENGTH_LONG)
                                                .show();
                                        return;
                                    }
                                } else {
                                    if (content.length() > 21) {
                                        Toast.makeText(
                                                PersonalSettingActivity.this,
                                                String.format(FunSDK.TS("TR_nickName_null"), 21),
                                                Toast.LENGTH_LONG)
                                                .show();
                                        return;
                                    }
                                    if (StringUtils.isStringNULL(content.trim())) {
                                        Toast.makeText(
                                                PersonalSettingActivity.this,
                                                String.format(FunSDK.TS("TR_nickName_null"), 32),
                                                Toast.LENGTH_LONG)
                                                .show();
                                        return;
                                    }
                                }

                                // nickName is set before the request so the success reply can
                                // display it.
                                nickName = content;
                                LoadingDialog.getInstance(PersonalSettingActivity.this).show();
                                FunSDK.SysModifyAccountNickname(regUser, content, 0);
                            }
                        }, new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Recomputes the limit after every edit, so it moves between 32
                                // and 21 as the text changes. It relies on editTextDialog holding
                                // the dialog returned by showEditTextDialog.
                                if (PasswordChecker.isValidInput(s.toString())) {
                                    editTextDialog.setMaxLength(32);
                                } else {
                                    editTextDialog.setMaxLength(21);
                                }
                            }
                        });
            }
        });
        //账号管理
        accountItem = (ListSelectItem) findViewById(R.id.binding_acc);
    }

    /**
     * Final, so a subclass cannot change the views-then-settings order.
     */
    public final void init() {
        this.initViews();
        this.loadSettings();
    }

    /**
     * Returns true only for language zh with a country other than TW or HK, compared ignoring
     * case. Examples: zh_CN and zh with no country give true; zh_HK and en_US give false.
     */
    public final boolean isChineseLocale() {
        String localLange = Locale.getDefault().getLanguage();
        if (0 == localLange.compareToIgnoreCase("zh")) {
            String localCountry = Locale.getDefault().getCountry();
            if ((0 == localCountry.compareToIgnoreCase("TW")) || (0 == localCountry.compareToIgnoreCase("HK"))) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10052 is the binding screen; every other code is handled as a face
        // information collection result.
        switch (requestCode) {
            case 10052:
                // A successful binding hides the bind item at once without fetching user info
                // again.
                if (resultCode == Activity.RESULT_OK) {
                    bindingMobileItem.setVisibility(View.GONE);
                }
                break;
            default:
                if (resultCode == Activity.RESULT_OK) {
                    // Marks face detect on for this account under the userName key. A cancelled
                    // result resets only the switch image, not the preference, and other result
                    // codes do nothing.
                    PreferenceHelper.getInstance(this).putInt(userName, 1);
                    Toast.makeText(this, FunSDK.TS("collect_face_information_success"), Toast.LENGTH_SHORT).show();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    faceDetectItem.setRightImage(0);
                    Toast.makeText(this, FunSDK.TS("collect_face_information_fail"), Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onDestroy() {
        // Only delegates; nothing needs saving here because each switch writes its preference when
        // tapped.
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
