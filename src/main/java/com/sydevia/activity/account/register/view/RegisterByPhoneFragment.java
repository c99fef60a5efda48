/*
 * Takes a phone number for registration, checks network and number validity, and asks
 * CountryCodePresenter to send a code. Creating the presenter shows an initializing dialog that
 * stays up until the presenter calls onCountryListLoaded or onNetworkUnavailable.
 * onCountryListLoaded builds a country spinner inside a popup and preselects the default country.
 * On submit, the selected country code is used only when phonePresenter.isLoading() is true and
 * the spinner exists; the request then carries "code:number", and otherwise the bare number.
 * onRegisterResult dismisses the dialog and notifies the navigator on success.
 */
package com.sydevia.activity.account.register.view;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.widget.CountryPickerPopup;
import com.sydevia.widget.SimpleTextWatcher;
import com.sydevia.dialog.AppDialogs;

import contract.RegisterCallback;
import registerview.RegisterPhoneView;

import register.CountryCodePresenter;

import common.DeviceUtils;
import app.util.NetworkUtils;

import ui.selectlist.SelectListAdapter;

import loading.LoadingDialog;

import java.util.List;

public class RegisterByPhoneFragment extends BaseFragment implements RegisterPhoneView {
    /**
     * countrySpinner and countryPopup stay null until onCountryListLoaded runs; the click handlers
     * check for that.
     */
    public ExtraSpinner<Integer> countrySpinner;
    public CountryPickerPopup countryPopup;
    public CountryCodePresenter phonePresenter;
    public RegisterCallback navigator;

    public TextView countryCodeView;
    public BtnColorBK okButton;
    public EditText phoneInput;
    public TextView emailSwitchView;
    public ImageView clearIcon;

    public RegisterByPhoneFragment() {
    }

