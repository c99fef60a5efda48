/*
 * Runs the login screen: it reads saved credentials and settings, loads the country list, sends
 * login requests through FunSDK and turns the asynchronous results into stored credentials, a
 * device list and navigation calls on the LoginView. initFields registers this object with FunSDK
 * through GetId, so every request made with deviceId is answered in OnFunSDKResult, which branches
 * on msg.what and on the sign of msg.arg1. The login entry points record loginMode, thirdPartyId,
 * loginAccount and the wechatLogin flag, so a failed request can be re-sent the same way with a
 * higher seq. A local device login takes two steps: message 5126 builds deviceInfo, a second
 * request answered as 5150 fills in its credentials, and saveDevice then registers the device.
 * release unregisters the FunSDK id.
 */
package account.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.errors.ErrorManager;
import app.util.AccountInfo;
import app.util.AlarmTimePresenter;
import app.util.AppConfig;
import app.util.BackgroundExecutor;
import app.util.CountryHelper;
import app.util.DeviceFeatures;
import app.util.FileUtils2;
import app.util.Logger;
import app.util.RegionMatcher;

import ad.status.AdStatusFetcher;

import contract.LoginView;

import bytes.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PasswordBean;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import common.DeviceUtils;
import common.PreferenceHelper;

import loading.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import prefs.PrefsStoreHolder;

import region.RegionLoader;

import alarm.push.AlarmPushManager;
import alarm.push.NetworkHelper;
import alarm.push.PasswordStore;

import useraccount.UserInfoManager;

public class LoginPresenter implements IFunSDKResult {

    /**
     * Saved account names from PasswordStore, loaded once in initFields and handed out unchanged
     * by getUserHistory.
     */
    public String[] urls;
    public RegionLoader regionLoader;
    /**
     * True for the third-party logins and for the cached cloud auto-login, false for account and
     * offline local logins; it selects the retry branch in OnFunSDKResult and which credentials
     * handleUserInfo stores.
     */
    public boolean wechatLogin = false;

    /**
     * Subscription created by loginLocal.
     */
    public Disposable task;
    public LoginView view;
    public String username = "";
    public String password = "";
    public PhoneLocalResp selectedCountry;
    public boolean autoLogin;
    public boolean checkedAutoLogin;
    /**
     * 0 unless a third-party login set it to 5, 7 or 8; the retry code re-issues the matching
     * login method from this value.
     */
    public int loginMode = 0;
    /**
     * Unprefixed account and password of the last login call, kept so a retry can call login again
     * with the same input.
     */
    public String loginAccount;
    public String loginPassword;
    /**
     * FunSDK handle from GetId, passed as the first argument of every FunSDK request so the
     * results come back to this object; it is 0 until initFields runs.
     */
    public int deviceId;
    public String thirdPartyId;
    /**
     * Holds the token given to loginWithOpenId so a retry can send it again.
     */
    public String deviceSn;
    /**
     * Built when message 5126 arrives, given credentials on message 5150 and registered by
     * saveDevice; it stays null until 5126 has been handled.
     */
    public SDBDeviceInfo deviceInfo;
    public NetworkHelper sdkInitializer;
    public AccountInfo userInfo;

    public LoginPresenter(LoginView view) {
        this.view = view;
        // Runs before start, because start's network check uses sdkInitializer; if the view has no
        // context here, those fields stay null.
        initFields();
    }

    // ================= 初始化相关 =================

    public void start() {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        FunSDK.SysInitNet("", 0);
        // The auto-login checkbox defaults to checked, while the saved auto-login flag defaults to
        // off, so a fresh install never logs in by itself.
        checkedAutoLogin = PreferenceHelper.getInstance(context).getBoolean(
                "user_is_checked_auto_login", true);
        autoLogin = PreferenceHelper.getInstance(context).getBoolean("user_is_auto_login", false);
        // Country loading and the network check both run asynchronously; neither waits for the
        // other.
        requestCountryList(context);
        initAndCheckNetwork();
    }

