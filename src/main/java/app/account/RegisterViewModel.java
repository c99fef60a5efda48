/*
 * Runs the sign-up and password-reset screens. It checks the account (phone or email), the
 * password and the verification code, then calls FunSDK. FunSDK replies asynchronously in
 * OnFunSDKResult, which turns each reply into LiveData values the screen observes. accountMode
 * picks the flow: 0 selects the registration calls and messages, and null or any other value
 * selects the reset-password ones. Input counts as a phone number only after subscribeRegions has
 * delivered a non-empty rule list; before that it is checked as an email. Once a reply carries the
 * user id, a delayed task on handler checks activation after countdownSeconds.
 */
package app.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.EmailResult;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.dialog.AppDialogs;

import app.base.BaseViewModel;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import bytes.ByteUtils;

import common.DeviceUtils;

import app.util.CountryHelper;
import app.util.NetworkUtils;
import app.util.PasswordChecker;
import app.util.ToastUtils;

import app.AppContext;
import region.RegionLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

public final class RegisterViewModel
extends BaseViewModel
implements IFunSDKResult {
    public static final Companion Companion = new Companion(null);
    /**
     * 0 means registration; null or any other value means password reset, as tested in
     * checkActivationStatus, OnFunSDKResult and sendEmailLink.
     */
    public final MutableLiveData<Integer> accountMode;
    public final MutableLiveData<Long> countdown;
    /**
     * Used both as the length of the resend countdown and as the delay before the activation
     * check.
     */
    public final long countdownSeconds;
    public final MutableLiveData<Boolean> emailRegisterSuccess;
    public final MutableLiveData<String> errorMessage;
    /**
     * Handle from FunSDK.GetId that routes SDK replies to this object. Every SDK call passes it
     * first, and onCleared releases it.
     */
    public int funSdkHandle;
    /**
     * Bound to the looper of the constructing thread; it only runs timeoutTask.
     */
    public final Handler handler;
    public final MutableLiveData<Boolean> loading;
    public final MutableLiveData<Boolean> passwordMismatch;
    public final MutableLiveData<Boolean> passwordRuleError;
    /**
     * Filled in place by applyRegionData with the phone rule entries from region loading.
     */
    public final List<PhoneLocalResp> phoneLocals;
    /**
     * Becomes TRUE only after a non-empty rule list is applied, and isPhoneInput requires exactly
     * TRUE.
     */
    public final MutableLiveData<Boolean> phoneRuleReady;
    public final MutableLiveData<Boolean> registerDone;
    public final MutableLiveData<Boolean> resetPasswordSuccess;
    public final MutableLiveData<CountryItem> selectedCountry;
    public final MutableLiveData<PhoneLocalResp> selectedPhoneLocal;
    public final MutableLiveData<Boolean> sendCodeSuccess;
    /**
     * Subscription of the running countdown; it stays non-null after disposal.
     */
    public Disposable timerDisposable;
    /**
     * Kept as one instance so the same Runnable can be posted and later removed from handler.
     */
    public final Runnable timeoutTask;
    public final MutableLiveData<String> userId;
    public final MutableLiveData<Boolean> verifyCodeSuccess;

    public RegisterViewModel() {
        this.phoneRuleReady = new MutableLiveData<>();
        this.phoneLocals = new ArrayList<>();
        this.selectedPhoneLocal = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        this.passwordRuleError = new MutableLiveData<>();
        this.emailRegisterSuccess = new MutableLiveData<>();
        this.passwordMismatch = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.sendCodeSuccess = new MutableLiveData<>();
        this.verifyCodeSuccess = new MutableLiveData<>();
        this.resetPasswordSuccess = new MutableLiveData<>();
        this.userId = new MutableLiveData<>();
        this.countdownSeconds = 120L;
        this.countdown = new MutableLiveData<>();
        this.registerDone = new MutableLiveData<>();
        this.selectedCountry = new MutableLiveData<>();
        this.accountMode = new MutableLiveData<>();
        // The field still holds its default 0 here; the returned handle is used for every later
        // SDK call.
        this.funSdkHandle = FunSDK.GetId(this.funSdkHandle, this);
        // Looper.myLooper() is null on a thread without a looper, so this view model must be
        // created on a looper thread such as the main one, or checkNotNull throws.
        Looper looper = Looper.myLooper();
        Intrinsics.checkNotNull(looper);
        this.handler = new Handler(looper);
        this.timeoutTask = () -> runTimeoutTask(this);
    }

    /**
     * A stored current country takes priority. Otherwise the country matching phoneLocalResp is
     * used, or else regionBean converted. All values go through postValue, so observers get them
     * later on the main thread.
     */
    public final void applyRegionData(List<? extends PhoneLocalResp> list, PhoneLocalResp phoneLocalResp, RegionBean regionBean) {
        CountryItem currentCountry = this.getCurrentCountry();
        if (currentCountry == null) {
            if (phoneLocalResp != null) {
                CountryItem countryItem = CountryHelper.companion.findCountryByResp(phoneLocalResp);
                this.selectedCountry.postValue(countryItem);
            } else if (regionBean != null) {
                this.selectedCountry.postValue(regionBean.toPhoneLocalResp());
            }
        } else {
            this.selectedCountry.postValue(currentCountry);
        }
        // A null list keeps the previous entries, while an empty list clears them.
        if (list != null) {
            this.getPhoneLocals().clear();
            this.getPhoneLocals().addAll(list);
        }
        // Saves the value read at the start, which is null whenever the selection came from
        // phoneLocalResp or regionBean.
        CountryHelper.companion.saveCountry(currentCountry);
        // Posts true for a non-empty list, false for an empty one and null when no list came, so
        // only a non-empty list enables phone input.
        this.phoneRuleReady.postValue(list != null ? Boolean.valueOf(!list.isEmpty()) : null);
    }

    /**
     * Callback target for subscribeRegions; regionList is not passed on.
     */
    public static final void onRegionsLoaded(RegisterViewModel registerViewModel, List list, PhoneLocalResp phoneLocalResp, List regionList, RegionBean regionBean) {
        Intrinsics.checkNotNullParameter(registerViewModel, "this$0");
        registerViewModel.applyRegionData(list, phoneLocalResp, regionBean);
    }

    /**
     * Default-argument helper: when bit 4 of mask is set, type becomes "re". For example, mask 4
     * sends with "re", while mask 0 keeps the caller's type.
     */
    public static void sendPhoneCodeWithDefault(RegisterViewModel registerViewModel, String phone, String areaCode, String type, int mask, Object marker) {
        if ((mask & 4) != 0) {
            type = "re";
        }
        registerViewModel.sendPhoneCode(phone, areaCode, type);
    }

    /**
     * interval emits 0, 1, 2 and so on, one per second, and each tick posts countdownSeconds minus
     * tick. The first tick after one second shows 120, and tick 120 shows 0 and also stops the
     * timer.
     */
    public static final void onCountdownTick(RegisterViewModel registerViewModel, Long tick) {
        Intrinsics.checkNotNullParameter(registerViewModel, "this$0");
        long seconds = registerViewModel.countdownSeconds;
        if (tick != null && tick == seconds) {
            registerViewModel.stopCountdown();
        }
        Intrinsics.checkNotNullExpressionValue(tick, "it");
        registerViewModel.countdown.postValue(Long.valueOf(registerViewModel.countdownSeconds - tick));
    }

    /**
     * Runs on handler once the delay posted in OnFunSDKResult has passed.
     */
    public static final void runTimeoutTask(RegisterViewModel registerViewModel) {
        Intrinsics.checkNotNullParameter(registerViewModel, "this$0");
        registerViewModel.checkActivationStatus();
    }

    /**
     * Null is rejected. Phone-like input must match the selected rule, and everything else must be
     * an email; for example, "12345" before rules are loaded is tested as an email and fails.
     */
    public final boolean checkAccountInput(String account) {
        if (account == null) {
            return false;
        }
        if (this.isPhoneInput(account)) {
            PhoneLocalResp phoneLocal = this.selectedPhoneLocal.getValue();
            String rule = phoneLocal != null ? phoneLocal.getRule() : null;
            return DeviceUtils.matchesPhoneRule(account, rule);
        }
        return DeviceUtils.isEmail(account);
    }

    /**
     * Unlike checkAccountInput, any input that is not phone-like returns false instead of being
     * tested as an email.
     */
    public final boolean checkPhoneRule(String userName) {
        Intrinsics.checkNotNullParameter(userName, "userName");
        boolean matches;
        if (this.isPhoneInput(userName)) {
            PhoneLocalResp phoneLocal = this.selectedPhoneLocal.getValue();
            String rule = phoneLocal != null ? phoneLocal.getRule() : null;
            matches = DeviceUtils.matchesPhoneRule(userName, rule);
        } else {
            matches = false;
        }
        return matches;
    }

    public final CountryItem getCurrentCountry() {
        return CountryHelper.companion.getCurrentCountry(MyApplication.getInstance());
    }

    public final MutableLiveData<Boolean> getVerifyCodeSuccess() {
        return this.verifyCodeSuccess;
    }

    /**
     * Same password check as updateInputColor, returning the result instead of colouring the
     * field.
     */
    public final boolean isEditTextValid(EditText et) {
        Intrinsics.checkNotNullParameter(et, "et");
        return PasswordChecker.checkPasswordValid(null, et.getText().toString(), false);
    }

    /**
     * All three conditions must hold: phoneRuleReady is exactly TRUE, the text is numeric, and the
     * selected phone local has a non-empty head.
     */
    public final boolean isPhoneInput(String userName) {
        if (Intrinsics.areEqual(Boolean.TRUE, this.phoneRuleReady.getValue()) && PasswordChecker.isNumeric(userName)) {
            PhoneLocalResp phoneLocal = this.selectedPhoneLocal.getValue();
            if (!TextUtils.isEmpty(phoneLocal == null ? null : phoneLocal.getHead())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the userId set by an earlier reply and picks the query by accountMode; mode 0 asks
     * about user activation, and any other mode asks about reset-password activation.
     */
    public final void checkActivationStatus() {
        Integer mode = this.accountMode.getValue();
        if (mode == null || mode.intValue() != 0) {
            FunSDK.SysCheckResetPasswordIsActivated(this.funSdkHandle, this.userId.getValue(), 0);
        } else {
            FunSDK.SysCheckUserIsActivated(this.funSdkHandle, this.userId.getValue(), 0);
        }
    }

    /**
     * Stops ticks, cancels any pending activation check and unregisters the handle, so nothing
     * reaches the view model after it is cleared.
     */
    @Override
    public void onCleared() {
        super.onCleared();
        this.stopCountdown();
        this.handler.removeCallbacks(this.timeoutTask);
        FunSDK.UnRegUser(this.funSdkHandle);
    }

    /**
     * message.what names the request that replied and arg1 is its result. A negative arg1 is
     * treated as an error for every request, and the method returns 0 on every path.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(msgContent, "msgContent");
        this.loading.postValue(Boolean.FALSE);
        int result = message.arg1;
        // One specific code gets a confirm dialog and all others go to ErrorManager. Either way,
        // sendCodeSuccess becomes false and an empty error message is posted.
        if (result < 0) {
            if (result == -604024) {
                AppDialogs.showSimpleConfirmDialog(AppContext.current(), FunSDK.TS("EE_AS_SEND_EMAIL_FOR_CODE5"), null);
            } else {
                ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
            }
            this.sendCodeSuccess.postValue(Boolean.FALSE);
            this.errorMessage.postValue("");
            return 0;
        }
        int what = message.what;
        // Codes 5011 and 5042 finish registration; 5082, 5041 and 5043 report a sent code; 5015
        // and 5044 a verified code; and 5016 and 5045 a reset password.
        if (what != 5011) {
            if (what != 5082) {
                // 5097 and 5201 deliver the user id; 5099 and 5202 confirm the activation
                handleUserId: {
                    if (what != 5097) {
                        if (what != 5099) {
                            if (what == 5015) {
                                this.verifyCodeSuccess.postValue(Boolean.TRUE);
                                return 0;
                            }
                            if (what == 5016) {
                                this.resetPasswordSuccess.postValue(Boolean.TRUE);
                                return 0;
                            }
                            if (what == 5201) {
                                // Leaves the labelled block and continues in the user-id handling
                                // below, exactly as 5097 does.
                                break handleUserId;
                            }
                            if (what != 5202) {
                                switch (what) {
                                    case 5041:
                                        this.sendCodeSuccess.postValue(Boolean.TRUE);
                                        return 0;
                                    case 5042:
                                        ToastUtils.showMessage(FunSDK.TS("Register_Success"));
                                        this.registerDone.postValue(Boolean.TRUE);
                                        return 0;
                                    case 5043:
                                        this.sendCodeSuccess.postValue(Boolean.TRUE);
                                        return 0;
                                    case 5044:
                                        this.verifyCodeSuccess.postValue(Boolean.TRUE);
                                        return 0;
                                    case 5045:
                                        this.resetPasswordSuccess.postValue(Boolean.TRUE);
                                        return 0;
                                    default:
                                        return 0;
                                }
                            }
                        }
                        // Reached only for 5099 and 5202. Removing the pending task stops a second
                        // check, and the toast wording follows accountMode.
                        this.handler.removeCallbacks(this.timeoutTask);
                        Integer mode = this.accountMode.getValue();
                        if (mode != null && mode == 0) {
                            ToastUtils.showMessage(FunSDK.TS("Register_Success"));
                        } else {
                            ToastUtils.showMessage(FunSDK.TS("Reset_S"));
                        }
                        this.registerDone.postValue(Boolean.TRUE);
                        return 0;
                    }
                }
                // In mode 0 the reply string is the user id itself; in other modes it is JSON read
                // into EmailResult. A parse failure is only printed, userId keeps its old value,
                // and the delayed check is still posted.
                Integer mode = this.accountMode.getValue();
                if (mode != null && mode == 0) {
                    this.userId.postValue(msgContent.str);
                } else {
                    try {
                        EmailResult emailResult = new Gson().fromJson(msgContent.str, EmailResult.class);
                        this.userId.postValue(emailResult.getUserId());
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Activation is checked once the resend countdown has run out.
                this.handler.postDelayed(this.timeoutTask, TimeUnit.SECONDS.toMillis(this.countdownSeconds));
            } else {
                this.sendCodeSuccess.postValue(Boolean.TRUE);
            }
        } else {
            ToastUtils.showMessage(FunSDK.TS("Register_Success"));
            this.registerDone.postValue(Boolean.TRUE);
        }
        return 0;
    }

    public final void registerUser(String phone, String code, String password) {
        this.loading.postValue(Boolean.TRUE);
        // The phone number goes as bytes from ByteUtils, and the outcome arrives in
        // OnFunSDKResult.
        FunSDK.SysRegUserToXM(this.funSdkHandle, "", password, code, ByteUtils.toBytes(phone), 0);
    }

    public final void sendEmailCode(String email) {
        this.loading.postValue(Boolean.TRUE);
        FunSDK.SysSendCodeForEmail(this.funSdkHandle, email, 0);
    }

    /**
     * Checks run in order and stop at the first failure: empty code, empty password, mismatch with
     * the confirmation, then the password rule hint. Failures use setValue, so callers must be on
     * the main thread. The mismatch and rule failures also raise their flag and report an
     * analytics event with a fixed reason.
     */
    public final void resetPasswordWithCode(BaseActivity baseActivity, String userName, String code, String password, String passwordConfirm, boolean byPhone) {
        Intrinsics.checkNotNullParameter(baseActivity, "activity");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(passwordConfirm, "passwordConfirm");
        if (TextUtils.isEmpty(code)) {
            this.errorMessage.setValue(FunSDK.TS("EE_ACCOUNT_VERIFICATION_CODE_IS_EMPTY"));
            return;
        }
        if (StringUtils.isStringNULL(password)) {
            this.errorMessage.setValue(FunSDK.TS("EE_ACCOUNT_PASSWORD_IS_EMPTY"));
            return;
        }
        boolean same = StringUtils.contrast(password, passwordConfirm);
        if (!same) {
            this.errorMessage.setValue(FunSDK.TS("pass_notsame"));
            this.passwordMismatch.postValue(Boolean.TRUE);
            new AnalyticsEvent(TrackEvent.FORGET_PASSWORD_NEXT_ERROR).putParam("reason", "\u4e24\u6b21\u5bc6\u7801\u4e0d\u76f8\u540c").report();
            return;
        }
        String passwordError = PasswordChecker.getPasswordHint(password);
        if (!TextUtils.isEmpty(passwordError)) {
            this.errorMessage.setValue(passwordError);
            this.passwordRuleError.postValue(Boolean.TRUE);
            new AnalyticsEvent(TrackEvent.FORGET_PASSWORD_NEXT_ERROR).putParam("reason", "\u5bc6\u7801\u4e0d\u7b26\u5408\u89c4\u5219").report();
            return;
        }
        // Clears any earlier error first. byPhone then picks the phone reset call, which takes
        // userName as bytes, or the email one.
        this.errorMessage.postValue("");
        this.loading.postValue(Boolean.TRUE);
        if (byPhone) {
            FunSDK.ResetPwdXM(this.funSdkHandle, ByteUtils.toBytes(userName), password, 0);
        } else {
            FunSDK.SysChangePwdByEmail(this.funSdkHandle, userName, password, 0);
        }
    }

    /**
     * The code must be non-empty and at least 6 characters; for example, "12345" only posts the
     * input_code message. format is the account, sent as bytes.
     */
    public final void resetPassword(String format, String code) {
        Intrinsics.checkNotNullParameter(format, "format");
        if (!TextUtils.isEmpty(code)) {
            Intrinsics.checkNotNull(code);
            if (code.length() >= 6) {
                this.loading.postValue(Boolean.TRUE);
                FunSDK.CheckResetCodeXM(this.funSdkHandle, ByteUtils.toBytes(format), code, 0);
                return;
            }
        }
        this.errorMessage.postValue(FunSDK.TS("input_code"));
    }

    public final void sendPhoneCode(String phone, String areaCode, String type) {
        Intrinsics.checkNotNullParameter(type, "type");
        String account;
        // With an area code the account becomes "areaCode:phone", so "1" and "555" give "1:555".
        // Without one it is the phone alone, and a null phone becomes "null".
        if (areaCode != null) {
            account = String.format("%s:%s", Arrays.copyOf(new Object[]{areaCode, phone}, 2));
            Intrinsics.checkNotNullExpressionValue(account, "format(format, *args)");
        } else {
            account = String.valueOf(phone);
        }
        this.loading.postValue(Boolean.TRUE);
        FunSDK.SysSendGlobalPhoneCode(this.funSdkHandle, ByteUtils.toBytes(account), type, 0);
    }

    /**
     * Mode 0 sends a registration link with the password; any other mode sends a reset link
     * without the password.
     */
    public final void sendEmailLink(String email, String password) {
        Intrinsics.checkNotNullParameter(password, "password");
        this.loading.postValue(Boolean.TRUE);
        Integer mode = this.accountMode.getValue();
        if (mode != null && mode == 0) {
            FunSDK.SysSendEmailLinkToRegisterUser(this.funSdkHandle, email, password, 0);
        } else {
            FunSDK.SysSendEmailLinkToResetPassword(this.funSdkHandle, email, 0);
        }
    }

    public final void startCountdown() {
        // Disposes any earlier timer first so only one countdown runs. Ticks are made on the
        // computation scheduler and handled on the main thread.
        if (this.timerDisposable != null) {
            this.stopCountdown();
        }
        this.timerDisposable = Observable.interval(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> onCountdownTick(this, tick));
    }

    public final void stopCountdown() {
        Disposable disposable = this.timerDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        // Posting 0 tells the screen the countdown is over, whether it ran out or was stopped
        // early.
        this.countdown.postValue(0L);
    }

    /**
     * Forgot-password first step. No network shows a dialog, empty input asks for details, and
     * phone-like input must match the selected rule. A valid phone gets a code of type "fp" sent
     * to head:phone; any other input must be an email and gets an email code.
     */
    public final void submitAccount(BaseActivity activity, String userName) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(userName, "userName");
        int networkState = NetworkUtils.getNetworkState(activity);
        int usePhone = 0;
        if (networkState == 0) {
            AppDialogs.showFeedbackDialog(activity, FunSDK.TS("net_disabled"), false);
            return;
        }
        if (StringUtils.isStringNULL(userName)) {
            this.errorMessage.postValue(FunSDK.TS("fill_Info"));
            return;
        }
        if (this.isPhoneInput(userName)) {
            PhoneLocalResp phoneLocal = this.selectedPhoneLocal.getValue();
            String rule = phoneLocal != null ? phoneLocal.getRule() : null;
            if (!DeviceUtils.matchesPhoneRule(userName, rule)) {
                String template = FunSDK.TS("TR_Phone_Number_Error");
                Intrinsics.checkNotNullExpressionValue(template, "TS(\"TR_Phone_Number_Error\")");
                PhoneLocalResp current = this.selectedPhoneLocal.getValue();
                // The selected head fills the single placeholder of the translated phone error
                // template.
                Object[] args = new Object[]{current != null ? current.getHead() : null};
                String message = String.format(template, Arrays.copyOf(args, 1));
                Intrinsics.checkNotNullExpressionValue(message, "format(format, *args)");
                this.errorMessage.postValue(message);
                new AnalyticsEvent(TrackEvent.FORGET_PASSWORD_NEXT_ERROR).putParam("error_msg", "\u624b\u673a\u683c\u5f0f\u4e0d\u5bf9").report();
                return;
            }
            usePhone = 1;
        } else if (!DeviceUtils.isEmail(userName)) {
            this.errorMessage.postValue(FunSDK.TS("TR_Input_Correct_Email"));
            new AnalyticsEvent(TrackEvent.FORGET_PASSWORD_NEXT_ERROR).putParam("reason", "\u90ae\u7bb1\u683c\u5f0f\u4e0d\u5bf9").report();
            return;
        }
        if (usePhone != 0) {
            PhoneLocalResp phoneLocal = this.selectedPhoneLocal.getValue();
            String areaCode = phoneLocal != null ? phoneLocal.getHead() : null;
            this.sendPhoneCode(userName, areaCode, "fp");
        } else {
            this.sendEmailCode(userName);
        }
    }

    public final void updateInputColor(EditText et) {
        Intrinsics.checkNotNullParameter(et, "et");
        boolean valid = PasswordChecker.checkPasswordValid(null, et.getText().toString(), false);
        int color;
        if (valid) {
            color = et.getContext().getResources().getColor(R.color.color_8A8A8A);
        } else {
            // -65536 is 0xFFFF0000 as an ARGB int, which is opaque red, shown for invalid text.
            color = -65536;
        }
        et.setTextColor(color);
    }

    /**
     * Same rule as resetPassword: a code shorter than 6 characters is not sent and posts the
     * input_code message.
     */
    public final void verifyEmailCode(String email, String code) {
        if (!TextUtils.isEmpty(code)) {
            Intrinsics.checkNotNull(code);
            if (code.length() >= 6) {
                this.loading.postValue(Boolean.TRUE);
                FunSDK.SysCheckCodeForEmail(this.funSdkHandle, email, code, 0);
                return;
            }
        }
        this.errorMessage.postValue(FunSDK.TS("input_code"));
    }

    public final MutableLiveData<Integer> getAccountMode() {
        return this.accountMode;
    }

    public final MutableLiveData<Long> getCountdown() {
        return this.countdown;
    }

    public final MutableLiveData<Boolean> getEmailRegisterSuccess() {
        return this.emailRegisterSuccess;
    }

    public final MutableLiveData<String> getErrorMessageLiveData() {
        return this.errorMessage;
    }

    public final MutableLiveData<Boolean> getLoadingLiveData() {
        return this.loading;
    }

    public final MutableLiveData<Boolean> getPasswordMismatch() {
        return this.passwordMismatch;
    }

    public final MutableLiveData<Boolean> getPasswordRuleError() {
        return this.passwordRuleError;
    }

    public final List<PhoneLocalResp> getPhoneLocals() {
        return this.phoneLocals;
    }

    public final MutableLiveData<Boolean> getPhoneRuleReady() {
        return this.phoneRuleReady;
    }

    public final MutableLiveData<Boolean> getRegisterDone() {
        return this.registerDone;
    }

    public final MutableLiveData<Boolean> getResetPasswordSuccess() {
        return this.resetPasswordSuccess;
    }

    public final MutableLiveData<CountryItem> getSelectedCountry() {
        return this.selectedCountry;
    }

    public final MutableLiveData<PhoneLocalResp> getSelectedPhoneLocal() {
        return this.selectedPhoneLocal;
    }

    public final MutableLiveData<Boolean> getSendCodeSuccess() {
        return this.sendCodeSuccess;
    }

    public final MutableLiveData<String> getUserIdLiveData() {
        return this.userId;
    }

    /**
     * Loads region and phone rule data for the activity and hands the result to applyRegionData;
     * until then, no input counts as a phone number.
     */
    public final void subscribeRegions(BaseActivity baseActivity) {
        Intrinsics.checkNotNullParameter(baseActivity, "activity");
        RegionLoader.from(baseActivity).load((list, phoneLocalResp, regionList, regionBean) -> onRegionsLoaded(this, list, phoneLocalResp, regionList, regionBean));
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
