/*
 * Runs the forgot-password flow as one screen that swaps four fragments inside the
 * fl_forget_content container: a phone or email entry page, a verification-code page, and a
 * new-password page. The step field records which page is in front: 0 for entry, 1 for code, 2 for
 * new password. The back key and the title bar's left button both go through handleBackStep, which
 * uses step and phoneMode to choose the previous page. The fragments report back through the
 * ConfigView2 methods: showTitle moves to the code page, showPair moves to the password page, and
 * showSaved steps back. The RegionListLoader created at start decides, through
 * onPhoneSupportChecked, whether the phone page or the email page opens first.
 */
package com.sydevia.activity.account.forget.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import account.RegionListLoader;
import app.device.view.ConfigView2;
import common.DeviceUtils;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements ConfigView2 {

    public XTitleBar titleBar;

    /**
     * Created in initPresenter while the helper dialog is showing; onPhoneSupportChecked dismisses
     * that dialog and picks the first page.
     */
    public RegionListLoader presenter;
    /**
     * 0 = phone or email entry, 1 = verification code, 2 = new password; each show method sets it
     * and handleBackStep reads it.
     */
    public int step;

    public ForgetByPhoneFragment phoneFragment;
    public ForgetByEmailFragment emailFragment;
    public ForgetSetVerificationFragment verificationFragment;
    public ForgetSetPasswordFragment setPasswordFragment;
    /**
     * True after showPhoneFragment and false after showEmailFragment. It is handed to the code and
     * password fragments so they call the matching phone or email request, and back navigation
     * uses it to return to the right entry page.
     */
    public boolean phoneMode = false;

    /**
     * Last value from onPhoneSupportChecked or setEnabledState; the email page receives it through
     * setToPhoneVisible, and refreshState applies it again.
     */
    public boolean deviceReady;

    @Override
    public void initViews(Bundle bundle) {
        setContentView(R.layout.activity_account_forget);
        // The title bar must be looked up before initTitleBarListener attaches its click handler,
        // or that call would dereference a null field.
        initTitleBar();
        initTitleBarListener();
        initPresenter();
    }

    /**
     * 设置初始化
     */
    public final void initPresenter() {
        getHelper().show();
        presenter = new RegionListLoader(this);
    }

    public final void initTitleBar() {
        titleBar = findViewById(R.id.forget_page_title);
    }

    /**
     * 设置标题栏的监听
     */
    public final void initTitleBarListener() {
        titleBar.setLeftTvClick(this::handleBackStep);
    }

    /**
     * Trace: from the password page (step 2) it hides that page and reopens the code page. From
     * the code page (step 1) it returns to whichever entry page phoneMode names. On the entry
     * page, or for any other value, it closes the activity.
     */
    public final void handleBackStep() {
        switch (step) {
            case 1:
                hideVerificationFragment();
                if (phoneMode) {
                    showPhoneFragment();
                } else {
                    showEmailFragment();
                }
                break;
            case 2:
                hideSetPasswordFragment();
                // Passing null keeps the code page's stored account, because its setAccountInfo
                // ignores an empty account and so does not restart the resend countdown.
                showVerificationFragment(null);
                break;
            case 0:
            default:
                finish();
                break;
        }
    }

    /**
     * 显示输入手机号码界面
     */
    public final void showPhoneFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        // Each fragment is built once and reused, so fields set on it earlier survive hide and
        // show cycles.
        if (phoneFragment == null)
            phoneFragment = new ForgetByPhoneFragment(this);

        // The tag lookup decides between adding and showing, so each fragment is added to the
        // container at most once. A fragment that is already added is only shown if it is hidden.
        if (manager.findFragmentByTag(ForgetByPhoneFragment.class.getName()) == null) {
            // commitAllowingStateLoss does not throw if the activity state was already saved; in
            // that case the change may not be restored later.
            ts.add(R.id.fl_forget_content, phoneFragment, ForgetByPhoneFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (phoneFragment.isHidden())
                ts.show(phoneFragment).commitAllowingStateLoss();
        }
        // Both entry pages count as step 0, so pressing back from either one finishes the
        // activity.
        step = 0;

        phoneMode = true;
        titleBar.setLeftTitleText("");
    }

    /**
     * 隐藏输入手机号码界面
     */
    public final void hidePhoneFragment() {
        if (phoneFragment == null) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);

        // 执行隐藏
        if (!phoneFragment.isHidden()) {
            ts.hide(phoneFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 显示输入验证码界面
     *
     * @param account 账号
     */
    public final void showVerificationFragment(String account) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (verificationFragment == null)
            verificationFragment = new ForgetSetVerificationFragment(this);

        if (manager.findFragmentByTag(ForgetSetVerificationFragment.class.getName()) == null) {
            ts.add(R.id.fl_forget_content, verificationFragment, ForgetSetVerificationFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (verificationFragment.isHidden())
                ts.show(verificationFragment).commitAllowingStateLoss();
        }
        // Called right after the asynchronous commit. If the fragment is not added yet it only
        // stores the values, and its own view creation later uses them to start the countdown.
        verificationFragment.setAccountInfo(account, phoneMode);
        step = 1;

        titleBar.setLeftTitleText("");
    }

    /**
     * 隐藏输入验证码界面
     */
    public final void hideVerificationFragment() {
        if (verificationFragment == null) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        // 执行隐藏
        if (!verificationFragment.isHidden()) {
            ts.hide(verificationFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 显示输入邮箱界面
     */
    public final void showEmailFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (emailFragment == null)
            emailFragment = new ForgetByEmailFragment(this);
        if (manager.findFragmentByTag(ForgetByEmailFragment.class.getName()) == null) {
            ts.add(R.id.fl_forget_content, emailFragment, ForgetByEmailFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (emailFragment.isHidden())
                ts.show(emailFragment).commitAllowingStateLoss();
        }
        // Whether the email page offers a switch to phone follows the last deviceReady value.
        emailFragment.setToPhoneVisible(deviceReady);
        step = 0;
        phoneMode = false;
        titleBar.setLeftTitleText("");
    }

    /**
     * 隐藏输入邮箱界面
     */
    public final void hideEmailFragment() {
        if (emailFragment == null) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        // 执行隐藏
        if (!emailFragment.isHidden()) {
            ts.hide(emailFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 显示输入新密码界面
     *
     * @param userName    用户名称
     * @param accountText 账户账号
     */
    public final void showSetPasswordFragment(String userName, String accountText) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (setPasswordFragment == null)
            setPasswordFragment = new ForgetSetPasswordFragment(this);
        if (manager.findFragmentByTag(ForgetSetPasswordFragment.class.getName()) == null) {
            ts.add(R.id.fl_forget_content, setPasswordFragment, ForgetSetPasswordFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (setPasswordFragment.isHidden())
                ts.show(setPasswordFragment).commitAllowingStateLoss();
        }
        setPasswordFragment.setAccountInfo(userName, accountText, phoneMode);
        // The password page is always step 2, so back from it returns to the code page.
        step = 2;

        titleBar.setLeftTitleText("");
    }

    /**
     * 隐藏输入新密码界面
     */
    public final void hideSetPasswordFragment() {
        if (setPasswordFragment == null)
            return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ts = manager.beginTransaction();
        ts.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        // 执行隐藏
        if (!setPasswordFragment.isHidden()) {
            ts.hide(setPasswordFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onPhoneSupportChecked(boolean visible) {
        getHelper().dismiss();
        // Stored before branching, so the email page shown by either branch below sees the new
        // value.
        deviceReady = visible;
        if (visible) {
            // Phone is supported and the network is up, so the phone page opens. Phone is
            // supported but there is no network, so the email page opens with the phone switch
            // available. Phone is not supported, so the email page opens without it.
            if (DeviceUtils.isNetworkAvailable(this)) {
                switchToPhone();
            } else {
                setEnabledState(true);
            }
        } else {
            setEnabledState(false);
        }
    }

    @Override
    public void setEnabledState(boolean visible) {
        // Records the flag and always ends on the email page, hiding the phone page first if it
        // exists.
        deviceReady = visible;
        hidePhoneFragment();
        showEmailFragment();
    }

    public void switchToPhone() {
        hideEmailFragment();
        showPhoneFragment();
    }

    @Override
    public void showTitle(String title) {
        // The title value is the account that the code page displays and verifies.
        hidePhoneFragment();
        hideEmailFragment();
        showVerificationFragment(title);
    }

    @Override
    public void showSaved() {
        // Used by the code page's retry text and timeout dialog. From step 1 it returns to the
        // entry page, where a new code can be requested.
        handleBackStep();
    }

    @Override
    public void showPair(String userName, String accountText) {
        // Hiding the code page fires its onHiddenChanged, which stops its resend countdown before
        // the password page opens.
        hideVerificationFragment();
        showSetPasswordFragment(userName, accountText);
    }

    public void refreshState() {
        setEnabledState(deviceReady);
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPageEvent(int pageIndex) {

    }

    /**
     * 处理返回按钮
     */
    @Override
    public void onBackPressed() {
        // Back goes through the same page stack as the title button, instead of closing the
        // activity at once.
        handleBackStep();
    }
}
