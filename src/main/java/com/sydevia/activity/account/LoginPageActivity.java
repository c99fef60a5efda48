/*
 * Runs the account login screen. It builds the form, holds back network SDK setup until the
 * privacy terms are accepted, then passes typed credentials or third-party tokens to
 * LoginPresenter and reacts to its LoginView callbacks. initViews(Bundle) builds the views and
 * listeners and runs init at once when consent is stored; otherwise the privacy dialog's Agree
 * button runs it. init starts the presenter. When the country list arrives, onCountriesLoaded
 * calls restoreLoginState, which fills remembered credentials, tries auto login or reveals the
 * form. Third-party results return through onLoginSuccess and onLoginError, and bind-account
 * outcomes return to onActivityResult under request code 1004. The welcome image covers the form
 * until showLoginForm swaps them.
 */
package com.sydevia.activity.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.BaseActivity3;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import com.cz.czeye.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.UserPassEditText;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.register.view.AccountRegisterActivity;
import com.sydevia.activity.account.register.view.ForgetPasswordActivity;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.activity.localset.ThirdServiceActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.WebViewDlg;

import account2.CountryCodeAdapter;
import account2.CountrySelectListener;

import account.login.LoginPresenter;

import alarm.push.NetworkHelper;

import app.login.third.ThirdPartyLogin;

import api.ApiServiceFactory;
import app.network.MallApi;

import app.network.ApiClient;
import app.util.AppConfig;
import util.AppLogger;
import app.util.CountryHelper;
import app.util.PermissionUtils;

import contract.LoginView;

import common.DeviceUtils;
import common.PreferenceHelper;

import permission.DeviceInfo;

import lifecycle.AppLifecycle;

import popup.PopupController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页面
 */