    public RegisterByPhoneFragment(RegisterCallback navigator) {
        this.navigator = navigator;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_register_by_phone, null);
        findViews();
        bindListeners();
        initPresenter();
        return contentView;
    }

    public final void findViews() {
        countryCodeView = contentView.findViewById(R.id.tvPhoneStart);
        emailSwitchView = contentView.findViewById(R.id.tvToEmail);
        okButton = contentView.findViewById(R.id.register_ok_btn);
        phoneInput = contentView.findViewById(R.id.etInput);
        clearIcon = contentView.findViewById(R.id.ivClear);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public final void initPresenter() {
        String tip = FunSDK.TS("TR_Initializing");
        // The presenter is created after this dialog is shown, so the dialog must be dismissed by
        // one of its callbacks.
        LoadingDialog.getInstance(getActivity()).show(tip);
        phonePresenter = new CountryCodePresenter(this);
    }

    public final void bindListeners() {

        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the country list loads, tapping the code view does nothing.
                if (countryPopup != null) {
                    countryPopup.show(v);
                    // Marks the code view selected while the popup is open; the popup's dismiss
                    // listener clears it through resetCountryCodeSelected.
                    countryCodeView.setSelected(true);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network type of 0 stops the click before any validation or request.
                if (NetworkUtils.getNetworkType(getContext()) == 0) {
                    AppDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("net_disabled"), false);
                    return;
                }
                try {
                    String phone = phoneInput.getText().toString().trim();
                    // Used when the spinner is missing or isLoading() is false; in those cases it
                    // affects only the error text, since the number is then sent without a code.
                    String countryCode = "+86";
                    if (phonePresenter.isLoading() && countrySpinner != null) {
                        countryCode = phonePresenter.getCountryCode(countrySpinner.getSelectedValue());
                    }
                    if (!phonePresenter.isPhoneValid(phone)) {
                        // When isLoading() is true, the error names the current country code; an
                        // empty input always gets the generic message instead.
                        String tip = phonePresenter.isLoading() ? String.format(FunSDK.TS("TR_Phone_Number_Error"), countryCode) : FunSDK.TS("TR_Input_Correct_Phone_Num");
                        tip = TextUtils.isEmpty(phone) ? FunSDK.TS("TR_Input_Correct_Phone_Num") : tip;
                        AppDialogs.showFeedbackDialog(getActivity(), tip, false);
                        return;

                    }
                    LoadingDialog.getInstance(getContext()).show();
                    String fullPhone = phone;
                    if (phonePresenter.isLoading()) {
                        // For example, code "+1" and phone "5551234" are sent as "+1:5551234".
                        fullPhone = String.format("%s:%s", countryCode, phone);
                        phonePresenter.sendPhoneCode(fullPhone);
                    } else {
                        phonePresenter.sendPhoneCode(fullPhone);
                    }


                } catch (Exception e) {
                    // Any exception in the handler is only printed; the click then ends with
                    // nothing else shown.
                    e.printStackTrace();
                }
            }

        });


        emailSwitchView.setOnClickListener(this::onEmailSwitchClick);
        clearIcon.setOnClickListener(this::onClearClick);
        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String s) {
                clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onEmailSwitchClick(View v) {
        // Acts only when hosted by RegisterAccountActivity, and then calls its refreshAgreement.
        if (getActivity() instanceof RegisterAccountActivity) {
            ((RegisterAccountActivity) getActivity()).refreshAgreement();
        }
    }

    private void onClearClick(View v) {
        phoneInput.setText("");
    }


    @Override
    public void onCountryListLoaded(List<PhoneLocalResp> countryList, PhoneLocalResp defaultCountry) {
        // defaultCountry is dereferenced directly, so the presenter must pass a non-null default.
        String area = defaultCountry.getCountryNum();
        String[] localStringArray = new String[countryList.size()];

        for (int i = 0; i < countryList.size(); i++) {
            PhoneLocalResp tmp = countryList.get(i);
            // A null list entry leaves a null label at its index, which keeps labels aligned with
            // list positions.
            if (tmp != null) {
                localStringArray[i] = tmp.getCountryNum();
            }
        }
        // Closes the initializing dialog opened in initPresenter.
        LoadingDialog.getInstance(getActivity()).dismiss();
        int defaultCountryPosition = 0;
        Integer[] localIntegerArray = new Integer[localStringArray.length];
        // Spinner values are just the indices 0..n-1, so a selected value equals a list position.
        // The loop does not break, so the last entry that StringUtils.contrast matches with the
        // default number wins: with matches at 2 and 5, position 5 is chosen.
        for (int i = 0; i < localIntegerArray.length; ++i) {
            localIntegerArray[i] = Integer.valueOf(i);
            if (StringUtils.contrast(localStringArray[i], area)) {
                defaultCountryPosition = i;
            }
        }

        countrySpinner = new ExtraSpinner<>(getContext());
        countrySpinner.initData(localStringArray, localIntegerArray);

        countrySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String itemTitle, Object itemValue) {
                // Reports the position to the presenter so it tracks the chosen region, then
                // closes the popup and shows the chosen title.
                phonePresenter.selectRegion(position);
                if (countryPopup != null) {
                    countryPopup.dismiss();
                }
                countryCodeView.setText(itemTitle);
            }
        });
        countryPopup = new CountryPickerPopup.CountryPickerPopupBuilder(getContext())
                .setContentView(countrySpinner)
                .setOnDismissListener(this::resetCountryCodeSelected)
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();
        // The default is set after the popup is built, and the code view shows that default's name
        // before the user picks anything.
        countrySpinner.setValue(defaultCountryPosition);
        countryCodeView.setText(countrySpinner.getSelectedName());
    }

    private void resetCountryCodeSelected() {
        countryCodeView.setSelected(false);
    }

    @Override
    public void onNetworkUnavailable() {
        LoadingDialog.getInstance(getContext()).dismiss();
        // The navigator is told the network is down only if DeviceUtils also reports no network at
        // that moment.
        if (navigator != null && !DeviceUtils.isNetworkAvailable(getContext())) {
            navigator.onNetworkStateChanged(false);
        }
    }

    @Override
    public void onRegisterResult(String account, boolean success) {
        // Dismisses the dialog shown on submit regardless of the outcome.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (success && navigator != null) {
            navigator.onCodeSent(account);
        }
    }
}
