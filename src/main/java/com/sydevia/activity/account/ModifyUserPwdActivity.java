/*
 * Runs the change-password page: it fills in the signed-in user name, checks the form locally,
 * then sends an asynchronous FunSDK.SysEditPwdXM request. The result comes back through
 * OnFunSDKResult. Negative codes go to ErrorManager, and result 5013 leads to handleEditPwdResult.
 * After the request is sent, a non-cancelable helper dialog is shown, and the only way off this
 * page is the title bar's back action or the success dialog's confirm button, which posts a
 * MessageEvent.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;

import common.PreferenceHelper;

import app.util.NetworkUtils;
import app.util.PasswordChecker;

import alarm.push.AlarmPushManager;
import alarm.push.PasswordStore;

import app.AppContext;
import events.EventDispatcher;
import bytes.ByteUtils;
import loading.LoadingDialog;

/**
 * Modify User Password Activity - 修改用户密码
 */
public class ModifyUserPwdActivity extends BaseActivity {

    /**
     * Created only when the user confirms the success dialog, and dismissed in onDestroy if it was
     * ever created.
     */
    public LoadingDialog loadingDialog;
    public XTitleBar titleBar;
    public BtnColorBK okButton;
    public XMEditText usernameEdit;
    public XMPwdEditText oldPwdEdit;
    public XMPwdEditText newPwdEdit;
    public TextView passwordRuleTextView;
    public XMPwdEditText confirmPwdEdit;
    public TextView passwordRuleView;

    /**
     * The layout must be set before initViews looks up views, and fillUsername needs usernameEdit,
     * so these three steps must stay in this order.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_user_password);

        initViews();

        fillUsername();
    }

    /**
     * With user info and a non-empty name, the field shows that name and becomes read-only, which
     * also lets the empty-username check in validateInput pass. Without user info the field stays
     * empty and editable.
     */
    public void fillUsername() {
        if (DataCenter.getInstance().getUserInfo() != null) {
            String savedUsername = DataCenter.getInstance().getUserInfo().getUsername();
            if (!StringUtils.isStringNULL(savedUsername)) {
                usernameEdit.setEditText(savedUsername);
                usernameEdit.setEditable(false);
            }
        }
    }

    public void initViews() {
        titleBar = findViewById(R.id.title_layout);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        okButton = findViewById(R.id.modify_ok_btn);
        // The click is handled by this activity, and onPageEvent matches the button id to start
        // the submit.
        okButton.setOnClickListener(this);

        usernameEdit = findViewById(R.id.et_username);
        oldPwdEdit = findViewById(R.id.et_modify_old_pwd);
        newPwdEdit = findViewById(R.id.et_modify_new_pwd);
        confirmPwdEdit = findViewById(R.id.et_modify_sure_pwd);

        // Each password field is linked to the other in both directions.
        confirmPwdEdit.setLinkedPwdEdit(newPwdEdit);
        newPwdEdit.setLinkedPwdEdit(confirmPwdEdit);

        passwordRuleView = findViewById(R.id.tvPasswordRule);
        passwordRuleTextView = findViewById(R.id.tvPasswordRuleText);
    }

    @Override
    public void onPageEvent(int resID) {
        if (resID == R.id.modify_ok_btn) {
            submitModifyPwd();
        }
    }

    /**
     * The user name sent here is not the field text. It is the stored LOGIN_USERNAME run through
     * ByteUtils.decode when that value is non-empty, and the DataCenter login name otherwise. The
     * request is asynchronous, and the helper dialog is made non-cancelable so the page waits for
     * the result.
     */
    public final void submitModifyPwd() {
        if (!validateInput()) {
            return;
        }

        String username = PreferenceHelper.getInstance(this).getString("LOGIN_USERNAME", "");
        if (TextUtils.isEmpty(username)) {
            username = DataCenter.getInstance().getLoginName();
        } else {
            username = ByteUtils.decode(username);
        }

        String oldPassword = oldPwdEdit.getEditText();
        String newPassword = newPwdEdit.getEditText();
        
        FunSDK.SysEditPwdXM(getFunSdkId(), username, oldPassword, newPassword, 0);

        getHelper().show();
        getHelper().setCancelable(false);
    }

    /**
     * Checks run in order, and the first one that fails stops the rest. For example, new "abc123"
     * with confirm "abc124" passes the empty checks and PasswordChecker, then fails the match
     * check, which shows a toast and marks both new-password fields as errors. The PasswordChecker
     * step returns false without a toast of its own here.
     */
    public final boolean validateInput() {
        if (StringUtils.isStringNULL(usernameEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isStringNULL(oldPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isStringNULL(newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!PasswordChecker.checkPasswordValid(this, newPwdEdit.getEditText(), true)) {
            return false;
        }
        if (!StringUtils.contrast(newPwdEdit.getEditText(), confirmPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("register_pass_notsame"), Toast.LENGTH_SHORT).show();
            confirmPwdEdit.setErrorState(true);
            newPwdEdit.setErrorState(true);
            return false;
        }
        if (StringUtils.contrast(usernameEdit.getEditText(), newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error7"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.contrast(oldPwdEdit.getEditText(), newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // A network state of 0 counts as no connection. Any other value lets the submit go ahead.
        if (NetworkUtils.getNetworkState(this) != 0) {
            return true;
        }
        Toast.makeText(getApplicationContext(), FunSDK.TS("net_disabled"), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Loading is dismissed for every result, before any branching.
        AppContext.dismissLoading();

        // A negative arg1 is an error code. It is passed with the request id and the message text
        // to ErrorManager, and nothing else happens.
        if (message.arg1 < 0) {
            ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            return 0;
        }

        // Only the request ids 5013 and 5039 are acted on. Any other id is ignored.
        switch (message.what) {
            case 5013:
                handleEditPwdResult();
                break;
            case 5039:
                // Retry the change with the user name entered on this page
                FunSDK.SysEditPwdXM(getFunSdkId(), usernameEdit.getEditText(), oldPwdEdit.getEditText(),
                        newPwdEdit.getEditText(), 0);
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Saves the new password from the field to PasswordStore and shows a success toast. The
     * confirm dialog's button then shows one of two loading texts, chosen by whether the push
     * service is running, and posts MessageEvent(3) for whichever subscriber handles it.
     */
    private void handleEditPwdResult() {
        PasswordStore.getInstance(this).saveUserPassword(this, newPwdEdit.getEditText());

        Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();

        AppDialogs.showSimpleConfirmDialog(
            this,
            FunSDK.TS("TR_Modify_Account_Pwd_S_And_Login"),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog = LoadingDialog.newInstance(ModifyUserPwdActivity.this);
                    if (!AlarmPushManager.isPushServiceRunning(ModifyUserPwdActivity.this)) {
                        loadingDialog.showWithText(FunSDK.TS("TR_Logout"));
                    } else {
                        loadingDialog.showWithText(FunSDK.TS("TR_Unsubsribe"));
                    }
                    EventDispatcher.getDefault().post(new MessageEvent(3));
                }
            }
        );
    }

    /**
     * The loading dialog is dismissed so it is not left showing for a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
