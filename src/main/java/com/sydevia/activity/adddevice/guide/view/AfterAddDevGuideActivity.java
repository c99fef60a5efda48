/*
 * Runs the two-step guide shown after a device is added: a recording-mode step, then a push-alarm
 * step, both hosted as fragments in one container. The intent's devId is bound to each fragment
 * and set as the current device, and an intent flag can skip straight to the push step. The shared
 * complete button dispatches to whichever fragment is visible. The fragments call back through
 * PlaybackListener: onNext swaps in the push step, and onPrevious logs the device out and returns
 * to the main screen.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.AppDialogs;

import ui.listener.PlaybackListener;

/**
 * 添加设备完成后的指导页面，用于引导用户设置录像计划和设置推送
 */
public class AfterAddDevGuideActivity extends BaseActivity implements PlaybackListener {

    public String devId;
    public XTitleBar titleBar;
    public BtnColorBK completeButton;
    public FragmentManager fragmentManager;
    public DevAlarmSetGuideFragment alarmSetFragment;
    public DevRecordSetGuideFragment recordSetFragment;

    @Override
    public void initContent() {
        setContentView(R.layout.activity_after_add_dev_guide);
        initViews();
        initData();
    }

    public final void initViews() {
        completeButton = findViewById(R.id.btn_guide_complete);
        completeButton.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        titleBar = findViewById(R.id.xtb_after_add_dev_guide);
        // Tapping the title bar's left control only finishes this activity, without the logout and
        // return to MainActivity that onPrevious performs.
        titleBar.setLeftClick(this::closeGuide);
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // devId is read before either fragment is created, because each fragment binds to it when
        // it is first built.
        devId = intent.getStringExtra("devId");
        DataCenter.getInstance().setCurrentDeviceId(devId);
        // When isJustShowAlarmSet is true, the recording step is never built, so recordSetFragment
        // stays null and onPageEvent only reaches the push branch.
        boolean isJustSwitch = intent.getBooleanExtra
                ("isJustShowAlarmSet", false);
        if (isJustSwitch) {
            showAlarmSetFragment();
        } else {
            showRecordSetFragment();
        }
    }

    public final void showRecordSetFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is created once and reused. The tag lookup stops the same fragment from
        // being added twice; an existing hidden one is shown instead.
        if (recordSetFragment == null) {
            recordSetFragment = new DevRecordSetGuideFragment(this);
            recordSetFragment.bindDevice(devId);
        }
        if (fragmentManager.findFragmentByTag(DevRecordSetGuideFragment.class.getName()) == null) {
            transaction.add(R.id.after_add_dev_guide_content, recordSetFragment,
                    DevRecordSetGuideFragment.class.getName()).commitAllowingStateLoss();
        } else if (recordSetFragment.isHidden()){
            transaction.show(recordSetFragment).commitAllowingStateLoss();
        }
    }

    public final void showAlarmSetFragment() {
        // The complete button's label changes here because this is the last step.
        completeButton.setText(FunSDK.TS("Done"));
        // Hiding the recording fragment instead of removing it keeps its instance. Its isVisible
        // then turns false, so onPageEvent routes the button to the push step.
        if (recordSetFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            transaction.hide(recordSetFragment).commitAllowingStateLoss();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (alarmSetFragment == null) {
            alarmSetFragment = new DevAlarmSetGuideFragment(this);
            alarmSetFragment.bindDevice(devId);
        }
        if (fragmentManager.findFragmentByTag(DevAlarmSetGuideFragment.class.getName()) == null) {
            transaction.add(R.id.after_add_dev_guide_content, alarmSetFragment,
                    DevAlarmSetGuideFragment.class.getName()).commitAllowingStateLoss();
        } else if (alarmSetFragment.isHidden()) {
            transaction.show(alarmSetFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.btn_guide_complete) {
            // Storage states 2 and 1 each ask for confirmation and save only when confirmed; any
            // other state saves at once. For example, state 1 shows the no-SD-card tip with a
            // buy-cloud hint, then calls saveRecordMode on confirm.
            if (recordSetFragment != null && recordSetFragment.isVisible()) {
                //录像配置
                if (recordSetFragment.getStorageState() == 2) {
                    AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("TR_Storage_Error"),
                            view -> recordSetFragment.saveRecordMode());
                } else if (recordSetFragment.getStorageState() == 1) {
                    AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("TR_No_SD_Card_Could_Buy_Cloud_Tips"),
                            view -> recordSetFragment.saveRecordMode());
                } else {
                    recordSetFragment.saveRecordMode();
                }
            } else if (alarmSetFragment != null && alarmSetFragment.isVisible()) {
                //推送设置，注意保存前，选择了关闭，提示用户确认，选择开启时不提示
                if (!alarmSetFragment.isPushEnabled()) {
                    AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_No_Push_Tips"),
                            view -> alarmSetFragment.applyPushSetting(), null);
                } else {
                    alarmSetFragment.applyPushSetting();
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onWindowFocusChanged(boolean state) {
    }

    @Override
    public void onPrevious() {
        // Called from the push fragment's onStateChanged. The device session is logged out before
        // MainActivity opens, then MyApplication is asked to finish every activity except
        // MainActivity.
        FunSDK.DevLogout(getFunSdkId(), getDevId(), 0);
        startPage(MainActivity.class);
        MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
    }

    @Override
    public void onNext() {
        // Called by the recording fragment when onToggleChanged reports failure or when
        // onLevelChanged fires; it moves the guide to the push step.
        showAlarmSetFragment();
    }

    private void closeGuide() {
        finish();
    }
}
