/*
 * Collects an account and password, lets the user pick a phone country code, and hands the result
 * to BindOtherAccount.bindAccount. Views are bound in onCreateView, then RegionLoader supplies the
 * country list and a default country. These build a drop-down picker whose adapter reports choices
 * back through onCountrySelected and onSelectionFinished. On confirm the input is validated, a
 * phone number that fits the selected country's rule gets a country prefix, and the account is
 * formatted before submission. The activity can also preload credentials for automatic submission
 * on resume, ask for a phone-specific error dialog, and clear the inputs.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.CountryPickerPopup;

import region.RegionLoader;

import app.util.CountryHelper;
import app.util.PasswordChecker;

import account2.CountryCodeAdapter;
import account2.CountrySelectListener;

import bytes.ByteUtils;

import common.DeviceUtils;

import java.util.HashMap;
import java.util.List;

public class BindOtherAccountFragment extends Fragment implements View.OnClickListener, CountrySelectListener {

    public View rootView;
    public EditText usernameInput, passwordInput;
    public BtnColorBK confirmButton;
    public TextView countryCodeView;
    public ButtonCheck countryCodeButton;
    public LinearLayout countryLayout;
    public RecyclerView countryRecycler;
    public CountryPickerPopup countryPopup;
    public CountryCodeAdapter countryAdapter;
    public RegionLoader countryHelper;
    /**
     * Country used to prefix phone numbers. It stays null until the loader callback or a picker
     * choice sets it, and while null no prefix is added.
     */
    public PhoneLocalResp selectedCountry;

    /**
     * Credentials set by the activity before this fragment resumes; both must be non-null to
     * trigger automatic submission.
     */
    public String pendingUsername;
    public String pendingPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bind_account_wechat, null);
        initUI();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pair is consumed once: the fields are filled and confirm is clicked through the
        // normal onClick path, so validation still applies. Both are then reset to null so a later
        // resume does not resubmit.
        if (pendingUsername != null && pendingPassword != null) {
            usernameInput.setText(pendingUsername);
            passwordInput.setText(pendingPassword);
            confirmButton.callOnClick();
            pendingUsername = pendingPassword = null;
        }
    }

    void initUI() {
        findViews();
        bindListeners();
        initCountryHelper();
        BaseActivity.translateViews((ViewGroup) rootView);
    }

    public final void findViews() {
        usernameInput = rootView.findViewById(R.id.username);
        passwordInput = rootView.findViewById(R.id.password);
        confirmButton = rootView.findViewById(R.id.confirm);
        countryCodeView = rootView.findViewById(R.id.tv_country_tel);
        countryCodeButton = rootView.findViewById(R.id.btn_country_tel_click);
        countryLayout = rootView.findViewById(R.id.layout_bind_account_country);
    }

    public final void initCountryHelper() {
        countryHelper = RegionLoader.getInstance(getContext());
        // The callback may arrive after onCreateView returns; until it does, countryPopup is null
        // and taps on the country row do nothing.
        countryHelper.load((list, phoneLocalResp, list1, countryBean) -> onCountryListLoaded(list, phoneLocalResp, list1, countryBean));
    }

    public final void bindListeners() {
        confirmButton.setOnClickListener(this);
        countryLayout.setOnClickListener(this::onCountryLayoutClick);
    }

    private void onCountryListLoaded(List countryList, PhoneLocalResp defaultCountry,
                                     List regionList, RegionBean region) {
        selectedCountry = defaultCountry;
        setupCountryPicker(countryList, defaultCountry);
    }

    /**
     * Button value 1 marks the picker as open, shown 20 pixels below the country row. The popup's
     * dismiss listener sets it back to 0, including when onSelectionFinished closes it.
     */
    private void onCountryLayoutClick(View view) {
        if (countryPopup != null) {
            countryPopup.showAsDropDown(countryLayout, 0, 20);
            countryCodeButton.setBtnValue(1);
        }
    }

    public final void setupCountryPicker(List<PhoneLocalResp> countryList, PhoneLocalResp defaultCountry) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View popupView = inflater.inflate(R.layout.item_register_pop, null);
        // The recycler must be found in the popup view before the adapter is attached further
        // down, or countryRecycler would still be null there.
        initCountryRecycler(popupView);

        countryPopup = new CountryPickerPopup.CountryPickerPopupBuilder(getContext())
                .setContentView(popupView)
                .setOnDismissListener(() -> resetCountryButton())
                .setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();

        // The adapter calls back into this fragment as its CountrySelectListener.
        countryAdapter = new CountryCodeAdapter(getContext(), countryList, this);
        countryAdapter.notifyDataSetChanged();
        countryRecycler.setAdapter(countryAdapter);

        countryCodeButton.setVisibility(View.VISIBLE);

        // Country items are keyed by their index so the default country's remark can look up a
        // display name. A null list leaves the map empty, and only the number is shown.
        List<CountryItem> countryItems = CountryHelper.Companion.getCountryItems();
        HashMap<String, CountryItem> countryMap = new HashMap<>();
        if (countryItems != null) {
            for (CountryItem item : countryItems) {
                countryMap.put(item.getIndex(), item);
            }
        }

        // Example: number "44" whose remark matches an item named "United Kingdom" shows
        // "44,United Kingdom". A missing remark, no match or an empty name shows just "44". A null
        // default leaves the text untouched, because onCountrySelected returns early.
        String displayText = null;
        if (defaultCountry != null) {
            displayText = defaultCountry.getCountryNum();
            if (!TextUtils.isEmpty(defaultCountry.getCountryRemark())) {
                CountryItem matched = countryMap.get(defaultCountry.getCountryRemark());
                if (matched != null && !TextUtils.isEmpty(matched.getName())) {
                    displayText = defaultCountry.getCountryNum() + "," + matched.getName();
                }
            }
        }
        onCountrySelected(defaultCountry, displayText);
    }

    private void resetCountryButton() {
        countryCodeButton.setBtnValue(0);
    }

    public final void initCountryRecycler(View popupView) {
        countryRecycler = popupView.findViewById(R.id.recycle_register_country);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        countryRecycler.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {
        // Other view ids or a failed validation do nothing; an earlier error message is hidden
        // only when validation passes.
        if (view.getId() == R.id.confirm && validateInput()) {
            rootView.findViewById(R.id.showError).setVisibility(View.GONE);
            String username = usernameInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // The prefix is added only when the loader supports phone accounts and the username
            // fits the selected country's rule: country number "44" and "7123456789" become
            // "44:7123456789". Other usernames are sent trimmed as typed.
            if (countryHelper.supportsPhoneAccount() && selectedCountry != null) {
                if (DeviceUtils.matchesPhoneRule(username, selectedCountry.getPhoneNumberRule())) {
                    username = String.format("%s:%s", selectedCountry.getCountryNum(), username);
                }
            }

            ((BindOtherAccount) getActivity()).bindAccount(ByteUtils.formatAccount(username), password);
        }
    }

    public final boolean validateInput() {
        // Checks run in order (username, password, password rules) and the first failure stops
        // them; spaces are removed entirely for the checks. The PasswordChecker branch returns
        // false without calling showError here.
        String username = usernameInput.getText().toString().trim().replace(" ", "");
        String password = passwordInput.getText().toString().trim().replace(" ", "");

        if (DeviceUtils.isStringEmpty(username)) {
            showError(FunSDK.TS("noempty_username"));
            return false;
        } else if (DeviceUtils.isStringEmpty(password)) {
            showError(FunSDK.TS("password_error2"));
            return false;
        } else if (!PasswordChecker.checkPasswordValid(getContext(), password, true)) {
            return false;
        } else {
            return true;
        }
    }

    public final void showError(String error) {
        rootView.findViewById(R.id.showError).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.showError)).setText(error);
    }

    public void setPendingCredentials(String username, String password) {
        this.pendingUsername = username;
        this.pendingPassword = password;
    }

    /**
     * Called by the activity for the -604000 reply. Returning true means this fragment handled it
     * with a dialog and by revealing the country row. Returning false lets the activity's generic
     * error handling run.
     */
    public boolean showPhonePasswordError() {
        String username = usernameInput.getText().toString().trim();
        if (countryHelper.supportsPhoneAccount()) {
            if (DeviceUtils.isPhoneNumber(username)) {
                AppDialogs.showSimpleConfirmDialog(
                        this.getContext(),
                        FunSDK.TS("TR_Phone_Number_Or_Password_Error"),
                        null
                );
                countryLayout.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCountrySelected(PhoneLocalResp country, String displayText) {
        // A null country is ignored entirely; an empty display text falls back to the bare country
        // number.
        if (country == null) {
            return;
        }
        selectedCountry = country;
        if (TextUtils.isEmpty(displayText)) {
            countryCodeView.setText(country.getCountryNum());
        } else {
            countryCodeView.setText(displayText);
        }
    }

    @Override
    public void onSelectionFinished() {
        if (countryPopup != null) {
            countryPopup.dismiss();
        }
    }

    /**
     * Clears only the text fields; the selected country and any pending credentials stay as they
     * are.
     */
    public void clearInputs() {
        usernameInput.setText("");
        passwordInput.setText("");
    }
}