    /**
     * Reads the helpers, the FunSDK id and the saved username, password and history before any
     * login call can use them; it does nothing when the view has no context.
     */
    public final void initFields() {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        sdkInitializer = new NetworkHelper(context);
        userInfo = sdkInitializer.getManager();
        // Registers this object as the IFunSDKResult receiver; the returned id is what release
        // later unregisters.
        deviceId = FunSDK.GetId(deviceId, this);
        urls = PasswordStore.getInstance(context).getAllUsers(context);
        password = PasswordStore.getInstance(context).getUserPassword(context);
        username = PreferenceHelper.getInstance(context).getString("user_username", "");
    }

    /**
     * With the feature flag on, it shows a loading dialog and loads regions asynchronously, and
     * onRegionLoaded dismisses the dialog; with it off, the view gets an empty list and
     * isPhoneLogin stays false unless the loader was already loaded.
     */
    public void requestCountryList(Context context) {
        regionLoader = RegionLoader.getInstance(context);
        if (AppConfig.isEnabled(context, "SUPPORT_GLOBAL_TEL")) {
            LoadingDialog.getInstance(context).showMessage(FunSDK.TS("TR_Initializing"));
            regionLoader.load((countries, country, countryItems, region) ->
                    onRegionLoaded(context, countries, country, countryItems, region));
        } else {
            view.updateCountryList(null, null);
        }
    }

