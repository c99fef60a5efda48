/*
 * Runs the account sign-up screen, where a user registers with either a phone number or an email
 * address, a verification code and a password. On creation it binds views, wires listeners, then
 * builds three presenters and asks for the region list. The answer arrives in
 * onPhoneLocalListLoaded, which picks a country and decides whether the phone tab is offered at
 * all. Code buttons validate the address and ask a presenter to send a code, after which
 * onVerificationCodeSent starts a two-minute resend lockout. The register button checks agreement,
 * address, code and passwords before submitting, and onRegisterResult hands the credentials to the
 * login screen, while the shared flags phoneSelected and countryCodeShown steer each branch.
 */
package com.sydevia.activity.account.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cz.czeye.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.WebViewDlg;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import common.DeviceUtils;
import common.PreferenceHelper;
import app.util.CountryHelper;
import app.util.NetworkUtils;
import app.util.PasswordChecker;
import app.util.PermissionUtils;
import loading.LoadingDialog;

import register.EmailRegisterPresenter;
import register.PhoneRegisterPresenter;
import register.RegisterSubmitter;
import registerview.EmailCodeView;
import registerview.RegisterEmailView;
import registerview.RegisterPhoneView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenters receive this activity in their constructors and report back through the implemented
 * view callbacks; ButtonCheckListener lets it observe the agreement checkbox.
 */
public class AccountRegisterActivity extends BaseActivity implements RegisterPhoneView, EmailCodeView, RegisterEmailView, ButtonCheck.ButtonCheckListener {

    public XTitleBar titleBar;

    //手机或邮箱选择栏
    public RelativeLayout phoneCheckLayout;
    public TextView phoneTab;
    public TextView emailTab;
    public View phoneTabLine;
    public View emailTabLine;

    //手机注册界面
    public ConstraintLayout phoneRegisterLayout;
    public EditText phoneEdit;

    //邮箱注册界面
    public ConstraintLayout emailRegisterLayout;
    public EditText emailEdit;

    public EditText phoneCodeEdit;
    public TextView getPhoneCodeButton;
    public CountDownTimer phoneCountDownTimer;

    public EditText emailCodeEdit;
    public TextView getEmailCodeButton;
    public CountDownTimer emailCountDownTimer;

    public EditText passwordEdit;
    public EditText confirmPasswordEdit;

    public BtnColorBK registerButton;
    public ConstraintLayout phoneCodeLayout;
    public ConstraintLayout emailCodeLayout;

    /**
     * True while the phone tab is active; written only by setTabSelected and read by the
     * code-sent, register and result handlers to pick phone or email fields.
     */
    public boolean phoneSelected = false;

    public ButtonCheck agreeCheck;
    public TextView agreementText;

    public TextView countryNameText;
    public TextView areaCodeText;
    public ConstraintLayout selectCountryLayout;

    /**
     * Country last chosen by region lookup or the picker; its area code prefixes phone numbers
     * when countryCodeShown is true, and it is passed to the picker as the preselected item.
     */
    public CountryItem selectedCountry;
    /**
     * Request code matched in onActivityResult to recognise the country picker's answer.
     */
    public final int countrySelectRequestCode  = 200;

    //注册逻辑
    public PhoneRegisterPresenter phoneCodePresenter;

    public RegisterSubmitter registerPresenter;

    public EmailRegisterPresenter emailCodePresenter;

    /**
     * Region entries from the last lookup, cleared and refilled in onPhoneLocalListLoaded;
     * setSelectedCountry searches it to decide whether phone sign-up is available.
     */
    public List<PhoneLocalResp> phoneLocalList = new ArrayList<>();

    /**
     * True only when the selected country matched a region entry; it shows the phone/email tab bar
     * and makes numbers go out as area code, colon, number.
     */
    public boolean countryCodeShown;

