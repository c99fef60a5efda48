/*
 * Drives the forgotten-password screen: the user picks a country and types a phone number or email
 * into the username field, and Next hands that text to RegisterViewModel.submitAccount.
 * bindListeners connects clicks, text and focus events, and LiveData observers to static helpers
 * that take the activity as their first argument; initViewModel then seeds the view model with the
 * account mode and the current country. Results come back only through LiveData: a true
 * sendCodeSuccess opens InputVFCodeActivity and a non-empty user id opens
 * RegisterEmailLinkActivity. The country choice round-trips through SelectCountryActivity with
 * request code 200 and is posted to the selected-country LiveData, whose observer resolves the
 * matching phone-locale entry.
 */
package com.sydevia.activity.account.register.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.account.RegisterViewModel;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.base.BaseBindingActivity;
import app.binding.ForgetPasswordBinding;
import app.util.ViewUtilsKt;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.widget.SimpleTextWatcher;

import loading.LoadingDialog;

/**
 * 找回密码页
 */
public final class ForgetPasswordActivity extends BaseBindingActivity<ForgetPasswordBinding, RegisterViewModel> {

    public static final class Companion {
    }
    public static final Companion Companion = new Companion();
    /**
     * True only while the username field holds focus; updateClearIcon shows the clear button only
     * when this is true and the field has text.
     */
    public boolean inputFocused;

