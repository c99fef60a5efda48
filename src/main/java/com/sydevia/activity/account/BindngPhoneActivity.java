/*
 * Lets a signed-in user bind a phone number or e-mail address to the account in two steps: request
 * a verification code, then submit it with the captcha field. Views are wired in initViews, stored
 * credentials are read in initData, and the country-code picker is built only after the
 * RegionLoader callback delivers the region list. Clicks reach onPageEvent, which picks the e-mail
 * or phone path from the input's format and makes an asynchronous FunSDK call. Every reply arrives
 * in OnFunSDKResult, which either starts the 120-second resend countdown or finishes with
 * RESULT_OK.
 */
package com.sydevia.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.widget.CountDownView;
import com.sydevia.widget.CountryPickerPopup;

import account2.CountryCodeAdapter;
import account2.CountrySelectListener;

import app.util.ConnectivityUtils;
import app.util.CountryHelper;
import app.util.NetworkUtils;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.PreferenceHelper;

import countdown.SettingsRepository;

import app.errors.ErrorManager;

import region.RegionLoader;

import alarm.push.PasswordStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindngPhoneActivity extends com.mobile.base.BaseActivity implements SettingsRepository, CountrySelectListener {

    public XTitleBar titleBar;
    public EditText mobileEdit;
    public CountDownView captchaCountDown;
    public EditText captchaEdit;
    public Button okButton;
    public TextView countryTelView;
    public ButtonCheck countryTelButton;
    public RecyclerView countryRecycler;
    public LinearLayout countryLayout;
    public LinearLayout captchaLayout;
    public TextView emailTab;
    public TextView phoneTab;
    /**
     * Stays null until setupCountryPopup runs, so showCountryPopup does nothing before the regions
     * have loaded.
     */
    public CountryPickerPopup countryPickerPopup;
    public CountryCodeAdapter countryCodeAdapter;
    public RegionLoader regionLoader;

    public String username;
    public String password;
    /**
     * Address actually sent to the SDK: the raw input for e-mail or plain phone numbers, or
     * "countryNum:number" when a country code is in use; onCodeSent shows it to the user.
     */
    public String accountTarget;
    /**
     * Trimmed text of mobileEdit captured on the latest button press; the send and bind methods
     * read this field, not the edit text.
     */
    public String accountInput;
    /**
     * Region whose number rule and country number validate and prefix phone input; null until
     * setupCountryPopup assigns the default region.
     */
    public PhoneLocalResp selectedPhoneLocalResp;

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_binding_phone);

        // Views must be looked up first, because the title bar and data setup use them.
        initViews();
        initTitleBar();
        initData();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.page_title);
        mobileEdit = findViewById(R.id.binding_mobile);
        captchaCountDown = findViewById(R.id.binding_get_captcha_btn);
        captchaEdit = findViewById(R.id.binding_captcha_input);
        okButton = findViewById(R.id.binding_ok_btn);
        countryTelView = findViewById(R.id.tv_country_tel);
        countryTelButton = findViewById(R.id.btn_country_tel_click);
        countryLayout = findViewById(R.id.layout_bind_account_country);
        captchaLayout = findViewById(R.id.binding_captcha_view);
        emailTab = findViewById(R.id.tv_register_email_tab);
        phoneTab = findViewById(R.id.tv_register_tel_tab);

        okButton.setOnClickListener(this);
        captchaCountDown.setOnClickListener(this);
        captchaCountDown.setXMCountDownListener(this);
        countryLayout.setOnClickListener(this::showCountryPopup);
        emailTab.setOnClickListener(this::selectEmailTab);
        phoneTab.setOnClickListener(this::selectPhoneTab);
    }

    public final void initTitleBar() {
        titleBar.setLeftClick(this::onBackClicked);
    }

    public final void initData() {
        username = PreferenceHelper.getInstance(this).getString("user_username", "");
        password = PasswordStore.getInstance(this).getUserPassword(this);
        mobileEdit.requestFocus();

        regionLoader = RegionLoader.getInstance(this);
        // The callback may fire after this method returns; setupCountryPopup then calls
        // selectDefaultTab again and switches to the e-mail tab when offline.
        regionLoader.setOnRegionsLoadedListener(this::onRegionsLoaded);
        
        if (DeviceUtils.isNetworkAvailable(this)) {
            selectDefaultTab();
        }
    }

    private void showCountryPopup(View view) {
        if (countryPickerPopup != null) {
            countryPickerPopup.showAsDropDown(countryLayout, 0, 20);
            // Marks the arrow button as open; the popup's dismiss listener sets it back to 0
            // through resetCountryButton.
            countryTelButton.setBtnValue(1);
        }
    }

    private void resetCountryButton() {
        countryTelButton.setBtnValue(0);
    }

    private void onRegionsLoaded(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion, 
                               List rawRegions, RegionBean bean) {
        setupCountryPopup(regions, defaultRegion);
    }

    public final void setupCountryPopup(List<PhoneLocalResp> regions, PhoneLocalResp defaultRegion) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.item_register_pop, null);
        initCountryList(popupView);

        countryPickerPopup = new CountryPickerPopup.CountryPickerPopupBuilder(this)
                .setContentView(popupView)
                .setOnDismissListener(this::resetCountryButton)
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();

        countryCodeAdapter = new CountryCodeAdapter(getBaseContext(), regions, this);
        countryCodeAdapter.notifyDataSetChanged();
        countryRecycler.setAdapter(countryCodeAdapter);

        selectedPhoneLocalResp = defaultRegion;
        countryTelButton.setVisibility(View.VISIBLE);

        CountryHelper.Companion countryHelper = CountryHelper.Companion;
        List<CountryItem> countries = countryHelper.getCountryItems();
        // Country items are indexed by getIndex so the default region's countryRemark can be
        // matched to a display name.
        Map<String, CountryItem> countryMap = new HashMap<>();
        if (countries != null) {
            for (CountryItem country : countries) {
                countryMap.put(country.getIndex(), country);
            }
        }

        // 显示区号，能找到国家名时附加国家名
        String countryText = null;
        if (defaultRegion != null) {
            countryText = defaultRegion.getCountryNum();
            if (!TextUtils.isEmpty(defaultRegion.getCountryRemark())) {
                CountryItem country = countryMap.get(defaultRegion.getCountryRemark());
                if (country != null && !TextUtils.isEmpty(country.getName())) {
                    // For example, country number 44 whose remark matches an item named United
                    // Kingdom gives "44,United Kingdom"; with no match the text is just 44.
                    countryText = defaultRegion.getCountryNum() + "," + country.getName();
                }
            }
        }

        // onCountrySelected returns early on a null region, so the label stays unset when there is
        // no default.
        onCountrySelected(defaultRegion, countryText);
        showCountryLayout();
        selectDefaultTab();

        // Offline, a simulated click runs selectEmailTab through the tab's listener and switches
        // the form to e-mail entry.
        if (!DeviceUtils.isNetworkAvailable(this) && emailTab != null) {
            emailTab.performClick();
        }
    }

    @Override
    public void onSelectionFinished() {
        // Called by the adapter after a row is picked; closes the picker.
        countryPickerPopup.dismiss();
    }

    public final void showCountryLayout() {
        countryLayout.setVisibility(View.VISIBLE);
    }

    public final void hideCountryLayout() {
        countryLayout.setVisibility(View.GONE);
    }

    private void onBackClicked() {
        captchaCountDown.stop();
        finish();
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.binding_get_captcha_btn) {
            // Network type 0 is treated as no connection, and the request is refused before the
            // input is read.
            if (NetworkUtils.getNetworkType(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }

            accountInput = mobileEdit.getText().toString().trim();

            // The e-mail tab is disabled while it is selected, so this check applies only on the
            // e-mail tab; on the phone tab an e-mail address still takes the e-mail path below.
            if (!emailTab.isEnabled() && !DeviceUtils.isEmail(accountInput)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Email"), Toast.LENGTH_SHORT).show();
                return;
            }

            if (DeviceUtils.isEmail(accountInput)) {
                sendEmailCode();
            } else {
                sendPhoneCode();
            }
        } else if (id == R.id.binding_ok_btn) {
            if (NetworkUtils.getNetworkType(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }

            accountInput = getTrimmedText(R.id.binding_mobile).trim();

            // The captcha must be non-empty before any format check or SDK call.
            if (DeviceUtils.isEmptyText(getTrimmedText(R.id.binding_captcha_input))) {
                Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
                return;
            }

            // As with sending, the path follows the input's format, not the selected tab.
            if (DeviceUtils.isEmail(accountInput)) {
                bindEmail();
            } else {
                bindPhone();
            }
        }
    }

    public final void sendEmailCode() {
        accountTarget = accountInput;
        // The reply comes back asynchronously in OnFunSDKResult.
        FunSDK.SysSendBindingEmailCode(getFunSdkId(), accountTarget, username, password, 0);
        // The dialog cannot be cancelled by the user; only OnFunSDKResult dismisses it.
        getHelper().showProgressDialog();
        getHelper().setProgressCancelable(false);
    }

    public final void bindEmail() {
        accountTarget = accountInput;
        String code = captchaEdit.getText().toString().trim();
        FunSDK.SysBindingEmail(getFunSdkId(), username, password, accountTarget, code, 0);
        getHelper().showProgressDialog();
        getHelper().setProgressCancelable(false);
        // The resend countdown is stopped once a bind request is submitted.
        captchaCountDown.stop();
    }

    public final void sendPhoneCode() {
        // With country codes in use, the number is checked against the selected region's rule and
        // sent as "countryNum:number", so 44 and 7700900123 give "44:7700900123", encoded with
        // ByteUtils; otherwise a plain phone-number check applies and the raw input is sent.
        if (regionLoader.usesCountryCode() && selectedPhoneLocalResp != null) {
            if (!DeviceUtils.isPhoneNumberValid(accountInput, selectedPhoneLocalResp.getPhoneNumberRule())) {
                Toast.makeText(this, String.format(FunSDK.TS("TR_Phone_Number_Error"), selectedPhoneLocalResp.getCountryNum()), Toast.LENGTH_SHORT).show();
                return;
            }
            accountTarget = String.format("%s:%s", selectedPhoneLocalResp.getCountryNum(), accountInput);
            FunSDK.SysSendGlobalPhoneCode(getFunSdkId(), ByteUtils.encodeString(accountTarget), "bin", 0);

        } else {
            if (!DeviceUtils.isPhoneNumber(accountInput)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
                return;
            }
            accountTarget = accountInput;
            FunSDK.SysSendBindingPhoneCode(getFunSdkId(), accountTarget, username, password, 0);
        }
        getHelper().showProgressDialog();
        getHelper().setProgressCancelable(false);
    }

    public final void bindPhone() {
        String code = captchaEdit.getText().toString().trim();
        // Builds the target the same way sendPhoneCode does, so the bind call uses the same form
        // of the number as the code request.
        if (regionLoader.usesCountryCode() && selectedPhoneLocalResp != null) {
            if (!DeviceUtils.isPhoneNumberValid(accountInput, selectedPhoneLocalResp.getPhoneNumberRule())) {
                Toast.makeText(this, String.format(FunSDK.TS("TR_Phone_Number_Error"), selectedPhoneLocalResp.getCountryNum()), Toast.LENGTH_SHORT).show();
                return;
            }
            accountTarget = String.format("%s:%s", selectedPhoneLocalResp.getCountryNum(), accountInput);
            FunSDK.SysBindingPhone(getFunSdkId(), username, password, ByteUtils.encodeString(accountTarget), code, 0);
        } else {
            if (!DeviceUtils.isPhoneNumber(accountInput)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
                return;
            }
            accountTarget = accountInput;
            FunSDK.SysBindingPhone(getFunSdkId(), username, password, accountTarget, code, 0);
        }
        getHelper().showProgressDialog();
        getHelper().setProgressCancelable(false);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every reply, success or failure, closes the progress dialog opened by the send and bind
        // methods.
        getHelper().dismissProgressDialog();
        // A negative arg1 marks failure; the error manager reports it and no page state changes.
        if (msg.arg1 < 0) {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        switch (msg.what) {
            // These ids go to onCodeSent with the reply payload converted to a string.
            case 5050:
            case 5054:
            case 5082:
                onCodeSent(ByteUtils.bytesToString(msgContent.pData));
                break;
            // These ids stop the countdown, report success and close the page with RESULT_OK.
            case 5051:
            case 5055:
                captchaCountDown.stop();
                Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
        return 0;
    }

    public final void onCodeSent(String result) {
        captchaCountDown.setEnabled(false);
        // Starts a 120-second lock on the resend button; onCountDownStart locks the tabs until
        // onCountDownFinish unlocks them.
        captchaCountDown.start(120);
        // The reply payload fills username only when none is set.
        if (username == null) {
            username = result;
        }
        setStringValue(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To") + accountTarget);
    }

    @Override
    public void onCountDownTick(int time) {
        // Posted to the main looper so views are updated on the UI thread whichever thread the
        // countdown calls from; time 119 shows 119 followed by the translated seconds label.
        new Handler(Looper.getMainLooper()).post(() -> {
            captchaCountDown.setEnabled(false);
            String countdownText = time + FunSDK.TS("general_second");
            captchaCountDown.setText(countdownText);
        });
    }

    @Override
    public void onCountDownFinish() {
        new Handler(Looper.getMainLooper()).post(() -> {
            captchaCountDown.setEnabled(true);
            phoneTab.setClickable(true);
            emailTab.setClickable(true);
            captchaCountDown.setText(FunSDK.TS("get_captcha"));
        });
    }

    @Override
    public void onDestroy() {
        captchaCountDown.stop();
        // Clears the loader's listener field so the shared RegionLoader keeps no callback into
        // this destroyed activity.
        regionLoader.regionsListener = null;
        super.onDestroy();
    }

    @Override
    public void onCountDownStart() {
        // Tabs are locked while a countdown runs because switching tabs clears the input field.
        phoneTab.setClickable(false);
        emailTab.setClickable(false);
    }

    private void selectEmailTab(View view) {
        // A disabled tab means a selected tab; onPageEvent reads emailTab.isEnabled() to know that
        // e-mail entry is active.
        emailTab.setEnabled(false);
        emailTab.setTextColor(getResources().getColor(R.color.white));
        phoneTab.setTextColor(getResources().getColor(R.color.theme_color));
        phoneTab.setEnabled(true);

        mobileEdit.setHint(FunSDK.TS("TR_Input_E_Mail"));
        // The input is cleared on every switch, and the country row is hidden only when country
        // codes are in use.
        mobileEdit.setText("");
        
        if (regionLoader.usesCountryCode()) {
            hideCountryLayout();
        }
    }

    private void selectPhoneTab(View view) {
        phoneTab.setEnabled(false);
        phoneTab.setTextColor(getResources().getColor(R.color.white));
        emailTab.setTextColor(getResources().getColor(R.color.theme_color));
        emailTab.setEnabled(true);

        mobileEdit.setHint(FunSDK.TS("phone_num"));
        mobileEdit.setText("");
        
        if (regionLoader.usesCountryCode()) {
            showCountryLayout();
        }
    }

    public final void selectDefaultTab() {
        // The phone tab starts out selected, and the tab bar is made visible.
        emailTab.setEnabled(true);
        phoneTab.setEnabled(false);
        setViewVisibility2(R.id.layout_bind_phone_email_sel, View.VISIBLE);
        mobileEdit.setHint(FunSDK.TS("phone_num"));
    }

    @Override
    public void onCountrySelected(PhoneLocalResp region, String countryText) {
        // Null regions are ignored, so the previous selection and label remain.
        if (region == null) return;
        selectedPhoneLocalResp = region;
        
        // Falls back to the bare country number when no display text is given.
        if (TextUtils.isEmpty(countryText)) {
            countryTelView.setText(region.getCountryNum());
        } else {
            countryTelView.setText(countryText);
        }
    }

    public final void initCountryList(View popupView) {
        // Must run before setupCountryPopup sets the adapter, since countryRecycler lives in the
        // popup's layout.
        countryRecycler = popupView.findViewById(R.id.recycle_register_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        countryRecycler.setLayoutManager(layoutManager);
    }
}