    /**
     * Order matters: views must exist before listeners attach to them, and presenters are created
     * last because their callbacks write to those views and setSelectedCountry uses
     * phoneCodePresenter.
     */
    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_register_account);

        //view初始化
        findViews();

        setListeners();

        //网络请求初始化
        initPresenters();
    }

    /**
     * Looks up every widget, resets both code buttons to their enabled starting look, and ends
     * with setTabSelected(false) so the screen opens on the email form.
     */
    public final void findViews() {
        titleBar = findViewById(R.id.register_page_title);
        phoneCheckLayout = findViewById(R.id.rl_phone_check);
        phoneTab = findViewById(R.id.tv_phone_check);
        emailTab = findViewById(R.id.tv_email_check);
        phoneTabLine = findViewById(R.id.view_line_phone_check);
        emailTabLine = findViewById(R.id.view_line_email_check);
        phoneRegisterLayout = findViewById(R.id.cl_register_phone);
        emailRegisterLayout = findViewById(R.id.cl_register_email);
        phoneEdit = findViewById(R.id.et_reg_phone_num);
        // Phone input type so the keyboard offers digits and dialing symbols.
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        emailEdit = findViewById(R.id.et_reg_email_num);
        phoneCodeEdit = findViewById(R.id.et_code);
        getPhoneCodeButton = findViewById(R.id.tv_get_code);
        getPhoneCodeButton.setText(FunSDK.TS("get_code"));
        getPhoneCodeButton.setBackground(getResources().getDrawable(R.drawable.register_get_code_bg));
        getPhoneCodeButton.setEnabled(true);
        emailCodeEdit = findViewById(R.id.et_email_code);
        getEmailCodeButton = findViewById(R.id.tv_get_email_code);
        getEmailCodeButton.setText(FunSDK.TS("get_code"));
        getEmailCodeButton.setBackground(getResources().getDrawable(R.drawable.register_get_code_bg));
        getEmailCodeButton.setEnabled(true);
        passwordEdit = findViewById(R.id.et_register_pwd);
        confirmPasswordEdit = findViewById(R.id.et_register_pwd_again);
        registerButton = findViewById(R.id.btn_sure_enter_code);
        phoneCodeLayout = findViewById(R.id.cl_register_phone_code);
        emailCodeLayout = findViewById(R.id.cl_register_email_code);
        agreeCheck = findViewById(R.id.bc_agree_privacy_agreement);
        agreementText = findViewById(R.id.tv_agree_privacy_agreement);
        countryNameText = findViewById(R.id.tvCountryName);
        areaCodeText = findViewById(R.id.tvAreaCode);
        selectCountryLayout = findViewById(R.id.clSelectCountry);
        setTabSelected(false);
    }

    /**
     * Switches between the two forms: true shows the phone field and phone code row and highlights
     * the phone tab, false does the reverse for email; each call sets all four layouts, so exactly
     * one form and one code row stay visible.
     */
    public final void setTabSelected(boolean selected) {
        phoneSelected = selected;
        phoneTab.setTextColor(getResources().getColor(selected ? R.color.register_checked_color : R.color.black));
        phoneTabLine.setBackgroundColor(getResources().getColor(selected ? R.color.register_checked_color : R.color.register_no_checked_color));

        emailTab.setTextColor(getResources().getColor(selected ? R.color.black : R.color.register_checked_color));
        emailTabLine.setBackgroundColor(getResources().getColor(selected ? R.color.register_no_checked_color : R.color.register_checked_color));

        phoneRegisterLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
        emailRegisterLayout.setVisibility(selected ? View.GONE : View.VISIBLE);

        emailCodeLayout.setVisibility(selected ? View.GONE : View.VISIBLE);
        phoneCodeLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends a submit-error analytics event carrying the shown message as its reason; an empty or
     * null reason sends nothing.
     */
    public final void reportSubmitError(String reason) {
        if (!TextUtils.isEmpty(reason)) {
            new AnalyticsEvent(TrackEvent.REGISTER_SUBMIT_ERROR)
                    .addParam("reason", reason)
                    .report();
        }
    }

    /**
     * The loading dialog shown here is dismissed once the region lookup answers, in
     * onPhoneLocalListLoaded or onCountryUnavailable. requestRegions runs last so all three
     * presenters exist before any callback can use them.
     */
    public final void initPresenters() {
        LoadingDialog.getInstance(this).showWithText(FunSDK.TS("TR_Initializing"));//显示等待图标
        phoneCodePresenter = new PhoneRegisterPresenter(this);
        registerPresenter = new RegisterSubmitter(this);
        emailCodePresenter = new EmailRegisterPresenter(this);
        phoneCodePresenter.requestRegions();
    }

    /**
     * Always closes the loading dialog; on failure nothing else changes and the button stays
     * usable. On success it locks the button of the active tab for 120000 ms (2 * 60 * 1000),
     * relabelling it every 1000 ms with the whole seconds left, and onFinish re-enables it with a
     * resend label.
     */
    @Override
    //发送验证码按钮倒数
    public void onVerificationCodeSent(String address, boolean success) {
        LoadingDialog.getInstance(this).dismiss();
        if (success) {
            if (phoneSelected) {
                // The timer is kept in a field so onDestroy can cancel it when the screen goes
                // away.
                phoneCountDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division floors the remaining time, so 119500 ms reads as 119
                        // and 59999 ms as 59.
                        String txt = String.format(FunSDK.TS("TR_After_Time_Try_Again"), millisUntilFinished / 1000);
                        getPhoneCodeButton.setText(txt);
                        getPhoneCodeButton.setBackground(getResources().getDrawable(R.drawable.register_get_code_wait_bg));
                        getPhoneCodeButton.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        getPhoneCodeButton.setText(FunSDK.TS("TR_Send_Verification_Again"));
                        getPhoneCodeButton.setBackground(getResources().getDrawable(R.drawable.register_get_code_bg));
                        getPhoneCodeButton.setEnabled(true);
                    }
                }.start();
            } else {
                // Same lockout for the email button; here an exception while formatting the label
                // is caught, so the background and disabled state are still applied.
                emailCountDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        try {
                            String txt = String.format(FunSDK.TS("TR_After_Time_Try_Again"), millisUntilFinished / 1000);
                            getEmailCodeButton.setText(txt);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        getEmailCodeButton.setBackground(getResources().getDrawable(R.drawable.register_get_code_wait_bg));
                        getEmailCodeButton.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        getEmailCodeButton.setText(FunSDK.TS("TR_Send_Verification_Again"));
                        getEmailCodeButton.setBackground(getResources().getDrawable(R.drawable.register_get_code_bg));
                        getEmailCodeButton.setEnabled(true);
                    }
                }.start();
            }
        }
    }

    /**
     * All click handling is attached here; the back arrow just closes this screen without
     * registering.
     */
    public final void setListeners() {
        agreeCheck.setOnButtonClick(this);

        titleBar.setLeftTvClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        phoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(true);
            }
        });

        emailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(false);
            }
        });

        getPhoneCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When DeviceUtils.isFastClick reports a rapid repeat tap, the click is ignored,
                // so one press leads to one code request.
                if (DeviceUtils.isFastClick())
                    return;

                // A state of 0 stops before any validation, showing a dialog and logging the same
                // text as the error reason; any other value continues.
                int netWorkState = NetworkUtils.getNetworkType(AccountRegisterActivity.this);// 得到网络的状态
                if (netWorkState == 0) {
                    //网络未打开,弹出提示
                    AppDialogs.showFeedbackDialog(AccountRegisterActivity.this, FunSDK.TS("net_disabled"), false);
                    reportSubmitError(FunSDK.TS("net_disabled"));
                    return;
                }

                try {
                    String phoneNum = phoneEdit.getText().toString().trim();
                    // Fallback area code, used only when the country row is shown but no country
                    // has been selected; without the country row the number is sent bare.
                    String areaCode = "+86";

                    if (countryCodeShown) {
                        if (selectedCountry != null) {
                            areaCode = selectedCountry.getAreaCode();
                        }
                    }

                    // Validation is delegated to the phone presenter; the message includes the
                    // area code only when the country row is visible.
                    if (!phoneCodePresenter.isPhoneValid(phoneNum)) {
                        String errMsg;
                        if (countryCodeShown) {
                            errMsg = String.format(FunSDK.TS("TR_Phone_Number_Error"), areaCode);
                        } else {
                            errMsg = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }
                        AppDialogs.showFeedbackDialog(AccountRegisterActivity.this, errMsg, false);
                        reportSubmitError(errMsg);
                        return;
                    }

                    LoadingDialog.getInstance(AccountRegisterActivity.this).show();//显示等待图标
                    // With a country row the number is sent as area code, colon, number, e.g. "+1"
                    // and "5550100" become "+1:5550100"; otherwise the trimmed digits go as typed.
                    if (countryCodeShown) {
                        phoneNum = String.format("%s:%s", areaCode, phoneNum);
                        phoneCodePresenter.sendPhoneCode(phoneNum);
                    } else {
                        phoneCodePresenter.sendPhoneCode(phoneNum);
                    }
                } catch (Exception e) {
                    // Any exception in reading, checking or sending is printed and the click ends
                    // there.
                    e.printStackTrace();
                }

            }
        });

        getEmailCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtils.isFastClick())
                    return;

                int netWorkState = NetworkUtils.getNetworkType(AccountRegisterActivity.this);// 得到网络的状态
                if (netWorkState == 0) {
                    //网络未打开,弹出提示
                    AppDialogs.showFeedbackDialog(AccountRegisterActivity.this, FunSDK.TS("net_disabled"), false);
                    reportSubmitError(FunSDK.TS("net_disabled"));
                    return;
                }

                String emailAdd = emailEdit.getText().toString().trim();
                // Only an address that DeviceUtils.isEmail accepts triggers the loading dialog and
                // the code request; otherwise a dialog and an analytics event report the bad
                // input.
                if (DeviceUtils.isEmail(emailAdd)) {
                    LoadingDialog.getInstance(AccountRegisterActivity.this.getContext()).show();//显示等待图标
                    emailCodePresenter.sendEmailCode(emailAdd);
                } else {
                    AppDialogs.showFeedbackDialog(AccountRegisterActivity.this, FunSDK.TS("TR_Input_Correct_Email"), false);
                    reportSubmitError(FunSDK.TS("TR_Input_Correct_Email"));
                }
            }
        });

        // Checks run in a fixed order and stop at the first failure: agreement, phone or email,
        // verification code, password rule, password match; only then is the loading dialog shown
        // and one registration call made.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgreementNotChecked())
                    return;

                String phoneNum = "";
                String emailAdd = "";

                // Same fallback as for the code request, so both calls build the same prefixed
                // number for a given screen state.
                String areaCode = "+86";

                if (phoneSelected) {
                    phoneNum = phoneEdit.getText().toString().trim();

                    if (countryCodeShown) {
                        if (selectedCountry != null) {
                            areaCode = selectedCountry.getAreaCode();
                        }
                    }

                    if (!phoneCodePresenter.isPhoneValid(phoneNum)) {
                        String errMsg;
                        if (countryCodeShown) {
                            errMsg = String.format(FunSDK.TS("TR_Phone_Number_Error"), areaCode);
                        } else {
                            errMsg = FunSDK.TS("TR_Input_Correct_Phone_Num");
                        }

                        AppDialogs.showFeedbackDialog(AccountRegisterActivity.this, errMsg, false);
                        reportSubmitError(errMsg);
                        return;
                    }
                } else {
                    emailAdd = emailEdit.getText().toString().trim();
                    if (!DeviceUtils.isEmail(emailAdd)) {
                        AppDialogs.showFeedbackDialog(AccountRegisterActivity.this, FunSDK.TS("TR_Input_Correct_Email"), false);
                        reportSubmitError(FunSDK.TS("TR_Input_Correct_Email"));
                        return;
                    }
                }

                // The code is read from the row matching the current tab; an empty value ends here
                // before the password is checked.
                String verifyCode = "";
                if (phoneSelected) {
                    verifyCode = phoneCodeEdit.getText().toString().trim();
                } else {
                    verifyCode = emailCodeEdit.getText().toString().trim();
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    AppDialogs.showFeedbackDialog(AccountRegisterActivity.this, FunSDK.TS("EE_ACCOUNT_VERIFICATION_CODE_IS_EMPTY"), false);
                    reportSubmitError(FunSDK.TS("EE_ACCOUNT_VERIFICATION_CODE_IS_EMPTY"));
                    return;
                }

                String password = passwordEdit.getText().toString().trim();

                // PasswordChecker decides the rules; when it rejects, this handler returns without
                // a dialog or analytics event of its own.
                if (!PasswordChecker.checkPasswordValid(AccountRegisterActivity.this, password, true)) {
                    return;
                }

                // The confirmation is trimmed like the password, so surrounding spaces alone never
                // cause a mismatch.
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();

                //检查两个密码是否一致
				if (!StringUtils.contrast(password, confirmPassword)) {
                    AppDialogs.showFeedbackDialog(AccountRegisterActivity.this, FunSDK.TS("pass_notsame"), false);
                    reportSubmitError(FunSDK.TS("pass_notsame"));
                    return;
                }

                LoadingDialog.getInstance(AccountRegisterActivity.this).show();//显示等待图标
                // Phone numbers use the same area-code-prefixed form as the code request, so both
                // calls name the same address; the empty third argument is passed in every branch.
                if (phoneSelected) {
                    if (countryCodeShown) {
                        phoneNum = String.format("%s:%s", areaCode, phoneNum);
                        registerPresenter.registerByPhone(phoneNum, verifyCode, "", password);
                    } else {
                        registerPresenter.registerByPhone(phoneNum, verifyCode, "", password);
                    }
                } else {
                    registerPresenter.registerByEmail(emailAdd, verifyCode, "", password);
                }
            }
        });

        // The country row opens the picker; the choice comes back through onActivityResult.
        selectCountryLayout.setOnClickListener(v -> openCountryPicker(v));
    }

    public final boolean isAgreementNotChecked() {
        // A button value of 0 counts as unchecked: a short toast names both documents and true is
        // returned, which callers treat as a reason to stop.
        if (agreeCheck.getBtnValue() == 0) {
            Toast.makeText(this, FunSDK.TS("CZ_please_read_and_agree_privacy")
                            + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")
                    , Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Toggling needs no action here because the box's value is read only when register is tapped.
     */
    @Override
    public boolean onAgreeCheckChanged(ButtonCheck button, boolean check) {
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Closes the loading dialog first. On success it logs an event, takes the account name from
     * the active tab's field as typed, without any area-code prefix, and starts the login screen
     * with name and password as extras; finishOthersExcept is then called with the login page's
     * simple name, and this screen finishes. On failure only error code -604012 shows a toast;
     * other codes just close the dialog.
     */
    @Override
    //注册调用返回
    public void onRegisterResult(boolean success, int errCode) {
        LoadingDialog.getInstance(this).dismiss();
        if (success) {
            new AnalyticsEvent(TrackEvent.REGISTER_SUCCESS).report();
            Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_LONG).show();
            String userName = "";
            if (phoneSelected) {
                userName = phoneEdit.getText().toString().trim();
            } else {
                userName = emailEdit.getText().toString().trim();
            }

            String password = passwordEdit.getText().toString().trim();

            //微信注册后，设置云账号信息
            if (PreferenceHelper.getInstance(this).getBoolean("is_register_from_wechat", false)){
                // Runs only when the stored flag read above is true, binding the new name and
                // password using this screen's SDK id.
                FunSDK.SysBindingAccount(getFunSdkId(), userName, password, 0);
            }

            Intent intent = new Intent(this, LoginPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("username", userName);
            intent.putExtra("password", password);
            startActivity(intent);
            MyApplication.getInstance().finishOthersExcept(LoginPageActivity.class.getSimpleName());
            finish();
        } else {
            if (errCode == -604012) {
                Toast.makeText(this, FunSDK.TS("TR_UserName_Is_Registered_Need_Modify"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPageEvent(int i) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Region lookup answer: the list is replaced, not merged, and a null or empty list leaves it
     * empty, which sends setSelectedCountry to the email-only form. A country saved earlier wins
     * over the one derived from the response details, and the chosen one is saved again.
     */
    @Override
    public void onPhoneLocalListLoaded(List<PhoneLocalResp> list, PhoneLocalResp responseDetails) {
        LoadingDialog.getInstance(AccountRegisterActivity.this).dismiss();
        phoneLocalList.clear();
        if (list != null && list.size() > 0) {
            phoneLocalList.addAll(list);
        }

        CountryItem savedCountry = getSavedCountryItem();
        if (savedCountry == null) {
            savedCountry = CountryHelper.companion.findCountryByResp(responseDetails);
        }

        setSelectedCountry(savedCountry);
        CountryHelper.companion.saveCountry(savedCountry);
    }

    /**
     * Reads the saved country as JSON under RegisterCountryItem and lets CountryHelper fill in its
     * name; any parsing or lookup exception yields null, so the caller derives a country from the
     * response instead.
     */
    public CountryItem getSavedCountryItem() {
        String registerCountryKey = "RegisterCountryItem";
        try {
            String json = PreferenceHelper.getInstance(this).getString(registerCountryKey, "");
            CountryItem item = new Gson().fromJson(json, CountryItem.class);

            return CountryHelper.companion.fillCountryName(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Dismisses the loading dialog, marks the area code as in use, shows the tab bar and switches
     * to the phone form; reached when the selected country matched a region entry.
     */
    public void showPhoneCodeLayout() {
        LoadingDialog.getInstance(this).dismiss();
        countryCodeShown = true;
        phoneCheckLayout.setVisibility(View.VISIBLE);
        setTabSelected(true);
    }

    @Override
    public void onCountryUnavailable() {
        LoadingDialog.getInstance(this).dismiss();
        countryCodeShown = false;
        phoneCheckLayout.setVisibility(View.GONE);
        setTabSelected(false);
    }

    private void openCountryPicker(View v) {
        // Passes the current country under the key countryItem, the same key onActivityResult
        // reads back, then logs a picker-opened event.
        Intent intent = new Intent(this, SelectCountryActivity.class);
        if (selectedCountry != null) {
            intent.putExtra("countryItem", selectedCountry);
        }
        startActivityForResult(intent, countrySelectRequestCode);
        new AnalyticsEvent(TrackEvent.REGISTER_SELECT_COUNTRY).report();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer for request 200 with non-null data and a non-null extra changes
        // anything; the new country is applied, which may switch between phone and email modes,
        // and saved.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == countrySelectRequestCode && data != null) {
                CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
                if (countryItem != null) {
                    setSelectedCountry(countryItem);
                    CountryHelper.companion.saveCountry(countryItem);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so no further ticks touch the buttons once the screen is
        // destroyed.
        if (phoneCountDownTimer != null) {
            phoneCountDownTimer.cancel();
            phoneCountDownTimer = null;
        }
        if (emailCountDownTimer != null) {
            emailCountDownTimer.cancel();
            emailCountDownTimer = null;
        }
    }

    public final void setSelectedCountry(CountryItem item) {
        // A null item goes straight to email-only mode. Otherwise the labels are updated, an empty
        // area code clears its label, and the region list is scanned for the first entry whose
        // country remark equals the item's index; that entry becomes the phone presenter's region
        // and phone mode is shown. No match, including an empty list, means email-only mode even
        // though the labels already show the new country.
        if (item == null) {
            onCountryUnavailable();
            return;
        }

        selectedCountry = item;
        countryNameText.setText(item.getName());
        if (!TextUtils.isEmpty(item.getAreaCode())) {
            areaCodeText.setText(item.getAreaCode());
        } else {
            areaCodeText.setText("");
        }

        boolean countryCodeAvailable = false;

        if (phoneLocalList != null) {
            for (PhoneLocalResp area : phoneLocalList) {
                if (area.getCountryRemark().equals(item.getIndex())) {
                    phoneCodePresenter.setRegion(area);
                    countryCodeAvailable = true;
                    break;
                }
            }
        }

        if (countryCodeAvailable) {
            showPhoneCodeLayout();
        } else {
            onCountryUnavailable();
        }
    }

    @Override
    public void onResume() {
        // The agreement text is rebuilt on every resume rather than once at creation.
        super.onResume();
        updateAgreementText();
    }

    public final void updateAgreementText() {
        // Builds one string of prompt, service agreement, connector and privacy policy joined by
        // single spaces, and places two clickable ranges by summing lengths. With lengths 10, 5, 3
        // and 7 the first span covers 10 to 16, starting at the space after the prompt, and the
        // second covers 21 to 28. LinkMovementMethod is required for the spans to receive taps.
        String baseText = FunSDK.TS("CZ_read_and_agree_privacy");
        SpannableString spannableString = new SpannableString(baseText + " " + FunSDK.TS("TR_Service_Agreement")
                + " " + FunSDK.TS("TR_And") + " " +FunSDK.TS("TR_Privacy_Policy"));
        spannableString.setSpan(new LinkClickableSpan(v -> openServiceAgreement(v)), baseText.length(), (baseText + " " + FunSDK.TS("TR_Service_Agreement")).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new LinkClickableSpan(v -> openPrivacyPolicy(v))
                , (baseText + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " ).length()
                , (baseText + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " +FunSDK.TS("TR_Privacy_Policy")).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setText(spannableString);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Span that forwards taps to a listener and draws its text in the theme colour; a null
     * listener makes taps do nothing.
     */
    public class LinkClickableSpan extends ClickableSpan {

        public View.OnClickListener clickListener;

        public LinkClickableSpan(View.OnClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Runs after the default link styling, so the colour and underline set here replace
            // it.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.theme_color));
            ds.setUnderlineText(false);    //去除超链接的下划线
        }
    }

    private void openServiceAgreement(View v) {
        // Shows the service agreement page in a web dialog tagged Service_Agreement, then clears
        // the tap highlight on the agreement text.
        WebViewDlg dlg = new WebViewDlg(PermissionUtils.getUserProtocolUrl(this), FunSDK.TS("TR_Service_Agreement"));
        dlg.show(getSupportFragmentManager(), "Service_Agreement");
        clearHighlightColor(agreementText);
    }

    //手动清掉点击链接后留下的高亮颜色
    public final void clearHighlightColor(View v) {
        // Views that are not a TextView are ignored; the transparent highlight stays set on the
        // view for later taps as well.
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    private void openPrivacyPolicy(View v) {
        // Shows the privacy policy page in a web dialog tagged Privacy_Policy, then clears the tap
        // highlight the same way.
        WebViewDlg dlg = new WebViewDlg(PermissionUtils.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"));
        dlg.show(getSupportFragmentManager(), "Privacy_Policy");
        clearHighlightColor(agreementText);
    }
}