public class LoginPageActivity extends BaseActivity3 implements ButtonCheck.ButtonCheckListener,
        ThirdPartyLogin.LoginListener, CountrySelectListener, LoginView,
        RegisterGuideDialog.RegisterGuideListener {
    /**
     * Set only by setupCountryList inside onCountriesLoaded, so it stays null until a country list
     * arrives together with a location.
     */
    public RecyclerView countryRecycler;
    public CountryCodeAdapter countryAdapter;

    /**
     * Set to 0 before the account login and before each third-party login; no other value is
     * assigned in this class.
     */
    public int loginType = 0;

    public LinearLayout loginContent;
    public View contentView;
    public ButtonCheck wechatLoginButton;
    public ButtonCheck facebookLoginButton;
    public UserPassEditText passwordInput;
    public ButtonCheck psdShowButton;
    public ButtonCheck clearButton;
    public ButtonCheck rememberPsdButton;
    public TextView countryNameText;
    public TextView areaCodeText;
    public ConstraintLayout countryLayout;
    public ButtonCheck lineLoginButton;
    public BtnColorBK loginButton;
    public TextView registerText;
    public TextView forgetText;
    public LinearLayout otherWayContent;
    public ThirdPartyLogin loginPresenter;
    public PopupController thirdPartyHelper;
    public RegisterGuideDialog accountHelper;
    /**
     * Last keyboard state seen by scheduleKeyboardCheck; the layout is rearranged only when a new
     * measurement differs from this value.
     */
    public boolean keyboardShown;
    public View rootView;
    public View welcomeView;
    public ButtonCheck localLoginButton;
    /**
     * Simple class name of the launching screen, read from the "fromActivity" extra in init;
     * restoreLoginState compares it with MainActivity, WelcomePageActivity and
     * ThirdServiceActivity to choose how to fill the form.
     */
    public String fromActivity;
    public LoginPresenter accountController;
    /**
     * Becomes true at the end of the first onResume and is never cleared here. Until then, focus
     * on the username field does not open the history dropdown, including the focus that
     * showLoginForm requests during init.
     */
    public boolean resumed = false;
    /**
     * Guards init so that the onCreate path and the privacy dialog's Agree path run it at most
     * once between them.
     */
    public boolean initialized;
    public AutoCompleteTextView usernameInput;
    /**
     * Country last applied by setSelectedCountry; sent as the "countryItem" extra when the country
     * picker is opened.
     */
    public CountryItem selectedCountry;
    public final int requestCountryCode = 200;
    public ButtonCheck agreeButton;
    public TextView agreementText;
    public ButtonCheck autoLoginButton;
    public ButtonCheck faceDetectButton;
    /**
     * Full country list from onCountriesLoaded, cleared and refilled on each non-null delivery.
     * setSelectedCountry searches it by country remark, and onRestart asks the controller for it
     * again while it is empty.
     */
    public List<PhoneLocalResp> countries = new ArrayList<>();
    /**
     * Clears the password whenever the username is edited anywhere after its first character, and
     * shows the clear button only while the username has text.
     */
    public TextWatcher usernameWatcher = new TextWatcher() {
        public boolean isDeleted;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any change that starts past index 0 sets this, insertions as well as deletions:
            // typing "ab" sets it on the "b" (start 1). setText replaces from index 0, so
            // programmatic fills such as the history or remembered values keep the password.
            isDeleted = (start != 0);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: the field holds "alice" and the user deletes the "e" (start 4), so the
            // password field is emptied; pasting over the whole text starting at 0 leaves it
            // alone.
            if (isDeleted) {
                passwordInput.setText("");
            }
            if (TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        // ①清空内存中的缓存设备
        DataCenter.getInstance().clearDevices();
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No SDK message is handled here; every result returns 0.
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Opens the service agreement page in a web dialog and serves as the first link inside the
     * consent dialog built by showPrivacyDialog. The unused View parameter lets it be passed as an
     * OnClickListener method reference.
     */
    private void showServiceAgreementDialog(View v) {
        new WebViewDlg(PermissionUtils.getUserProtocolUrl(this), FunSDK.TS("TR_Service_Agreement")) // Service agreement
                .show(getSupportFragmentManager(), "Service_Agreement");
    }

    private void showPrivacyPolicyDialog(View v) {
        new WebViewDlg(PermissionUtils.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"))  // Privacy policy
                .show(getSupportFragmentManager(), "Privacy_Policy");
    }

    /**
     * Opens the country picker with request code 200. The matching branch in onActivityResult
     * reads the chosen country back from the same "countryItem" extra.
     */
    private void onSelectCountryClick(View view) {
        Intent intent = new Intent(this, SelectCountryActivity.class);
        CountryItem selectedCountry = this.selectedCountry;
        if (selectedCountry != null) {
            intent.putExtra("countryItem", selectedCountry);
        }
        startActivityForResult(intent, 200);
        new AnalyticsEvent(TrackEvent.LOGIN_SELECT_COUNTRY).report();
    }

    /**
     * Opens the saved-user dropdown when the field gains focus. This does not happen while auto
     * login is set, or before the first onResume has run.
     */
    private void onUsernameFocusChanged(View view, boolean hasFocus) {
        AutoCompleteTextView textView = (AutoCompleteTextView) view;
        if (hasFocus && !accountController.isAutoLogin() && resumed) {
            textView.showDropDown();
        }
    }

    /**
     * Delegates to the base-class helper with the password view id to switch between hidden and
     * visible characters.
     */
    private boolean onPasswordShowClick(ButtonCheck button, boolean checked) {
        togglePasswordVisibility(R.id.password);
        return true;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_login_page);
        initViews();
        // Registers with the event bus so that the sticky AddressChangeEvent handler runs. It
        // comes after initViews, because the sticky event is delivered at once and its handler
        // needs the views. The matching unregister is in onDestroy.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        bindListeners();
        // Created before init and restoreSelectedCountry, both of which dereference it.
        accountController = new LoginPresenter(this);
        // Without stored consent, init waits for Agree in the privacy dialog, while
        // restoreSelectedCountry below still runs right away.
        if (PermissionUtils.isPrivacyAgreed(this)) {
            init();
        } else {
            showPrivacyDialog(null);
        }
        restoreSelectedCountry();
        CountryHelper.companion.syncSysInitLanguage();
        // The stored "LOGIN_USERNAME" preference is emptied each time this screen is created.
        PreferenceHelper.getInstance(this).putString("LOGIN_USERNAME", "");
    }

    // -------------------------------------登录业务流程------------------------------------------------------

    public final void init() {
        // A second call, for example from the privacy dialog after the onCreate path already ran,
        // does nothing.
        if (initialized) {
            return;
        }
        Intent intent = getIntent();
        // A missing launching intent finishes the screen and leaves initialized false.
        if (intent == null) {
            finish();
            return;
        }
        fromActivity = intent.getStringExtra("fromActivity");
        // In AP mode the form is shown at once and a dialog offers local login on confirm, or the
        // normal presenter start on cancel; outside AP mode the presenter starts directly.
        if (!accountController.isApMode()) {
            startLoginPresenter();
        } else {
            this.showLoginForm();
            AppDialogs.showConfirmCancelDismissDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), accountController.getApName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getHelper().show();
                            accountController.loginLocal();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startLoginPresenter();
                        }
                    });
        }
        initialized = true;
    }

    /**
     * Starts the account controller and builds the third-party login helper. loginWithFacebook,
     * loginWithLine and loginWithWechat check loginPresenter for null, so their SDK calls are
     * skipped until this has run.
     */
    public final void startLoginPresenter() {
        accountController.start();
        loginPresenter = new ThirdPartyLogin(this);
        loginPresenter.setListener(this);
    }

    /**
     * Sets the two checkboxes from the stored flags, then branches on fromActivity. Coming back
     * from MainActivity fills and shows the form. Coming from the welcome or third-service screen
     * may request the camera for face login, or tries auto login and falls back to filling the
     * form. Any other source leaves the welcome image in place. Last of all, it attaches the
     * username history dropdown.
     */
    public final void restoreLoginState() {
        // 记住密码
        if (accountController.isRememberPassword()) {

            // While a password is remembered, the show-password toggle is hidden. The password
            // watcher in bindListeners shows it again once the field is emptied.
            if (accountController.getPassword().length() > 0) {
                psdShowButton.setVisibility(View.GONE);
            }
            rememberPsdButton.setBtnValue(1);
        } else {
            rememberPsdButton.setBtnValue(0);
        }
        // 自动登录
        autoLoginButton.setBtnValue(accountController.isAutoLogin() ? 1 : 0);

        // 从MainActivity返回到登入页面
        if (StringUtils.contrast(MainActivity.class.getSimpleName(), fromActivity)) {
            if (accountController.isRememberPassword()) {
                passwordInput.setText(accountController.getPassword());
            } else {
                passwordInput.setText("");
            }
            usernameInput.setText(accountController.getUsername());
            showLoginForm();
        }
        // 从欢迎页面进入登入页面
        else if (StringUtils.contrast(WelcomePageActivity.class.getSimpleName(), fromActivity) || TextUtils.equals(ThirdServiceActivity.class.getSimpleName(), fromActivity)) {
            // Reads last_login_type to choose which stored username preference to read, then uses
            // that username itself as a preference key. A value of 1 there, with face login
            // enabled, requests the camera and returns, which also skips the history adapter set
            // up at the end.
            if (isChineseLocale() && AppConfig.isEnabled(this, "FACE_DETECT_SWITCH")) {
                String username = "";
                if (PreferenceHelper.getInstance(this).getInt("last_login_type", 0) == 1) {
                    username = PreferenceHelper.getInstance(getApplication()).getString("user_username", "");
                } else {
                    username = PreferenceHelper.getInstance(getApplication()).getString("user_sys_username_wechat", "");
                }
                if (PreferenceHelper.getInstance(this).getInt(username, 0) == 1) {
                    boolean ok = accountController.isFaceLoginEnabled();
                    if (ok) {
                        requestPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{android.Manifest.permission.CAMERA});
                        return;
                    }
                }
            }
            // 自动登入失败时显示登入信息
            if (!accountController.tryAutoLogin(0)) {
                // 记住密码了
                if (accountController.isRememberPassword()) {
                    // 获取上次登录的密码
                    passwordInput.setText(accountController.getPassword());
                } else {
                    passwordInput.setText("");
                }
                // 获取上次登录的用户名
                usernameInput.setText(accountController.getUsername());
                final String username = usernameInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();
                // With face login enabled, an empty username or password shows a toast and the
                // form. With both present, a login starts only when last_login_type is 1; for any
                // other value nothing is shown here and the welcome image stays.
                if (accountController.isFaceLoginEnabled()) {// 人脸识别登入
                    if (DeviceUtils.isEmpty(username)) {
                        Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                        this.showLoginForm();
                    } else if (DeviceUtils.isEmpty(password)) {
                        Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                        this.showLoginForm();
                    } else {
                        if (PreferenceHelper.getInstance(this).getInt("last_login_type", 0) == 1) {
                            accountController.login(username, password, 0);
                        }
                    }
                } else {
                    showLoginForm();// 显示登入界面
                }

            }
        }
        // The base helper's return value takes the item listener; choosing a history entry runs
        // onUsernameItemSelected to fill its saved password.
        setAutoCompleteAdapter(R.id.login_page_username, R.layout.item_login_dropdown, accountController.getUserHistory())
                .setOnItemClickListener((parent, view, position, id) -> onUsernameItemSelected(parent, view, position, id));// 设置用户名下拉选择监听
    }

    /**
     * Hides the form behind the welcome image until showLoginForm runs, looks up every view, and
     * checks remember-password and auto-login by default. restoreLoginState later overwrites both
     * boxes from the stored settings.
     */
    public final void initViews() {
        rootView = findViewById(R.id.layoutRoot);
        welcomeView = findViewById(R.id.iv_welcome);
        rootView.setVisibility(View.INVISIBLE);
        usernameInput = (AutoCompleteTextView) findViewById(R.id.login_page_username);
        usernameInput.setVisibility(View.INVISIBLE);
        welcomeView.setVisibility(View.VISIBLE);// 首次进入登入界面显示欢迎界面
        final TextView usernameLabel = (TextView) findViewById(R.id.username);
        final TextView passwordLabel = (TextView) findViewById(R.id.psd);

        clearButton = (ButtonCheck) findViewById(R.id.btn_clear);
        clearButton.setOnButtonClick(this);
        loginContent = (LinearLayout) findViewById(R.id.login_page_content);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // A one-shot pass after the first layout gives both labels the wider measured width, so
        // the two input fields line up. Example: a 120 px username label and a 90 px password
        // label make the password label 120 px wide.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, because the width changes trigger another layout pass that would
                // otherwise run this again.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int usernameLabelWidth = usernameLabel.getMeasuredWidth();
                int passwordLabelWidth = passwordLabel.getMeasuredWidth();

                if (usernameLabelWidth > passwordLabelWidth) {
                    ViewGroup.LayoutParams layoutParams = passwordLabel.getLayoutParams();
                    ((RelativeLayout.LayoutParams) layoutParams).width = usernameLabelWidth;
                    passwordLabel.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = usernameLabel.getLayoutParams();
                    ((RelativeLayout.LayoutParams) layoutParams).width = passwordLabelWidth;
                    usernameLabel.setLayoutParams(layoutParams);
                }

                // When either checkbox label exceeds 20 characters, auto login is placed to the
                // right of remember password using a RIGHT_OF rule.
                if (rememberPsdButton.getRightText().length() > 20 || autoLoginButton.getRightText().length() > 20) {
                    RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) autoLoginButton.getLayoutParams());
                    params.addRule(RelativeLayout.RIGHT_OF, rememberPsdButton.getId());
                    autoLoginButton.setLayoutParams(params);
                    autoLoginButton.getParent().requestLayout();
                }

                usernameLabel.requestLayout();
                passwordLabel.requestLayout();
            }
        });


        passwordInput = (UserPassEditText) findViewById(R.id.password);

        psdShowButton = (ButtonCheck) findViewById(R.id.psd_show);
        rememberPsdButton = (ButtonCheck) findViewById(R.id.login_page_rem_psd);
        autoLoginButton = (ButtonCheck) findViewById(R.id.login_page_auto_login);
        wechatLoginButton = (ButtonCheck) findViewById(R.id.wechat_login);
        faceDetectButton = (ButtonCheck) findViewById(R.id.face_detect);
        facebookLoginButton = (ButtonCheck) findViewById(R.id.facebook_login);
        localLoginButton = (ButtonCheck) findViewById(R.id.local_login);
        countryNameText = (TextView) findViewById(R.id.tvCountryName);
        areaCodeText = (TextView) findViewById(R.id.tvAreaCode);
        countryLayout = (ConstraintLayout) findViewById(R.id.clSelectCountry);
        lineLoginButton = (ButtonCheck) findViewById(R.id.line_login);

        loginButton = (BtnColorBK) findViewById(R.id.login_page_btn_login);
        registerText = (TextView) findViewById(R.id.login_page_tv_register);
        forgetText = (TextView) findViewById(R.id.login_page_tv_forget);
        otherWayContent = (LinearLayout) findViewById(R.id.login_other_way_content);

        agreeButton = (ButtonCheck) findViewById(R.id.bc_agree_privacy_agreement);
        agreementText = (TextView) findViewById(R.id.tv_agree_privacy_agreement);

        // A threshold of 1 makes the history dropdown filter after a single typed character.
        usernameInput.setThreshold(1);
        usernameInput.requestFocus();
        rememberPsdButton.setBtnValue(1);
        autoLoginButton.setBtnValue(1);

        // The face button appears only for a Chinese locale outside TW and HK with
        // FACE_DETECT_SWITCH enabled; the same condition gates the face path in restoreLoginState.
        if (isChineseLocale() && AppConfig.isEnabled(this, "FACE_DETECT_SWITCH")) {
            faceDetectButton.setVisibility(View.VISIBLE);
        }

        // The container stays invisible until updateThirdPartyLoginViews finds at least one
        // visible alternative login button.
        otherWayContent.setVisibility(View.INVISIBLE);
        accountHelper = new RegisterGuideDialog(this);
        accountHelper.setListener(this);
    }

    /**
     * True only for language zh with a country other than TW or HK. Examples: zh_CN and plain zh
     * give true; zh_TW, zh_HK and en_US give false.
     */
    public final boolean isChineseLocale() {
        int isChinese = Locale.getDefault().getLanguage().compareToIgnoreCase("zh");
        if (isChinese == 0) {
            String country = Locale.getDefault().getCountry();
            if (country.compareToIgnoreCase("TW") == 0
                    || country.compareToIgnoreCase("HK") == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Treats the gap between the root view's bottom and the visible frame's bottom as the keyboard
     * height. Above 100 dp the keyboard counts as shown. Example: at density 3.0 the threshold is
     * 300 px, so an 800 px gap returns true and a 40 px navigation gap returns false.
     */
    public final boolean isKeyboardVisible(View rootView) {
        final int softKeyboardHeight = 100;
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - rect.bottom;

        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * Runs after a history entry is chosen. If remember password is checked, it fills the password
     * the controller saved for that username; otherwise it empties the password field.
     */
    private void onUsernameItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (rememberPsdButton.getBtnValue() == 1) {
            final String username = usernameInput.getText().toString().trim();
            final String pwd = accountController.getSavedPassword(username);  //得到密码
            passwordInput.setText(pwd);
            passwordInput.setInputType(129);// 文本密码输入类型
            // A filled password hides the show-password toggle, the same rule restoreLoginState
            // applies to remembered passwords.
            if (passwordInput.getText().toString().trim().length() > 0) {
                psdShowButton.setVisibility(View.GONE);
            }
        } else {
            passwordInput.setText("");
        }
    }

    /**
     * Link handler for the agreement line under the form. It clears the highlight color so the
     * tapped link is not left tinted after the dialog opens.
     */
    private void onServiceAgreementSpanClick(View view) {
        new WebViewDlg(PermissionUtils.getUserProtocolUrl(this), FunSDK.TS("TR_Service_Agreement"))
                .show(getSupportFragmentManager(), "Service_Agreement");
        disableTextHighlight(agreementText);
    }

    private void onPrivacyPolicySpanClick(View view) {
        new WebViewDlg(PermissionUtils.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"))
                .show(getSupportFragmentManager(), "Privacy_Policy");
        disableTextHighlight(agreementText);
    }

    @Override
    public void onPageEvent(int viewId) {
        switch (viewId) {
            case R.id.login_page_tv_register:
                Intent registerIntent = new Intent(LoginPageActivity.this, AccountRegisterActivity.class);
                // Request code 1001 makes onActivityResult copy the returned "username" and
                // "password" extras into the form.
                startActivityForResult(registerIntent, 1001);

                new AnalyticsEvent(TrackEvent.CLICK_LOGIN_REGISTER).report();
                break;

            case R.id.login_page_btn_login:

                // Each login path first requires the agreement checkbox; isAgreementUnchecked
                // shows the toast itself.
                if (isAgreementUnchecked()) {
                    return;
                }

                // Analytics
                AnalyticsEvent event = new AnalyticsEvent(TrackEvent.CLICK_LOGIN_BTN);
                event.report();

                loginType = 0;
                // The auto-login flag and both credentials go to the controller before any check,
                // so they are set even when the network or empty-field checks below stop the
                // attempt.
                accountController.setAutoLogin(autoLoginButton.getBtnValue() == 1);
                final String username = usernameInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();
                accountController.setUsername(username);
                accountController.setPassword(password);

                // A network type of 0 is treated as no connection.
                if (NetworkHelper.getNetworkType(this) == 0) {
                    Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (DeviceUtils.isEmpty(username)) {
                    Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (DeviceUtils.isEmpty(password)) {
                    Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                    return;
                }

                attemptLogin(username, password);
                break;

            case R.id.login_page_tv_forget:
                Intent intent = new Intent(LoginPageActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);

                new AnalyticsEvent(TrackEvent.CLICK_LOGIN_FORGET_PASSWORD).report();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean checked) {
        switch (button.getId()) {
            case R.id.bc_agree_privacy_agreement:
                return true;
            case R.id.btn_clear:
                usernameInput.setText("");
                passwordInput.setText("");
                break;
            case R.id.face_detect:
                if (isAgreementUnchecked()) {
                    return true;
                }
                requestPermission(FunSDK.TS("No_Permission_CAMERA"), new String[]{android.Manifest.permission.CAMERA});
                break;
            case R.id.facebook_login:
                if (isAgreementUnchecked()) {
                    return true;
                }
                loginType = 0;
                loginWithFacebook();
                break;
            case R.id.line_login:
                if (isAgreementUnchecked()) {
                    return true;
                }
                loginType = 0;
                loginWithLine();
                break;
            case R.id.local_login:
                if (isAgreementUnchecked()) {
                    return true;
                }
                showLoadingDialog();
                accountController.loginLocal();
                break;
            case R.id.login_page_auto_login:
                // 勾选自动登录时同时记住密码
                if (!checked && rememberPsdButton.getBtnValue() == 0) {
                    PreferenceHelper.getInstance(this).putBoolean("user_is_remember_pwd", true);
                    rememberPsdButton.setBtnValue(1);
                }
                PreferenceHelper.getInstance(this).putBoolean("user_is_checked_auto_login", !checked);
                return true;
            case R.id.login_page_rem_psd:
                // 取消记住密码时同时取消自动登录
                if (checked && autoLoginButton.getBtnValue() == 1) {
                    // Turning remember password off while auto login is on also turns auto login
                    // off, so auto login is never left set without a remembered password.
                    PreferenceHelper.getInstance(this).putBoolean("user_is_checked_auto_login", false);
                    autoLoginButton.setBtnValue(0);
                }
                PreferenceHelper.getInstance(this).putBoolean("user_is_remember_pwd", !checked);
                return true;
            case R.id.wechat_login:
                if (isAgreementUnchecked()) {
                    return true;
                }
                loginType = 0;
                loginWithWechat();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Returns true and shows a toast, built from four localized pieces, when the agreement box is
     * unticked; callers abort their login on true.
     */
    public final boolean isAgreementUnchecked() {
        if (agreeButton.getBtnValue() == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(FunSDK.TS("CZ_please_read_and_agree_privacy"));
            sb.append(" ");
            sb.append(FunSDK.TS("TR_Service_Agreement"));
            sb.append(" ");
            sb.append(FunSDK.TS("TR_And"));
            sb.append(" ");
            sb.append(FunSDK.TS("TR_Privacy_Policy"));

            Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * In AP mode, confirming the dialog starts a local login. Cancelling warns that there is no
     * internet and still tries the account login. Outside AP mode the account login starts
     * directly.
     */
    public final void attemptLogin(final String username, final String password) {

        if (accountController == null) {
            return;
        }
        if (accountController.isApMode()) {
            this.showLoginForm();
            AppDialogs.showConfirmCancelDismissDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), accountController.getApName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getHelper().show();
                            accountController.loginLocal();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(LoginPageActivity.this, FunSDK.TS("TR_Have_No_Internet_Can_Not_Login_Account"), Toast.LENGTH_LONG).show();
                            accountController.login(username, password, 0);
                        }
                    });
        } else {
            accountController.login(username, password, 0);
        }
    }

    /**
     * Same AP prompt as in init and attemptLogin, but with no cancel action. Returns whether the
     * prompt was shown; onRestart ignores the result.
     */
    public final boolean showConnectApDialog() {
        boolean isBlu = false;
        if (accountController.isApMode()) {
            this.showLoginForm();
            AppDialogs.showConfirmCancelDismissDialog(this, String.format(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"), accountController.getApName()),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getHelper().show();
                            accountController.loginLocal();
                        }
                    }, null);
            isBlu = true;
        }
        return isBlu;
    }

    /**
     * Builds the consent dialog with two tappable links. Disagree stores refusal. Agree runs the
     * deferred application and SDK setup once, then calls the optional listener.
     */
    public final void showPrivacyDialog(final View.OnClickListener listener) {
        String serviceAgreement = String.format(FunSDK.TS("CZ_TR_Privacy_Tips_One"), getResources().getString(R.string.app_name));
        StringBuilder sb = new StringBuilder();
        sb.append(serviceAgreement);
        sb.append(" ");
        sb.append(FunSDK.TS("TR_Service_Agreement"));
        sb.append(" ");
        sb.append(FunSDK.TS("TR_And"));
        sb.append(" ");
        sb.append(FunSDK.TS("TR_Privacy_Policy"));
        sb.append(" ");
        sb.append(FunSDK.TS("TR_Privacy_Tips_Two"));
        SpannableString spannableString = new SpannableString(sb.toString());
        // Span offsets come from string lengths. Example: a 30-character lead and a 17-character
        // agreement title give a first span of 30 to 48, which starts at the space after the lead.
        // The privacy span starts after the " and " part and ends at the end of the privacy title.
        spannableString.setSpan(new AgreementLinkSpan(this::showServiceAgreementDialog), serviceAgreement.length(), (serviceAgreement + " "
                + FunSDK.TS("TR_Service_Agreement")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementLinkSpan(this::showPrivacyPolicyDialog), (serviceAgreement + " "
                + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " ").length(), (serviceAgreement + " "
                + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AppDialogs.showPrivacyPolicyDialog(this, spannableString, FunSDK.TS("Disagree"), FunSDK.TS("Agree"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtils.setPrivacyAgreed(LoginPageActivity.this, false);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored-consent check keeps this setup to one run. Consent is recorded only
                // after init, and if no application instance exists none of these steps run.
                if (!PermissionUtils.isPrivacyAgreed(LoginPageActivity.this) && MyApplication.getInstance() != null) {
                    // The setup that the Application leaves until consent (SDK, push addresses...).
                    MyApplication.getInstance().initializeApp();
                    FunSDK.MyInitNetSDK();
                    init();
                    PermissionUtils.setPrivacyAgreed(LoginPageActivity.this, true);
                }
                // The listener runs even when consent was already given; onLoginTypeSelected uses
                // this to request the camera afterwards.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        }, false);
    }

    @Override
    public void onRegisterClick() {
        Intent registerIntent = new Intent(LoginPageActivity.this, AccountRegisterActivity.class);
        startActivityForResult(registerIntent, 1001);

        new AnalyticsEvent(TrackEvent.CLICK_LOGIN_REGISTER).report();
    }

    @Override
    public void onLoginSuccess(int type, String token, String openid) {
        switch (type) {
            case 1:
                accountController.loginWithCode(token, 0);
                break;
            case 4:
                accountController.loginWithOpenId(token, openid, 0);
                break;
            case 5:
                accountController.loginWithToken(token, 0);
                break;
            default:
                break;
        }
        getHelper().show();
        getHelper().setCancelable(false);
        usernameInput.setText("");
        passwordInput.setText("");
    }

    @Override
    public boolean onLoginError(int errorCode) {
        getHelper().dismiss();
        if (errorCode == -604034) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 5);
            startActivityForResult(intent, 1004);
            showLoginForm();
            return true;
        }
        if (errorCode == -604044) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 6);
            startActivityForResult(intent, 1004);
            showLoginForm();
            return true;
        }
        if (errorCode == -604042) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 7);
            startActivityForResult(intent, 1004);
            showLoginForm();
            return true;
        }
        if (errorCode == -604046) {
            Intent intent = new Intent(this, BindOtherAccount.class);
            intent.putExtra("Login_type", 8);
            startActivityForResult(intent, 1004);
            showLoginForm();
            return true;
        }
        if (errorCode == -604000 && accountController.isPhoneLogin() && DeviceUtils.isPhoneNumber(accountController.getUsername())) {
            AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("TR_Phone_Number_Or_Password_Error"), null);
            showLoginForm();
            return true;
        }
        return false;
    }

    @Override
    public void onPermissionResult(boolean isLogin, DeviceInfo devInfo) {
        // ①清空内存中的缓存设备
        DataCenter.getInstance().clearDevices();

    }

    public final void loginWithFacebook() {
        // Last time login type is 7
        DataCenter.getInstance().setLastLoginType(7);
        if (loginPresenter != null) {
            loginPresenter.prepareFacebookLogin();
            loginPresenter.onStart();
        }
    }

    public final void loginWithLine() {
        // Last time login type is 8
        DataCenter.getInstance().setLastLoginType(8);
        if (loginPresenter != null) {
            loginPresenter.startLineLogin();
        }
    }

    public final void loginWithWechat() {
        // The loading dialog is shown before the null check, so it appears even when the presenter
        // has not been created yet.
        getHelper().show();
        getHelper().setCancelable(false);
        // Last time login type is 5
        DataCenter.getInstance().setLastLoginType(5);
        if (loginPresenter != null) {
            loginPresenter.startWeChatLogin();
        }
    }

    public final void loadThirdPartyLoginConfig() {
        // The cached list from preferences is drawn first, then the appCaps request refreshes it.
        // An empty cache parses to null under Gson, so nothing is drawn until the server answers.
        try {
            String loginConfig = PreferenceHelper.getInstance(this).getString("third_party_login", "");
            Gson gson = new Gson();
            List<String> logins = gson.fromJson(loginConfig, new TypeToken<List<String>>() {
            }.getType());
            if (logins != null) {
                updateThirdPartyLoginViews(logins);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The request sends the device language; the answer arrives on Retrofit's callback thread,
        // and failures are only logged.
        ApiServiceFactory.create(MallApi.class)
                .getLoginCaps(ApiClient.companion.getMallUrl() + "/api/appCaps", DeviceUtils.getLanguage(this))
                .enqueue(new retrofit2.Callback<BaseCapsBean<ResponseLoginCaps>>() {
                    @Override
                    public void onFailure(retrofit2.Call<BaseCapsBean<ResponseLoginCaps>> call, Throwable t) {
                        AppLogger.d("tag1", "onFailure");
                    }

                    @Override
                    public void onResponse(retrofit2.Call<BaseCapsBean<ResponseLoginCaps>> call, retrofit2.Response<BaseCapsBean<ResponseLoginCaps>> response) {
                        try {
                            // Only ret 200 with a non-null list is cached as JSON and drawn. A
                            // missing body or stat throws inside the try and is swallowed, which
                            // leaves the cached buttons as they were.
                            if (response.body().getRet() == 200) {
                                List<String> logins = response.body().getStat().getThd();
                                if (logins != null) {
                                    PreferenceHelper.getInstance(LoginPageActivity.this).putString("third_party_login", new Gson().toJson(logins));
                                    updateThirdPartyLoginViews(logins);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    public final void updateThirdPartyLoginViews(List<String> logins) {
        // The network answer can arrive after the screen is gone, so updates to destroyed views
        // are skipped.
        if (isDestroyed()) {
            return;
        }

        if (accountHelper != null) {
            accountHelper.showAccountTips(logins);
        }
        // Only the Facebook button follows the "fb" entry; the container is then shown if any of
        // the five alternative buttons is visible.
        facebookLoginButton.setVisibility(logins.contains("fb") ? View.VISIBLE : View.GONE);
        if (localLoginButton.getVisibility() == View.VISIBLE || wechatLoginButton.getVisibility() == View.VISIBLE || facebookLoginButton.getVisibility() == View.VISIBLE || faceDetectButton.getVisibility() == View.VISIBLE || lineLoginButton.getVisibility() == View.VISIBLE) {
            otherWayContent.setVisibility(View.VISIBLE);
        } else {
            otherWayContent.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void handleDisconnect() {
        getHelper().dismiss();
    }

    @Override
    public void navigateToMain() {
        getHelper().dismiss();
        Intent intent = new Intent(LoginPageActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean isPageFinishing() {
        return isFinishing();
    }

    @Override
    public void onCountriesLoaded(List<PhoneLocalResp> list, PhoneLocalResp location) {
        // 更新国家列表数据
        if (list != null) {
            countries.clear();
            countries.addAll(list);
        }

        if (list != null && location != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_register_pop, null);
            setupCountryList(view);
            countryAdapter = new CountryCodeAdapter(getBaseContext(), list, this);
            countryAdapter.notifyDataSetChanged();
            countryRecycler.setAdapter(countryAdapter);
            // Sets the controller's phone locale to the detected location; the loop below can
            // replace it with the entry matching the saved country.
            onCountrySelected(location, null);
        }

        try {
            if (accountController != null) {
                CountryItem selectedCountry = accountController.getSelectedCountry();
                if (selectedCountry != null && list != null) {
                    for (PhoneLocalResp localResp : list) {
                        // Compares remarks with equals on the list entry, so an entry whose remark
                        // is null throws and is caught below, leaving the earlier locale.
                        if (localResp.getCountryRemark().equals(selectedCountry.getIndex())) {
                            accountController.setPhoneLocal(localResp);
                            break;
                        }
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs on every delivery, including a null list, so the form is restored even without
        // country data.
        restoreLoginState();
    }

    @Override
    public void onLoginStepSelected(int type) {
        getHelper().show();
        getHelper().setCancelable(false);
        if (type == 5) {
            loginPresenter.startWeChatLogin();
        } else if (type == 7) {
            loginPresenter.onStart();
        } else if (type == 8) {
            loginPresenter.startLineLogin();
        }
    }

    @Override
    public void showRegisterGuide() {
        if (accountHelper != null) {
            accountHelper.show();
        }
    }

    @Override
    public boolean isAutoLoginChecked() {
        return autoLoginButton.getBtnValue() == 1;
    }

    @Override
    public void onLoginTypeSelected(int type) {
        switch (type) {
            case 1:
                loginWithWechat();
                break;
            case 2:
                loginWithLine();
                break;
            case 3:
                loginWithFacebook();
                break;
            case 4:
                showPrivacyDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermission(FunSDK.TS("No_Permission_CAMERA"),
                                new String[]{android.Manifest.permission.CAMERA});
                    }
                });
                break;
            default:
                break;
        }
    }

    // ---------------------------------事件通知------------------------------------------------------

    @org.greenrobot.eventbus.Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventAddressChange(AddressChangeEvent event) {
        // Sticky delivery makes this run during register in initViews(Bundle) whenever an address
        // event has already been posted, and again on each later post.
        loadThirdPartyLoginConfig();
    }

    @Override
    public void onResume() {

        // Network SDK setup runs on resume only after consent; before consent, the Agree button in
        // showPrivacyDialog does it.
        if (PermissionUtils.isPrivacyAgreed(this)) {
            FunSDK.MyInitNetSDK();
        }
        // SDK attribute 5 is set from the "auto_dl_upgrade_type" preference, defaulting to 1.
        FunSDK.SetIntAttr(getFunSdkId(), 5,
                PreferenceHelper.getInstance(this).getInt("auto_dl_upgrade_type", 1));

        // Rebuilt on every resume from the current translations.
        setupAgreementText();
        super.onResume();

        resumed = true;
    }


    /**
     * Same offset arithmetic as showPrivacyDialog but with a shorter lead text. Its link handlers
     * also clear the highlight, and LinkMovementMethod is needed for the spans to receive taps.
     */
    public final void setupAgreementText() {
        String serviceAgreement = FunSDK.TS("CZ_read_and_agree_privacy");
        StringBuilder sb = new StringBuilder();
        sb.append(serviceAgreement);
        sb.append(" ");
        sb.append(FunSDK.TS("TR_Service_Agreement"));
        sb.append(" ");
        sb.append(FunSDK.TS("TR_And"));
        sb.append(" ");
        sb.append(FunSDK.TS("TR_Privacy_Policy"));

        SpannableString spannableString = new SpannableString(sb.toString());
        spannableString.setSpan(new AgreementLinkSpan(this::onServiceAgreementSpanClick), serviceAgreement.length(), (serviceAgreement + " "
                + FunSDK.TS("TR_Service_Agreement")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementLinkSpan(this::onPrivacyPolicySpanClick), (serviceAgreement + " "
                + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " ").length(), (serviceAgreement + " "
                + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy")).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableString);
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Clickable text range that forwards taps to a listener and draws in the theme color without
     * an underline; a null listener makes taps do nothing.
     */
    public class AgreementLinkSpan extends ClickableSpan {
        public View.OnClickListener clickListener;

        public AgreementLinkSpan(View.OnClickListener clickEvent) {
            this.clickListener = clickEvent;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.theme_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Non-TextView arguments are ignored.
     */
    public final void disableTextHighlight(View v) {
        if (v instanceof TextView) {
            ((TextView) v).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        showConnectApDialog();
        scheduleKeyboardCheck();
        if (countries.size() == 0) {
            accountController.requestCountryList(this);
        } else {
            restoreSelectedCountry();
        }
    }

    public final void scheduleKeyboardCheck() {
        // Waits 500 ms so the window has resized before measuring. Layout passes schedule many
        // such checks, but each only acts when the keyboard state has changed. When shown, the
        // title is hidden, the form is pinned to the top, and the register/forget row is removed.
        // When hidden, the title is set GONE and the form returns to the bottom.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean currentShowFace = isKeyboardVisible(contentView);
                if (keyboardShown == currentShowFace) {
                    return;
                }
                keyboardShown = currentShowFace;

                if (keyboardShown) {
                    findViewById(R.id.title_bar).setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginContent.getLayoutParams();
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    setViewVisibility2(R.id.rl_register_forget, View.GONE);
                } else {
                    findViewById(R.id.title_bar).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loginContent.getLayoutParams();
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    setViewVisibility2(R.id.rl_register_forget, View.VISIBLE);
                }
                loginContent.requestLayout();
            }
        }, 500L);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both extras must pass StringUtils.isStringNULL before either field is overwritten.
        if (intent != null) {
            String regiterUsername = intent.getStringExtra("username");
            String regiterPassword = intent.getStringExtra("password");
            if (!StringUtils.isStringNULL(regiterUsername) && !StringUtils.isStringNULL(regiterPassword)) {
                usernameInput.setText(regiterUsername);
                passwordInput.setText(regiterPassword);
            }
        }
    }

    // ------------------------------------------ Country Select ---------------------------------------------------

    public final void setupCountryList(View popDialog) {
        // The list view is looked up inside the supplied inflated layout, not in the activity's
        // own views.
        countryRecycler = (RecyclerView) popDialog.findViewById(R.id.recycle_register_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryRecycler.setLayoutManager(layoutManager);
    }

    public final void setSelectedCountry(CountryItem countryInfo) {

        // Null is ignored, so a missing saved country keeps the current display and controller
        // state.
        if (countryInfo == null) {
            return;
        }

        selectedCountry = countryInfo;
        PhoneLocalResp findCountry = null;
        for (PhoneLocalResp country : countries) {
            if (countryInfo.getIndex().equals(country.getCountryRemark())) {
                findCountry = country;
                break;
            }
        }
        // Without a matching remark, for example before the list has loaded, null is passed to the
        // controller.
        accountController.setPhoneLocal(findCountry);
        countryNameText.setText(countryInfo.getName());
        // An empty area code clears the label instead of keeping the previous country's code.
        if (!TextUtils.isEmpty(countryInfo.getAreaCode())) {
            areaCodeText.setText(countryInfo.getAreaCode());
        } else {
            areaCodeText.setText("");
        }
    }

    @Override
    public void onCountryItemSelected(CountryItem country) {
        setSelectedCountry(country);
    }

    @Override
    public void onCountrySelected(PhoneLocalResp local, String string) {
        // A null locale is ignored; the string argument is not used.
        if (local == null) {
            return;
        }
        accountController.setPhoneLocal(local);
    }

    @Override
    public void onSelectionFinished() {
    }


    public final void restoreSelectedCountry() {
        // Reapplies whatever country the controller holds; with none, setSelectedCountry returns
        // at once.
        CountryItem countryInfo = accountController.getSelectedCountry();
        setSelectedCountry(countryInfo);
    }

    // ------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the three request codes used here, then always forwards the result to the
        // third-party helper when it exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                if (data != null) {
                    CountryItem countryInfo = (CountryItem) data.getSerializableExtra("countryItem");
                    if (countryInfo != null) {
                        setSelectedCountry(countryInfo);

                        // The chosen country is shown and also saved through CountryHelper, so the
                        // controller can return it on later restores.
                        CountryHelper.companion.saveCountry(countryInfo);
                    }
                }
            } else if (requestCode == 1001) {
                final String username = data.getStringExtra("username");
                final String password = data.getStringExtra("password");
                usernameInput.setText(username);
                passwordInput.setText(password);

            } else if (requestCode == 1004 && data != null) {
                // "JumpOverBindAccount" continues without binding. "BindAccountSuccessfully"
                // restarts the third-party login recorded by the last loginWith call: 5 WeChat, 7
                // Facebook, 8 LINE.
                if (StringUtils.contrast("JumpOverBindAccount", data.getAction())) {
                    showLoadingDialog();
                    accountController.skipBindAccount();
                } else if (StringUtils.contrast("BindAccountSuccessfully", data.getAction())) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("bind_account_success"), Toast.LENGTH_SHORT).show();
                    showLoadingDialog();
                    if (loginPresenter != null && DataCenter.getInstance().getLastLoginType(this) == 5) {
                        loginPresenter.startWeChatLogin();
                    } else if (loginPresenter != null && DataCenter.getInstance().getLastLoginType(this) == 7) {
                        loginPresenter.onStart();
                    } else if (loginPresenter != null && DataCenter.getInstance().getLastLoginType(this) == 8) {
                        loginPresenter.startLineLogin();
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled bind screen only shows a toast; other cancellations pass silently.
            if (requestCode == 1004) {
                Toast.makeText(LoginPageActivity.this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
            }
        }
        if (loginPresenter != null) {
            loginPresenter.onActivityResult(requestCode, resultCode, data);
        }


    }

    @Override
    public void showLoginForm() {
        rootView.setVisibility(View.VISIBLE);
        usernameInput.setVisibility(View.VISIBLE);
        usernameInput.requestFocus();//请求用户名输入框获得焦点
        welcomeView.setVisibility(View.INVISIBLE);
    }

    public void showLoadingDialog() {
        // The dialog cannot be dismissed by the user; the login callbacks and onStop close it.
        getHelper().show();
        getHelper().setCancelable(false);
    }

    /**
     * 监听键盘是否弹起, 键盘弹起时,隐藏标题栏, 重新设置登入view的位置
     */
    public final void watchKeyboardLayout() {
        // Every global layout pass of the content view schedules a delayed keyboard check; the
        // state comparison inside keeps the repeats harmless.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scheduleKeyboardCheck();
            }
        });
    }

    public final void bindListeners() {
        // Toggle buttons report to onButtonClick. The login button and the two text links use
        // setOnClickListener(this) and are handled in onPageEvent.
        wechatLoginButton.setOnButtonClick(this);
        facebookLoginButton.setOnButtonClick(this);
        localLoginButton.setOnButtonClick(this);
        faceDetectButton.setOnButtonClick(this);
        rememberPsdButton.setOnButtonClick(this);
        agreeButton.setOnButtonClick(this);
        autoLoginButton.setOnButtonClick(this);
        lineLoginButton.setOnButtonClick(this);
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        countryLayout.setOnClickListener(view -> onSelectCountryClick(view));
        usernameInput.setOnFocusChangeListener((view, hasFocus) -> onUsernameFocusChanged(view, hasFocus));
        usernameInput.addTextChangedListener(usernameWatcher);
        passwordInput.setUserPassTextWatcher(new UserPassEditText.UserPassTextListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied password field brings back the show-password toggle that
                // restoreLoginState and onUsernameItemSelected hide.
                if (passwordInput.getText().length() == 0) {
                    psdShowButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        psdShowButton.setOnButtonClick((button, checked) -> onPasswordShowClick(button, checked));
        watchKeyboardLayout();
    }

    @Override
    public void onBackPressed() {
        // After the normal back handling, the whole application is asked to exit, so Back does not
        // return to an earlier screen of the app.
        if (!isFinishing()) {
            super.onBackPressed();
        }

        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().exitApp();
        }
    }

    @Override
    public void onDestroy() {
        if (loginPresenter != null) {
            loginPresenter.release();
        }
        if (accountController != null) {
            accountController.release();
        }
        if (thirdPartyHelper != null && thirdPartyHelper.isShowing()) {
            thirdPartyHelper.dismiss();
            thirdPartyHelper = null;
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();
        // The loading dialog is closed only when the app as a whole is in the background; moving
        // to another screen of the same app keeps it.
        if (AppLifecycle.isInBackground(this)) {
            getHelper().dismiss();//关闭加载对话框
        }
    }
}