    public void initAndCheckNetwork() {
        // Only the connected flag is used: when there is no connection a long toast is shown, and
        // the code argument is ignored.
        sdkInitializer.checkNetwork(view.getContext(), (code, connected) -> {
            if (!connected) {
                Toast.makeText(view.getContext(), FunSDK.TS("TR_Have_No_Internet_Init_More_Time"),
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Picks the country to show: a previously saved country wins; otherwise, unless this is the
     * first run after a cover install, it recommends one from the phone country code and number
     * rules, then from the region; failing that, it falls back to the loaded country or region.
     */
    private void onRegionLoaded(Context context, List<PhoneLocalResp> countries, PhoneLocalResp country,
                                List<RegionBean> countryItems, RegionBean region) {
        CountryItem localCountry = getSelectedCountry();
        if (localCountry == null) {
            if (!DeviceFeatures.isFirstRunCoverInstall(context)) {
                if (country != null) { // 根据国家码、手机号规则推荐地区
                    localCountry = RegionMatcher.INSTANCE.findCountryByPhone(context, country,
                            countryItems);
                } else if (region != null) { // 根据地区推荐
                    localCountry = RegionMatcher.INSTANCE.findCountryByRegion(context, region);
                }
            }
        }
        LoadingDialog.getInstance(context).dismiss();
        view.updateCountryList(countries, country);
        // Cleared so a stale selection never survives; it is set again only by a direct fallback
        // or by a match in the list below.
        selectedCountry = null;
        if (localCountry == null) {
            if (country != null) {
                selectedCountry = country;
                localCountry = CountryHelper.INSTANCE.findCountryByResp(country);
            } else if (region != null) {
                localCountry = region.toPhoneLocalResp();
            }
        } else if (countries != null) {
            // Matching compares each entry's country remark with the chosen item's index, for
            // example an item with index "X" selects the first entry whose remark is "X"; with no
            // match selectedCountry stays null, and login then skips the country-code prefix.
            for (PhoneLocalResp info : countries) {
                if (info.getCountryRemark().equals(localCountry.getIndex())) {
                    selectedCountry = info;
                    break;
                }
            }
        }
        // Persisted even when no country was found, and getSelectedCountry reads it back from
        // CountryHelper on the next load.
        CountryHelper.INSTANCE.saveCountry(localCountry);
        view.setCountryItem(localCountry);
    }

    // ================= 登录相关 =================

    public void release() {
        // Unregisters the id obtained in initFields; results sent after this no longer reach
        // OnFunSDKResult.
        FunSDK.UnRegUser(deviceId);
    }

    /**
     * 订阅事件，初始化SDK
     */
    public void loginLocal() {
        // initSdk runs on an io thread and emits 0 for the online branch or 1 for the offline
        // branch; the consumer runs on the main thread and sends a device search for 0, or a
        // device-list request with empty credentials for 1.
        task = Observable.create(this::initSdk)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer v) throws Exception {
                        // 页面退出finish时，停止登陆
                        if (view.isFinished()) return;
                        if (task != null && task.isDisposed()) {
                            task.dispose();
                            task = null;
                        }
                        // Values come only from initSdk, so 0 and 1 are the only cases.
                        if (v == 0) {
                            FunSDK.DevSearchDevice(deviceId, 0, 0);
                        } else if (v == 1) {
                            FunSDK.SysGetDevList(deviceId, "", "", 0);
                        }
                    }
                });
    }

    // 监听事件，按照登陆类型登陆
    private void initSdk(ObservableEmitter<Integer> observer) throws Exception {
        try {
            // Online: clears cookies, stops push, records login type 3, empties the device list
            // and initialises the SDK in AP mode before emitting 0.
            if (sdkInitializer.isOnline()) {
                BaseActivity.clearCookies();
                AlarmPushManager.stopPushService(view.getContext());
                DataCenter.getInstance().setLastLoginType(3);
                DataCenter.getInstance().clearDevices();
                FunSDK.SysInitAsAPModle(MyApplication.fileCachePath);
                observer.onNext(0);
            } else {
                // Offline: records login type 2 and a fixed session id, so handleUserInfo later
                // reaches loginByDbFile when the data center reports no logged-in user.
                wechatLogin = false;
                DataCenter.getInstance().setLastLoginType(2);
                DataCenter.getInstance().setSessionId("local_login_user");
                LoadingDialog.getInstance(view.getContext()).show();
                AlarmPushManager.stopPushService(view.getContext());
                FunSDK.SysInitLocal(MyApplication.fileCachePath);
                observer.onNext(1);
            }
        } catch (Exception e) {
            // When initialisation throws, nothing is emitted, so no search or device-list request
            // is sent and the loading state is left as it was.
            e.printStackTrace();
        }

    }

    /**
     * Reports the same flag that chose the online branch in initSdk.
     */
    public boolean isApMode() {
        return sdkInitializer.isOnline();
    }

    /**
     * Returns true only when auto login is on, the data center reports a cloud account and a
     * cached third-party username exists; it then sends a device-list request with those stored
     * credentials and the given seq, and restores the saved login type.
     */
    public boolean tryAutoLogin(int seq) {
        Context context = view.getContext();
        if (context == null) {
            return false;
        }
        int lastLoginType = PreferenceHelper.getInstance(context).getInt("last_login_type", 0);
        // 云端登录
        if (autoLogin && DataCenter.getInstance().isCloudAccount(context)) {
            // Reads the username and password that handleUserInfo stored after a successful
            // third-party login.
            String username = PreferenceHelper.getInstance(context).getString("user_username_wechat", "");
            String password = PasswordStore.getInstance(context).getWechatPassword(context);
            if (!StringUtils.isStringNULL(username)) {
                wechatLogin = true;
                if (!isAutoLogin()) {
                    LoadingDialog.getInstance(context).show();
                }
                // Makes the dialog non-cancelable so it cannot be closed while the request is
                // pending.
                LoadingDialog.getInstance(context).setCancelable(false);
                // 缓存账号登录
                FunSDK.SysGetDevList(deviceId, username, password, seq);
                DataCenter.getInstance().setLastLoginType(lastLoginType);
                return true;
            }
        }
        return false;
    }

    // 外部使用WeChat第三方登录
    public void loginWithCode(String weChatId, int seq) {
        // Id and mode are stored so OnFunSDKResult can repeat this call with seq + 1.
        thirdPartyId = weChatId;
        loginMode = 5;
        FunSDK.SysGetDevListEx(deviceId, weChatId, "wx", 1, seq);
        wechatLogin = true;
    }

    // 外部使用Facebook登录
    public void loginWithOpenId(String fbId, String token, int seq) {
        thirdPartyId = fbId;
        // The token travels in the password argument with an "fb_" prefix, for example token "abc"
        // is sent as "fb_abc".
        deviceSn = token;
        loginMode = 7;
        FunSDK.SysGetDevListEx(deviceId, fbId, "fb_" + token, 4, seq);
        wechatLogin = true;
    }

    // 账号登录
    public void login(String username, String password, int seq) {
        // Stored before the country prefix is added, so a retry through login applies the prefix
        // once more and never twice.
        loginAccount = username;
        loginPassword = password;
        Context context = view.getContext();
        // An empty account fails at once and sends no request.
        if (context == null || TextUtils.isEmpty(loginAccount)) {
            view.onLoginFailed();
            return;
        }
        // The prefix is added only when the region list is loaded, a country is selected and the
        // number fits that country's rule; for example country number 44 and input 7700900000
        // become "44:7700900000", with 44 as the session key.
        if (regionLoader != null && regionLoader.isLoaded() && selectedCountry != null) {
            boolean isValid = DeviceUtils.isPhoneNumberMatch(username,
                    selectedCountry.getPhoneNumberRule());
            if (isValid) {
                // 账号格式：国家码:手机号
                username = String.format("%s:%s", selectedCountry.getCountryNum(), username);
                // The session key is the country number when the prefix is used and null
                // otherwise.
                DataCenter.getInstance().setSessionKey(selectedCountry.getCountryNum());
            } else {
                DataCenter.getInstance().setSessionKey(null);
            }
        } else {
            // 兼容无账号规则情况下的国家码处理
            DataCenter.getInstance().setSessionKey(null);
        }
        // Clearing the flag sends retries back through login and makes handleUserInfo store the
        // account credentials.
        wechatLogin = false;
        if (!isAutoLogin()) {
            LoadingDialog.getInstance(context).show();
        }
        LoadingDialog.getInstance(context).setCancelable(false);
        Logger.logError("tag1", username);
        // The event carries the username after any prefix was added.
        new AnalyticsEvent(TrackEvent.LOGIN_LOGIN_CLICK).put("username", username).report();
        CountryItem item = CountryHelper.INSTANCE.getCurrentCountry(context);
        if (item != null) {
            FunSDK.Log("登录IP" + item);
        }
        // The prefixed username is encoded before sending, and LOGIN_USERNAME stores it encoded
        // the same way (the password change decodes it).
        FunSDK.SysGetDevList(deviceId, ByteUtils.encodeAccount(username), password, seq);
        // 记录账号
        PreferenceHelper.getInstance(context).putString("LOGIN_USERNAME", ByteUtils.encodeAccount(username));
        // Type 1 marks an account login; handleUserInfo later copies the data center's login type
        // into the preferences.
        DataCenter.getInstance().setLastLoginType(1);
    }

    // 外部使用line第三方登录
    public void loginWithToken(String lineId, int seq) {
        // Mode 8 makes a failed request re-issue this method with seq + 1.
        this.thirdPartyId = lineId;
        this.loginMode = 8;
        FunSDK.SysGetDevListEx(this.deviceId, lineId, "line_icsee", 1, seq);
        this.wechatLogin = true;
    }

    /**
     * Overrides the country chosen in onRegionLoaded; login reads it when it builds the prefixed
     * username.
     */
    public void setPhoneLocal(PhoneLocalResp c) {
        selectedCountry = c;
    }

    public void setAutoLogin(boolean checked) {
        checkedAutoLogin = checked;
        // Only the checkbox state is saved here; the auto-login flag itself is written after a
        // successful login in handleUserInfo.
        PreferenceHelper.getInstance(view.getContext()).putBoolean("user_is_checked_auto_login", checked);
    }

    public void setPassword(String password) {
        this.password = password;
        PasswordStore.getInstance(view.getContext()).saveUserPassword(view.getContext(), password);
    }

    // 输入框设置用户名
    public void setUsername(String username) {
        this.username = username;
        PreferenceHelper.getInstance(this.view.getContext()).putString("user_username", username);
    }

    // ================= 云端登陆结果回调 =================

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Handles every FunSDK result for deviceId: negative arg1 values go to special cases,
        // retries or general error handling, and non-negative ones are dispatched on msg.what; it
        // returns 0 in every path.
        Context context = view.getContext();
        if (context == null) {
            view.onLoginFailed();
            return 0;
        }
        // Sent for every message, successes included, with arg1 as the error code and msg.what as
        // the request code.
        new AnalyticsEvent(TrackEvent.LOGIN_SUBMIT_ERROR)
                .put("error_code", "" + msg.arg1)
                .put("request_code", "" + msg.what)
                .put("reason", DeviceUtils.describeError(msg.arg1))
                .report();
        // This code is checked before msg.what, so it ends the login for any request.
        if (msg.arg1 == -213630) {
            LoadingDialog.getInstance(context).dismiss();
            Toast.makeText(context, FunSDK.TS("EE_CLOUD_AUTHENTICATION_FAILURE"), Toast.LENGTH_LONG)
                    .show();
            view.onLoginFailed();
        } else if (msg.arg1 < 0) {
            // A failed 5150 request falls back to user "admin" with an empty password, as the
            // success branch does when no credentials can be decoded, and still saves the device.
            if (msg.what == 5150) {
                ByteUtils.copyToField(deviceInfo.st_4_loginName, "admin");
                DeviceUtils.saveDeviceCredentials(deviceInfo.getSN(), "admin", "");
                saveDevice();
                return 0;
            }
            // 登录相关错误
            if (msg.what == 5000) {
                // Shows the user error and fails without a retry.
                if (msg.arg1 == -604025) {
                    LoadingDialog.getInstance(context).dismiss();
                    view.showUserError();
                    view.onLoginFailed();
                    return 0;
                }
                // These three codes are retried while seq is below 3; a login started with seq 0
                // is re-sent with seq 1, 2 and 3, and a failure at seq 3 falls through to the
                // general handling below.
                if ((msg.arg1 == -99988 || msg.arg1 == -99993 || msg.arg1 == -99987)) {
                    if (msgContent.seq < 3) {
                        // Account logins resend login with the stored unprefixed input.
                        if (!wechatLogin) {
                            login(loginAccount, loginPassword, msgContent.seq + 1);
                            return 0;
                        }
                        // With loginMode 0, tryAutoLogin is not called and the login fails;
                        // otherwise tryAutoLogin is tried first, and only when it sends nothing is
                        // the third-party call re-issued by mode.
                        if (loginMode == 0 || !tryAutoLogin(msgContent.seq + 1)) {
                            if (loginMode == 5) {
                                loginWithCode(thirdPartyId, msgContent.seq + 1);
                                return 0;
                            }
                            if (loginMode == 7) {
                                loginWithOpenId(thirdPartyId, deviceSn, msgContent.seq + 1);
                                return 0;
                            }
                            if (loginMode == 8) {
                                loginWithToken(thirdPartyId, msgContent.seq + 1);
                                return 0;
                            }
                            // Reached when no mode-specific retry applies.
                            view.onLoginFailed();
                        }
                        // Every retryable code below the seq limit stops here, so it never reaches
                        // the error manager.
                        return 0;
                    }
                }
            }
            // The view can mark codes that need neither an error dialog nor a failure callback.
            if (view.isIgnorableError(msg.arg1)) {
                return 0;
            }
            // The final false argument is passed unchanged to the error manager; after it handles
            // the error, the view is told the login failed.
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            view.onLoginFailed();
            return 0;
        }
        // Only non-negative results reach this switch, and unknown ids are ignored.
        switch (msg.what) {
            case 5004:
                view.navigateToMain();
                break;
            case 5060:
                // A positive result finishes a local login: the devices come from the payload, the
                // view navigates, the ad state is reset and the CSFile.db file is deleted.
                if (msg.arg1 > 0) {
                    Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"),
                            Toast.LENGTH_LONG).show();
                    BaseActivity.clearCookies();
                    DataCenter.getInstance().replaceDevicesFromBytes(msgContent.pData);
                    view.navigateToMain();
                    handleStartAd(context);
                    uploadDbFile(context);
                }
                break;
            // Success of a device-list login; the string and payload carry the user info and the
            // device data.
            case 5000: {
                handleUserInfo(msgContent.str, msgContent.pData);
                break;
            }
            // Applies the stored login type to the view.
            case 8504:
                view.applyLoginType(DataCenter.getInstance().getLastLoginType(context));
                break;
            case 5150:
                String pwd;
                String user;
                // Reads the GetRandomUser Info field, decrypts it with the device serial and
                // decodes a user and password; any parse error or missing field leaves both null.
                String jsonInfo = ByteUtils.bytesToString(msgContent.pData);
                user = null;
                pwd = null;
                if (!DeviceUtils.isEmptyString(jsonInfo)) {
                    try {
                        JSONObject json = JSON.parseObject(jsonInfo);
                        if (json != null) {
                            JSONObject item = json.getJSONObject("GetRandomUser");
                            if (item != null) {
                                String info = item.getString("Info");
                                String param = FunSDK.DecDevRandomUserInfo(deviceInfo.getSN(), info);
                                if (!DeviceUtils.isEmptyString(param)) {
                                    PasswordBean args = PasswordBean.decEncode(param);
                                    if (args != null) {
                                        user = args.getUser();
                                        pwd = args.getPwd();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both values must be non-empty, otherwise the device falls back to user "admin"
                // with an empty password.
                if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
                    ByteUtils.copyToField(deviceInfo.st_4_loginName, user);
                    ByteUtils.copyToField(deviceInfo.st_5_loginPsw, pwd);
                    DeviceUtils.saveDeviceCredentials(deviceInfo.getSN(), user, pwd);
                } else {
                    ByteUtils.copyToField(deviceInfo.st_4_loginName, "admin");
                    DeviceUtils.saveDeviceCredentials(deviceInfo.getSN(), "admin", "");
                }
                saveDevice();
                break;
            case 5126:
                // A new record is built on each 5126 message and replaces any earlier one.
                this.deviceInfo = new SDBDeviceInfo();
                // arg2 is the number of network configs in the payload; only the first one is
                // used.
                if (msg.arg2 > 0) {
                    SDK_CONFIG_NET_COMMON_V2[] configs = new SDK_CONFIG_NET_COMMON_V2[msg.arg2];
                    for (int i = 0; i < msg.arg2; i++) {
                        configs[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    ByteUtils.parseNetConfig(configs, msgContent.pData);

                    // The serial from the config goes into the st_0_Devmac field, and the device
                    // type comes from the same config.
                    ByteUtils.copyBytes(deviceInfo.st_0_Devmac, configs[0].st_14_sSn);
                    deviceInfo.st_7_nType = configs[0].st_15_DeviceType;
                    if (deviceInfo.st_7_nType == 0) {
                        // A type of 0 is replaced by a type derived from the helper's account
                        // name.
                        deviceInfo.st_7_nType = AccountInfo.parseDeviceType(userInfo.getAccountName());
                    }
                    // Asks the device for GetRandomUser without a login; the reply arrives here as
                    // message 5150, which completes deviceInfo.
                    FunSDK.DevConfigJsonNotLogin(deviceId, deviceInfo.getSN(),
                            "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                } else {
                    // With no configs, a fixed address and user "admin" are used and the device is
                    // saved at once, without the credential request.
                    ByteUtils.copyToField(deviceInfo.st_0_Devmac, "192.168.10.1:34567");
                    ByteUtils.copyToField(deviceInfo.st_4_loginName, "admin");
                    saveDevice();
                }
                break;
        }
        return 0;
    }

    // ================= 登录类型获取与判断 =================

    public String[] getUserHistory() {
        return urls;
    }

    public String getApName() {
        return userInfo.getAccountName();
    }

    public String getPassword() {
        // Maps null to an empty string so callers can fill a text field directly.
        return password == null ? "" : password;
    }

    public String getUsername() {
        return username;
    }

    public boolean isRememberPassword() {
        // Defaults to true when nothing has been stored.
        return PreferenceHelper.getInstance(view.getContext()).getBoolean("user_is_remember_pwd",
                true);
    }

    // 获取对应账号的密码
    public String getSavedPassword(String username) {
        return PasswordStore.getInstance(view.getContext()).getAccountPassword(view.getContext(),
                username);
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    // 自动登录
    public boolean isFaceLoginEnabled() {
        // Returns the checkbox state from setAutoLogin or start, not the autoLogin flag.
        return checkedAutoLogin;
    }

    // 是否有地区，电话号码规则
    public boolean isPhoneLogin() {
        // True only after the region loader has finished loading.
        return regionLoader != null && regionLoader.isLoaded();
    }

    public CountryItem getSelectedCountry() {
        // Reads the country saved through CountryHelper, not the selectedCountry field.
        return CountryHelper.INSTANCE.getCurrentCountry(view.getContext());
    }

    // ================= 登录成功后、用户信息处理 =================

    public final void saveDevice() {
        // Names the device after the helper's account name, adds it to the data center and to
        // FunSDK; without deviceInfo the view goes straight to the main screen.
        if (deviceInfo != null) {
            ByteUtils.copyToField(deviceInfo.st_1_Devname, userInfo.getAccountName());
            DataCenter.getInstance().addDevice(deviceInfo);
            FunSDK.SysAddDevice(deviceId, ByteUtils.toDeviceString(deviceInfo), "", "", 0);
        } else {
            view.navigateToMain();
        }
    }

    public void skipBindAccount() {
        // Sends the binding request with empty account, password and seq.
        FunSDK.SysBindingAccount(deviceId, "", "", 0);
    }

    public final void handleUserInfo(String info, byte[] pData) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        // Runs only when the data center reports a logged-in user; otherwise a local login of type
        // 2 falls back to the database file.
        if (DataCenter.getInstance().isLoggedIn(context)) {
            if (wechatLogin) {
                // A null info string shows a toast and stops before any credential or device is
                // stored.
                if (info == null) {
                    Toast.makeText(context, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the account credentials so they are not used next time after a
                // third-party login.
                PreferenceHelper.getInstance(context).putString("user_username", "");
                PasswordStore.getInstance(context).saveUserPassword(context, "");
                // Info is a list of key=value pieces split on ";", for example
                // "name=A;uaes=B;paes=C;sysUserName=D" gives name A, uaes B, paes C and
                // sysUserName D.
                String[] infos = info.split("\\;");
                String uaes = "", paes = "", name = "", sysUserName = "";
                for (int i = 0; i < infos.length; i++) {
                    String piece = infos[i];
                    if (piece != null) {
                        // The checks test the whole piece, value included, and the first match
                        // wins; a piece without "=" keeps its full text, because indexOf returns
                        // -1 and the substring starts at 0.
                        if (piece.contains("name")) {
                            name = piece.substring(piece.indexOf("=") + 1, piece.length());
                        } else if (piece.contains("uaes")) {
                            uaes = piece.substring(piece.indexOf("=") + 1, piece.length());
                        } else if (piece.contains("paes")) {
                            paes = piece.substring(piece.indexOf("=") + 1, piece.length());
                        } else if (piece.contains("sysUserName")) {
                            sysUserName = piece.substring(piece.indexOf("=") + 1, piece.length());
                        }
                    }
                }
                PrefsStoreHolder.saveString(context, uaes, "");

                PreferenceHelper.getInstance(context).putString("user_username_wechat", uaes);
                PasswordStore.getInstance(context).saveWechatPassword(context, paes);
                PreferenceHelper.getInstance(context).putString("nick_name", name);
                // The parsed values become the session id and app id; tryAutoLogin later reads the
                // stored copies.
                DataCenter.getInstance().setSessionId(uaes);
                DataCenter.getInstance().setAppId(paes);
                // 与 uaes 相同且超过 128 位时不保存
                if (!sysUserName.equals(uaes) || sysUserName.length() <= 128) {
                    PreferenceHelper.getInstance(context).putString("user_sys_username_wechat", sysUserName);
                }
            } else {
                // Stores the username and password fields set through setUsername and setPassword,
                // not the values last passed to login.
                PrefsStoreHolder.saveString(context, username, "");
                PreferenceHelper.getInstance(context).putString("user_username", username);
                PasswordStore.getInstance(context).saveUserPassword(context, password);
                PasswordStore.getInstance(context).saveAccountPassword(context,
                        username, password);
                DataCenter.getInstance().setSessionId(username);
                DataCenter.getInstance().setAppId(password);
            }
            // Both paths replace the device list from the payload.
            DataCenter.getInstance().replaceDevicesFromBytes(pData);
            // Push is stopped, then started again, so it runs with the new session.
            AlarmPushManager.stopPushService(context);
            AlarmPushManager.startPushService(context, new Intent());
            AlarmTimePresenter.syncAlarmTime(context);
            // The auto-login choice and the login type are saved here, and tryAutoLogin reads them
            // back on the next start.
            PreferenceHelper.getInstance(context).putBoolean("user_is_auto_login",
                    view.isAutoLoginAllowed());
            PreferenceHelper.getInstance(context)
                    .putInt("last_login_type", DataCenter.getInstance().getLastLoginType(context));
            UserInfoManager userInfoManager = UserInfoManager.getInstance(context);
            // The access token is fetched off the main thread; navigation is then posted to the
            // main looper, and the user-info refresh runs after that.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String accessToken = FunSDK.SysGetCurLoginParams();
                    DataCenter.getInstance().setAccessToken(accessToken);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.navigateToMain();
                        }
                    });
                    // 加载当前用户信息
                    userInfoManager.setListener(new UserInfoManager.UserInfoListener() {
                        @Override
                        public void onUserInfo(XMUserInfoBean bean) {
                            // The listener removes itself on the first non-null result and stores
                            // the server user id.
                            if (bean != null) {
                                userInfoManager.setListener(null);
                                String userId = bean.getUserId();
                                PreferenceHelper.getInstance(context).putString("user_id_fromServer", userId);

                            }
                        }
                    });
                    userInfoManager.refreshUserInfo();
                }
            });
            // 重置 alexa 绑定状态
            PreferenceHelper.getInstance(context).putBoolean("alexa_is_binding", true);
            PreferenceHelper.getInstance(context).putBoolean("switch_account_need_reload_cloud_url", true);
        } else if (DataCenter.getInstance().getLastLoginType(context) == 2) {
            // Without a logged-in user, only login type 2 is handled; other types end here
            // silently.
            loginByDbFile(context, pData);
        }
    }

    /**
     * 登录文件
     */
    public final void loginByDbFile(Context context, byte[] pData) {
        // Loads devices from CSFile.db in the app files directory; the local-login steps below run
        // only when the result is 0 or negative, and a positive result changes nothing here.
        String dbPath = DeviceUtils.getFilesDir(context) + File.separator + "CSFile.db";
        int res = FunSDK.SysAddDevByFile(deviceId, dbPath, 0);
        if (res <= 0) {
            Toast.makeText(context, FunSDK.TS("Local_Login_Alarm_Msg_Tip"), Toast.LENGTH_LONG).show();
            BaseActivity.clearCookies();
            DataCenter.getInstance().replaceDevicesFromBytes(pData);
            this.view.navigateToMain();
            this.handleStartAd(context);
        }

    }

    public final void handleStartAd(Context context) {
        // Local logins always clear the VIP flag.
        UserInfoManager.setVip(view.getContext(), false);
        String lastVersion = PreferenceHelper.getInstance(context)
                .getString("is_show_start_ad_app_version", "");
        String currentVersion = DeviceUtils.getAppVersion(context);
        // The ad-shown state is cleared once per app version; for example a stored empty version
        // on the first run differs from the current one, so the state is cleared and the current
        // version is stored.
        if (!StringUtils.contrast(lastVersion, currentVersion)) {
            AdStatusFetcher.clearThirdPartyAdShown(context);
            PreferenceHelper.getInstance(context)
                    .putString("is_show_start_ad_app_version", currentVersion);
        }
    }

    public final void uploadDbFile(final Context context) {
        // Deletes CSFile.db on a new thread so the file work stays off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dbFile =
                        DeviceUtils.getFilesDir(context) + File.separator + "CSFile.db";
                FileUtils2.deleteFile(dbFile);
            }
        }).start();
    }


}
