/*
 * Collects a phone number for password recovery. It creates PhoneForgetPwdPresenter behind a
 * loading dialog and later receives either a country list through showOptions or showEmpty.
 * showOptions builds the country spinner and its popup. The next button checks the network, picks
 * a country code, validates the number and asks the presenter to send a reset code. Replies arrive
 * in showMessage and are forwarded to the ConfigView2 callback on success.
 */
package com.sydevia.activity.account.forget.view;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseFragment;
import com.ui.controls.BtnColorBK;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.CountryPickerPopup;
import com.sydevia.widget.SimpleTextWatcher;

import common.DeviceUtils;
import app.util.NetworkUtils;

import loading.LoadingDialog;

import app.device.view.SettingsView;
import app.device.view.ConfigView2;

import account.PhoneForgetPwdPresenter;

import ui.selectlist.SelectListAdapter;

/**
 * Forget by phone fragment
 */
public class ForgetByPhoneFragment extends BaseFragment implements SettingsView {

    /**
     * Shows the chosen country, and is marked selected while the country popup is open.
     */
    public TextView startView;
    public TextView toEmailView;
    public BtnColorBK nextButton;
    public EditText phoneEdit;
    public ImageView clearButton;
    public ConfigView2 callback;
    /**
     * Both the spinner and countryPopup stay null until showOptions runs. Until then, tapping
     * startView does nothing and the code falls back to "+86".
     */
    public ExtraSpinner<Integer> countrySpinner;
    public PhoneForgetPwdPresenter presenter;
    public CountryPickerPopup countryPopup;

    public ForgetByPhoneFragment(ConfigView2 configView2) {
        callback = configView2;
    }

    public ForgetByPhoneFragment() {
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        contentView = layoutInflater.inflate(R.layout.fragment_forget_by_phone, null);
        initViews();
        bindListeners();
        initPresenter();
        return contentView;
    }

    private void resetStartSelection() {
        startView.setSelected(false);
    }

    /**
     * Switches the host ForgetPwdActivity back by calling its refreshState.
     */
    private void onToEmailClick(View v) {
        if (getActivity() instanceof ForgetPwdActivity) {
            ((ForgetPwdActivity) getActivity()).refreshState();
        }
    }

    private void onClearClick(View v) {
        phoneEdit.setText("");
    }

    @Override
    public void showOptions(String[] options, String defaultName) {
        LoadingDialog.getInstance(getActivity()).dismiss();
        Integer[] allIndex = new Integer[options.length];
        int defaultIndex = 0;
        for (int i = 0; i < options.length; i++) {
            allIndex[i] = i;
            if (StringUtils.contrast(options[i], defaultName)) {
                defaultIndex = i;
            }
        }
        countrySpinner = new ExtraSpinner<>(getContext());
        countrySpinner.initData(options, allIndex);
        countrySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String text, Object value) {
                // The position is passed to the presenter, then the popup is closed and the chosen
                // text is shown.
                presenter.selectRegion(position);
                if (countryPopup != null) {
                    countryPopup.dismiss();
                }
                startView.setText(text);
            }
        });
        countryPopup = new CountryPickerPopup.CountryPickerPopupBuilder(getContext())
            .setContentView(countrySpinner)
            .setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    resetStartSelection();
                }
            })
            .setSize(-1, -2)
            .create();
        // The default is applied after the popup is built, so a selection handler has a popup to
        // close.
        countrySpinner.setValue(defaultIndex);
    }

    public final void initPresenter() {
        // The loading dialog is shown before the presenter exists and is closed later in
        // showOptions, showEmpty or showMessage.
        LoadingDialog.getInstance(getActivity()).showWithText(FunSDK.TS("TR_Initializing"));
        presenter = new PhoneForgetPwdPresenter(this);
    }

    public final void bindListeners() {
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens below the tapped view, and its dismiss listener clears the
                // selected state.
                if (countryPopup != null) {
                    countryPopup.showAsDropDown(v);
                    startView.setSelected(true);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, a dialog is shown and nothing is sent.
                if (NetworkUtils.getNetworkState(getContext()) == 0) {
                    AppDialogs.showFeedbackDialog(getActivity(), FunSDK.TS("net_disabled"), false);
                    return;
                }
                try {
                    String phone = phoneEdit.getText().toString().trim();
                    // "+86" is used when global mode is off or no spinner has been built yet.
                    // Otherwise the presenter maps the selected value to a code.
                    String cur = "+86";
                    if (presenter.isGlobalEnabled() && countrySpinner != null) {
                        cur = presenter.getCountryCode(countrySpinner.getSelectedValue());
                    }
                    // An empty number always gets the generic message. A non-empty invalid number
                    // in global mode gets a message formatted with the code, for example "+86"
                    // when the spinner is missing.
                    if (!presenter.isPhoneValid(phone)) {
                        String tips = presenter.isGlobalEnabled()
                            ? String.format(FunSDK.TS("TR_Phone_Number_Error"), cur)
                            : FunSDK.TS("TR_Input_Correct_Phone_Num");
                        String errorMsg = TextUtils.isEmpty(phone) ? FunSDK.TS("TR_Input_Correct_Phone_Num") : tips;
                        AppDialogs.showFeedbackDialog(getActivity(), errorMsg, false);
                        return;
                    }
                    LoadingDialog.getInstance(getContext()).show();
                    if (presenter.isGlobalEnabled()) {
                        // In global mode the code and number are joined with a colon, for example
                        // "+86" and "12345" become "+86:12345".
                        String curPhone = String.format("%s:%s", cur, phone);
                        presenter.sendResetCode(curPhone);
                    } else {
                        presenter.sendResetCode(phone);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        toEmailView.setOnClickListener(v -> onToEmailClick(v));
        clearButton.setOnClickListener(v -> onClearClick(v));
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                clearButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        });
    }

    public final void initViews() {
        startView = contentView.findViewById(R.id.tvPhoneStart);
        toEmailView = contentView.findViewById(R.id.tvToEmail);
        nextButton = contentView.findViewById(R.id.register_ok_btn);
        phoneEdit = contentView.findViewById(R.id.etInput);
        clearButton = contentView.findViewById(R.id.ivClear);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void showEmpty() {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (callback != null && !DeviceUtils.isNetworkAvailable(getContext())) {
            callback.setEnabledState(false);
        }
    }

    @Override
    public void showMessage(String message, boolean success) {
        LoadingDialog.getInstance(getContext()).dismiss();
        if (success && callback != null) {
            callback.showTitle(message);
        }
    }
}