    /**
     * Gives the base activity the inflater singleton for ForgetPasswordBinding and
     * RegisterViewModel as the view model class.
     */
    public ForgetPasswordActivity() {
        super(ActivityBindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public boolean needsStatusBarPadding() {
        return true;
    }

    @Override
    public void initView() {
        // Observers are attached before initViewModel posts the mode and the current country, so
        // those posts reach onCountrySelected and the other helpers when delivered.
        bindListeners();
        initViewModel();

        Looper looper = Looper.myLooper();
        if (looper != null) {
            // Hides the keyboard from the username field 500 ms later on this thread's looper; if
            // the thread has no looper, this step is skipped.
            new Handler(looper).postDelayed(() -> hideKeyboard(this), 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of SelectCountryActivity
        if (200 == requestCode && Activity.RESULT_OK == resultCode) {
            // A missing intent or a missing countryItem extra leaves the current selection
            // untouched.
            CountryItem country = data == null ? null : (CountryItem) data.getSerializableExtra("countryItem");
            if (country == null) {
                return;
            }
            RegisterViewModel vm = getViewModel();
            if (vm != null) {
                MutableLiveData<CountryItem> selectedCountryLiveData = vm.getSelectedCountry();
                if (selectedCountryLiveData != null) {
                    // postValue delivers the country to the selected-country observer, which runs
                    // onCountrySelected to refresh the labels and the phone locale.
                    selectedCountryLiveData.postValue(country);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideSoftInput(this);
    }

    public static void onBackClick(ForgetPasswordActivity activity, View view) {
        activity.finish();
    }

    public static void onClearClick(ForgetPasswordActivity activity, View view) {
        // Clearing the text fires the text watcher, which then hides the clear button and
        // recomputes the text color.
        activity.getBinding().username.setText("");
    }

    public static void onFocusChanged(ForgetPasswordActivity activity, View view, boolean hasFocus) {
        // Any view other than username, or a loss of focus, clears the flag; for example, username
        // losing focus gives false and hides the clear icon.
        activity.inputFocused = (view == activity.getBinding().username) && hasFocus;
        activity.updateClearIcon();
    }

    public static void onCountryClick(ForgetPasswordActivity activity, View view) {
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        RegisterViewModel vm = activity.getViewModel();
        if (vm != null) {
            LiveData<CountryItem> selectedCountryLiveData = vm.getSelectedCountry();
            if (selectedCountryLiveData != null) {
                CountryItem current = selectedCountryLiveData.getValue();
                if (current != null) {
                    // The current country, if there is one, is sent as the countryItem extra;
                    // request code 200 ties the result back to onActivityResult.
                    intent.putExtra("countryItem", current);
                }
            }
        }
        activity.startActivityForResult(intent, 200);
        new AnalyticsEvent(TrackEvent.CLICK_FORGET_PASSWORD_SELECT_COUNTRY).track();
    }

    public static void onNextClick(ForgetPasswordActivity activity, View view) {
        String input = activity.getBinding().username.getText().toString();
        RegisterViewModel vm = activity.getViewModel();
        MutableLiveData<String> errorMessageLiveData = vm == null ? null : vm.getErrorMessageLiveData();
        if (errorMessageLiveData != null) {
            // Blanking the error first makes showErrorMessage hide any old message before
            // submitAccount runs.
            errorMessageLiveData.setValue("");
        }
        RegisterViewModel vm2 = activity.getViewModel();
        if (vm2 != null) {
            // submitAccount gets the raw field text; this screen reacts to results only through
            // the sendCodeSuccess and userId observers wired in bindListeners.
            vm2.submitAccount(activity, input);
        }

    }

    /**
     * The ready flag is not used; updateHint reads phoneRuleReady itself.
     */
    public static void onModeChanged(ForgetPasswordActivity activity, Boolean ready) {
        activity.updateHint();
    }

    /**
     * A new phone locale can change both the hint (area code present or not) and whether the
     * current text passes checkAccountInput.
     */
    public static void onPhoneResultChanged(ForgetPasswordActivity activity, PhoneLocalResp resp) {
        activity.updateHint();
        activity.updateTextColor();
    }

    public static void hideKeyboard(ForgetPasswordActivity activity) {
        KeyboardUtils.hideSoftInput(activity.getBinding().username);
    }

    public static void refreshTextColor(ForgetPasswordActivity activity) {
        activity.updateTextColor();
    }

    public static void refreshClearIcon(ForgetPasswordActivity activity) {
        activity.updateClearIcon();
    }

    public static void showErrorMessage(ForgetPasswordActivity activity, String message) {
        activity.getBinding().errorMsg.setText(message);
        // A null or empty message hides the error view; any other text shows it.
        ViewUtilsKt.setVisibleOrGone(activity.getBinding().errorMsg, !TextUtils.isEmpty(message));
    }

    public static void toggleLoading(ForgetPasswordActivity activity, Boolean loading) {
        // Shows or dismisses the dialog returned by LoadingDialog.create for this activity,
        // depending on the flag.
        if (loading) {
            LoadingDialog.create(activity).show();
        } else {
            LoadingDialog.create(activity).dismiss();
        }
    }

    public static void onCountrySelected(ForgetPasswordActivity activity, CountryItem countryItem) {
        // A null country changes nothing on screen and leaves the selected phone locale as it was.
        if (countryItem == null) {
            return;
        }
        RegisterViewModel vm = activity.getViewModel();
        PhoneLocalResp match = null;
        if (vm != null) {
            Iterable<PhoneLocalResp> phoneLocals = vm.getPhoneLocals();
            if (phoneLocals != null) {
                // the last entry whose remark equals the country index wins
                for (PhoneLocalResp it : phoneLocals) {
                    // Example: with remarks CN, US, CN and index CN, the third entry is kept; when
                    // no remark is equal, match stays null.
                    if (TextUtils.equals(countryItem.getIndex(), it.getRemark())) {
                        match = it;
                    }
                }
            }
        }
        activity.getBinding().countryName.setText(countryItem.getName());
        String areaCode = countryItem.getAreaCode();
        // A null area code is shown as an empty label.
        activity.getBinding().areaCode.setText(areaCode == null ? "" : areaCode);
        RegisterViewModel vm2 = activity.getViewModel();
        MutableLiveData<PhoneLocalResp> selectedPhoneLocalLiveData = vm2 == null ? null : vm2.getSelectedPhoneLocal();
        if (selectedPhoneLocalLiveData != null) {
            // The value is set even when match is null, so a country with no phone locale clears
            // the previous one and updateHint falls back to the email-only hint.
            selectedPhoneLocalLiveData.setValue(match);
        }
    }

    public static void onPhoneCheckResult(ForgetPasswordActivity activity, Boolean pass) {
        // Only a true result navigates; false leaves the screen as it is.
        if (pass) {
            activity.getBinding().errorMsg.setText("");
            ViewUtilsKt.setVisibleOrGone(activity.getBinding().errorMsg, false);
            Intent intent = new Intent(activity, InputVFCodeActivity.class);
            String input = activity.getBinding().username.getText().toString();
            intent.putExtra("username", input);
            RegisterViewModel vm2 = activity.getViewModel();
            LiveData<PhoneLocalResp> selectedPhoneLocal = vm2 == null ? null : vm2.getSelectedPhoneLocal();
            PhoneLocalResp value = selectedPhoneLocal == null ? null : selectedPhoneLocal.getValue();
            // areaCode is the selected locale's head, or null when no locale matched; isPhone is
            // checkPhoneRule on the same text, or null without a view model.
            intent.putExtra("areaCode", value == null ? null : value.getHead());
            RegisterViewModel vm3 = activity.getViewModel();
            intent.putExtra("isPhone", vm3 == null ? null : vm3.checkPhoneRule(input));
            activity.startActivity(intent);
        }
    }

    public static void onEmailCheckResult(ForgetPasswordActivity activity, String linkCode) {
        // Null or empty codes are ignored, which is why bindListeners seeds userId with an empty
        // string before observing it.
        if (!TextUtils.isEmpty(linkCode)) {
            Intent intent = new Intent(activity, RegisterEmailLinkActivity.class);
            // The link screen gets linkType 1, the entered text as email, the code, and the
            // selected locale's head as areaCode.
            intent.putExtra("linkType", 1);
            intent.putExtra("email", activity.getBinding().username.getText().toString());
            intent.putExtra("linkVFCode", linkCode);
            RegisterViewModel vm2 = activity.getViewModel();
            LiveData<PhoneLocalResp> selectedPhoneLocal = vm2 == null ? null : vm2.getSelectedPhoneLocal();
            PhoneLocalResp value = selectedPhoneLocal == null ? null : selectedPhoneLocal.getValue();
            intent.putExtra("areaCode", value == null ? null : value.getHead());
            activity.startActivity(intent);
        }
    }

    public final void updateHint() {
        EditText editText = getBinding().username;
        RegisterViewModel vm = getViewModel();
        boolean phoneMode = false;
        if (vm != null) {
            LiveData<Boolean> phoneRuleReady = vm.getPhoneRuleReady();
            if (phoneRuleReady != null) {
                // Only an explicit TRUE counts; a null value keeps the email-only mode.
                phoneMode = Boolean.TRUE.equals(phoneRuleReady.getValue());
            }
        }
        String hint;
        if (phoneMode) {
            RegisterViewModel vm2 = getViewModel();
            LiveData<PhoneLocalResp> selectedPhoneLocal = vm2 == null ? null : vm2.getSelectedPhoneLocal();
            PhoneLocalResp selected = selectedPhoneLocal == null ? null : selectedPhoneLocal.getValue();
            // Phone entry is offered only when the phone rules are ready and the selected locale
            // has a non-empty head; for example, ready with no matched locale still shows the
            // email hint.
            boolean hasArea = !TextUtils.isEmpty(selected == null ? null : selected.getHead());
            if (hasArea) {
                hint = FunSDK.TS("TR_REGISTER_Input_Phone_Email");
            } else {
                hint = FunSDK.TS("TR_Input_Email");
            }
        } else {
            hint = FunSDK.TS("TR_Input_Email");
        }
        editText.setHint(hint);
    }

    public final void updateTextColor() {
        String input = getBinding().username.getText().toString();
        RegisterViewModel vm = getViewModel();
        Boolean valid = vm == null ? null : vm.checkAccountInput(input);
        // Valid input gets the color_8A8A8A resource; invalid input, or a null result when there
        // is no view model, turns the text red.
        getBinding().username.setTextColor(Boolean.TRUE.equals(valid) ? getResources().getColor(com.cz.czeye.R.color.color_8A8A8A) : Color.RED);
    }


    public final void updateClearIcon() {
        // Example: the text abc with focus elsewhere hides the button; the same text with focus on
        // username shows it.
        boolean visible = !TextUtils.isEmpty(getBinding().username.getText().toString()) && inputFocused;
        ViewUtilsKt.setVisibleOrGone(getBinding().clear, visible);
    }

    public final void initViewModel() {
        RegisterViewModel vm = getViewModel();
        if (vm != null) {
            // The region subscription starts before the account mode and the country are posted.
            vm.subscribeRegions(this);
        }
        RegisterViewModel vm2 = getViewModel();
        if (vm2 != null) {
            MutableLiveData<Integer> mode = vm2.getAccountMode();
            if (mode != null) {
                mode.postValue(1);
            }
        }
        RegisterViewModel vm3 = getViewModel();
        CountryItem current = vm3 == null ? null : vm3.getCurrentCountry();
        // With no current country the selected country stays unset, so the labels keep their
        // layout text and no locale is matched.
        if (current != null) {
            RegisterViewModel vm4 = getViewModel();
            if (vm4 != null) {
                MutableLiveData<CountryItem> selectedCountryLiveData = vm4.getSelectedCountry();
                if (selectedCountryLiveData != null) {
                    selectedCountryLiveData.postValue(current);
                }
            }
        }
    }

    public final void bindListeners() {
        // Each listener forwards to a static helper, with this activity as its first argument.
        getBinding().back.setOnClickListener(v -> onBackClick(this, v));
        getBinding().clear.setOnClickListener(v -> onClearClick(this, v));

        getBinding().username.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                // Every edit refreshes both the clear icon and the validity color.
                refreshClearIcon(ForgetPasswordActivity.this);
                refreshTextColor(ForgetPasswordActivity.this);
            }
        });
        getBinding().username.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(this, v, hasFocus));

        getBinding().selectCountry.setOnClickListener(v -> onCountryClick(this, v));

        getBinding().toNext.setOnClickListener(v -> onNextClick(this, v));

        RegisterViewModel vm6 = getViewModel();
        if (vm6 != null) {
            LiveData<Boolean> phoneRuleReadyLiveData = vm6.getPhoneRuleReady();
            if (phoneRuleReadyLiveData != null) {
                // LiveData observers are bound to this activity's lifecycle and replay the current
                // value once it is active.
                phoneRuleReadyLiveData.observe(this, ready -> onModeChanged(this, ready));
            }
        }

        RegisterViewModel vm7 = getViewModel();
        if (vm7 != null) {
            LiveData<PhoneLocalResp> selectedPhoneLocalLiveData = vm7.getSelectedPhoneLocal();
            if (selectedPhoneLocalLiveData != null) {
                selectedPhoneLocalLiveData.observe(this, resp -> onPhoneResultChanged(this, resp));
            }
        }
        RegisterViewModel vm8 = getViewModel();
        if (vm8 != null) {
            LiveData<String> errorMessageLiveData = vm8.getErrorMessageLiveData();
            if (errorMessageLiveData != null) {
                errorMessageLiveData.observe(this, message -> showErrorMessage(this, message));
            }
        }

        RegisterViewModel vm9 = getViewModel();
        MutableLiveData<Boolean> loadingLiveData = vm9 == null ? null : vm9.getLoadingLiveData();
        if (loadingLiveData != null) {
            // Resetting loading to false before observing makes the first delivery a dismiss
            // instead of a replay of an earlier true.
            loadingLiveData.setValue(Boolean.FALSE);
        }
        RegisterViewModel vm10 = getViewModel();
        if (vm10 != null) {
            LiveData<Boolean> loadingLiveData2 = vm10.getLoadingLiveData();
            if (loadingLiveData2 != null) {
                loadingLiveData2.observe(this, loading -> toggleLoading(this, loading));
            }
        }

        RegisterViewModel vm11 = getViewModel();
        if (vm11 != null) {
            LiveData<CountryItem> selectedCountryLiveData = vm11.getSelectedCountry();
            if (selectedCountryLiveData != null) {
                selectedCountryLiveData.observe(this, country -> onCountrySelected(this, country));
            }
        }

        RegisterViewModel vm12 = getViewModel();
        if (vm12 != null) {
            LiveData<Boolean> sendCodeSuccessLiveData = vm12.getSendCodeSuccess();
            if (sendCodeSuccessLiveData != null) {
                // A true sendCodeSuccess opens the verification-code screen; false does nothing.
                sendCodeSuccessLiveData.observe(this, b -> onPhoneCheckResult(this, b));
            }

        }

        RegisterViewModel vm13 = getViewModel();
        MutableLiveData<String> mutableLiveData = vm13 == null ? null : vm13.getUserIdLiveData();
        if (mutableLiveData != null) {
            // Emptying userId before observing stops the replayed value from reopening the email
            // link screen.
            mutableLiveData.setValue("");
        }
        RegisterViewModel vm14 = getViewModel();
        if (vm14 != null) {
            LiveData<String> userIdLiveData = vm14.getUserIdLiveData();
            if (userIdLiveData != null) {
                userIdLiveData.observe(this, s -> onEmailCheckResult(this, s));
            }

        }
    }
}
