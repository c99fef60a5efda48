/*
 * Hosts the sign-up flow's account-entry step: a phone or e-mail form, and a verification-code
 * fragment, swapped inside one container. step and isPhoneRegister record the current screen, and
 * handleBack uses them to choose where back goes. The fragments report through RegisterCallback: a
 * submitted account shows the verification fragment, and an entered code opens
 * RegisterSetPwdActivity. The first form is chosen once the region presenter calls onRegionResult.
 */
package com.sydevia.activity.account.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import app.util.ConnectivityUtils;

import contract.RegisterCallback;

import register.RegionListPresenter;

public class RegisterAccountActivity extends BaseActivity implements RegisterCallback {
    public boolean isAgreed;
    public XTitleBar titleBar;
    /**
     * 0 is a phone or e-mail form and 1 is the verification fragment. handleBack maps 2 to
     * re-showing the verification fragment and any other value to finishing.
     */
    public int step = 0;
    public boolean isPhoneRegister = false;
    public RegisterByPhoneFragment phoneFragment = null;
    public RegisterByEmailFragment emailFragment = null;
    public RegisterSetVerificationFragment verificationFragment = null;
    public RegionListPresenter presenter = null;

    /**
     * The title bar, system back and onBackRequested all come here. From step 1 it returns to the
     * form that was in use, chosen by isPhoneRegister; from step 0 it closes the activity.
     */
    public final void handleBack() {
        int i = this.step;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    showVerificationFragment(null);
                    return;
                } else {
                    finish();
                    return;
                }
            }
            hideVerificationFragment();
            if (this.isPhoneRegister) {
                showPhoneFragment();
                return;
            } else {
                showEmailFragment();
                return;
            }
        }
        finish();
    }

    public final void showEmailFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransactionM = supportFragmentManager.beginTransaction();
        fragmentTransactionM.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // Each fragment is created once and reused. The class-name tag tells whether it has
        // already been added to the container, so it is shown again instead of added twice.
        if (this.emailFragment == null) {
            this.emailFragment = new RegisterByEmailFragment(this);
        }
        if (supportFragmentManager.findFragmentByTag(RegisterByEmailFragment.class.getName()) != null) {
            if (this.emailFragment.isHidden()) {
                // commitAllowingStateLoss lets the switch go through even after state has been
                // saved, where commit() would throw.
                fragmentTransactionM.show(this.emailFragment).commitAllowingStateLoss();
            }
        } else {
            fragmentTransactionM.add(R.id.fl_register_content, this.emailFragment, RegisterByEmailFragment.class.getName()).commitAllowingStateLoss();
        }
        // The phone switch on the e-mail form is visible only when isAgreed is true.
        this.emailFragment.setPhoneSwitchVisible(this.isAgreed);
        this.step = 0;
        this.isPhoneRegister = false;
        this.titleBar.setLeftTitleText("");
    }

    public final void hideEmailFragment() {
        if (this.emailFragment == null) {
            return;
        }
        FragmentTransaction fragmentTransactionM = getSupportFragmentManager().beginTransaction();
        fragmentTransactionM.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // Returns early if the fragment is already hidden, and the transaction is then left
        // uncommitted.
        if (this.emailFragment.isHidden()) {
            return;
        }
        fragmentTransactionM.hide(this.emailFragment).commitAllowingStateLoss();
    }

    public final void showPhoneFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransactionM = supportFragmentManager.beginTransaction();
        fragmentTransactionM.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (this.phoneFragment == null) {
            this.phoneFragment = new RegisterByPhoneFragment(this);
        }
        if (supportFragmentManager.findFragmentByTag(RegisterByPhoneFragment.class.getName()) != null) {
            if (this.phoneFragment.isHidden()) {
                fragmentTransactionM.show(this.phoneFragment).commitAllowingStateLoss();
            }
        } else {
            fragmentTransactionM.add(R.id.fl_register_content, this.phoneFragment, RegisterByPhoneFragment.class.getName()).commitAllowingStateLoss();
        }
        this.step = 0;
        this.isPhoneRegister = true;
        this.titleBar.setLeftTitleText("");
    }

    public final void hidePhoneFragment() {
        if (this.phoneFragment == null) {
            return;
        }
        FragmentTransaction fragmentTransactionM = getSupportFragmentManager().beginTransaction();
        fragmentTransactionM.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);
        if (this.phoneFragment.isHidden()) {
            return;
        }
        fragmentTransactionM.hide(this.phoneFragment).commitAllowingStateLoss();
    }

    /**
     * account is passed to updatePhoneNumber on every call, including null when coming back from step
     * 2. Sets step to 1.
     */
    public final void showVerificationFragment(final String account) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransactionM = supportFragmentManager.beginTransaction();
        fragmentTransactionM.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (this.verificationFragment == null) {
            this.verificationFragment = new RegisterSetVerificationFragment(this);
        }
        if (supportFragmentManager.findFragmentByTag(RegisterSetVerificationFragment.class.getName()) != null) {
            if (this.verificationFragment.isHidden()) {
                fragmentTransactionM.show(this.verificationFragment).commitAllowingStateLoss();
            }
        } else {
            fragmentTransactionM.add(R.id.fl_register_content, this.verificationFragment, RegisterSetVerificationFragment.class.getName()).commitAllowingStateLoss();
        }
        // With a null account this is a plain re-show from step 2, and the fragment gets null as
        // its number.
        this.verificationFragment.updatePhoneNumber(account);
        this.step = 1;
        this.titleBar.setLeftTitleText("");
    }

    public final void hideVerificationFragment() {
        if (this.verificationFragment == null) {
            return;
        }
        FragmentTransaction fragmentTransactionM = getSupportFragmentManager().beginTransaction();
        fragmentTransactionM.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (this.verificationFragment.isHidden()) {
            return;
        }
        fragmentTransactionM.hide(this.verificationFragment).commitAllowingStateLoss();
    }

    /**
     * Always ends on the email fragment and hides the phone one. agreed only changes whether the phone
     * switch is visible.
     */
    @Override
    public void setAgreed(boolean agreed) {
        this.isAgreed = agreed;
        hidePhoneFragment();
        showEmailFragment();
    }

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_account_register);
        bindViews();
        setupTitleBar();
        // Order matters: setupTitleBar needs titleBar from bindViews, and the presenter's callback
        // calls show*Fragment, which uses titleBar.
        initPresenter();
    }

    public final void bindViews() {
        this.titleBar = (XTitleBar) findViewById(R.id.register_page_title);
    }

    public final void setupTitleBar() {
        this.titleBar.setLeftTvClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                RegisterAccountActivity.onTitleBarBack(RegisterAccountActivity.this);
            }
        });
    }

    public static void onTitleBarBack(RegisterAccountActivity activity) {
        activity.handleBack();
    }

    public final void initPresenter() {
        // The progress shown here is dismissed in onRegionResult.
        getHelper().show();
        this.presenter = new RegionListPresenter(this);
    }

    @Override
    public void onBackRequested() {
        handleBack();
    }

    @Override
    public void onAccountSubmitted(String account) {
        // Both forms are hidden because only one may be showing, and hiding one that is absent or
        // already hidden does nothing.
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(account);
    }

    @Override
    public void onRegionResult(boolean loaded) {
        getHelper().dismiss();
        // Three outcomes: loaded on a Chinese locale opens the phone form; loaded elsewhere opens
        // the e-mail form with the phone switch; not loaded opens the e-mail form without it.
        this.isAgreed = loaded;
        if (loaded) {
            if (ConnectivityUtils.isChineseLocale(this)) {
                showPhoneRegister();
                return;
            } else {
                setAgreed(true);
                return;
            }
        }
        setAgreed(false);
    }

    public void showPhoneRegister() {
        hideEmailFragment();
        showPhoneFragment();
    }

    @Override
    public void onVerificationCodeEntered(String account, String code) {
        RegisterSetVerificationFragment registerSetVerificationFragment = this.verificationFragment;
        if (registerSetVerificationFragment != null) {
            // The countdown is stopped before the password screen opens. This activity stays on
            // the back stack underneath.
            registerSetVerificationFragment.stopCountdown();
        }
        Intent intent = new Intent(this, (Class<?>) RegisterSetPwdActivity.class);
        intent.putExtra("accountName", account);
        intent.putExtra("code", code);
        intent.putExtra("isRegisterByPhoneNum", this.isPhoneRegister);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onPageEvent(int i) {
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        return null;
    }

    public void refreshAgreement() {
        // Re-applies the stored flag, which always brings back the e-mail form and hides the phone
        // form.
        setAgreed(this.isAgreed);
    }
}
