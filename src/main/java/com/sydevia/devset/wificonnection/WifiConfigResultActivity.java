/*
 * Runs the device's network configuration for one serial, SSID and password, and shows progress as
 * a 120-second countdown over a radar animation. initViews keeps the screen on, then findViews
 * starts the countdown timer before startWifiConfig reads the extras. startWifiConfig then asks
 * FunSDK to configure with a 120000 ms limit, so both clocks cover the same span. The outcome
 * arrives either as message 5127 in OnFunSDKResult or as the countdown reaching 0 in the handler.
 * Both paths stop the timer and the configuration, then post a negative code that either closes
 * the page or opens MainActivity and closes the other pages.
 */
package com.sydevia.devset.wificonnection;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.widget.RadarSearchLayout;

import bytes.ByteUtils;

import app.AppContext;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 配网结果界面
 */
public class WifiConfigResultActivity extends BaseActivity {
    // 当前界面控件
    public XTitleBar titleBar;
    public TextView tvSecond, tvCancel;
    public RadarSearchLayout radarLayout;
    public String devSn, wifiSsid, wifiPwd;
    /**
     * Seconds left. The timer posts this value and then decrements it, so it also drives the
     * on-screen label.
     */
    public int countdown = 120;
    public Timer timer;
    public AnimatorSet animatorSet;
    /**
     * Holds the configuration reported on success, parsed from the SDK message and shared through
     * DataCenter.
     */
    public SDK_CONFIG_NET_COMMON_V2 netCommonConfig;


    /**
     * These keys must match the ones read in startWifiConfig.
     */
    public static void start(Activity activity, String sn, String wifiSsid, String wifiPwd) {
        Intent intent = new Intent(activity, WifiConfigResultActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("wifiSsid", wifiSsid);
        intent.putExtra("wifiPwd", wifiPwd);
        activity.startActivity(intent);
    }

    @Override
    public void onPageEvent(int i) {
        if(R.id.quick_config_result_cancel == i){
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Result of the configuration started in startWifiConfig. A non-negative arg1 is
            // treated as connected; a negative one is an error code.
            case 5127: {
                if (msg.arg1 >= 0) {
                    // An arg1 of exactly 1 is ignored, and the countdown keeps running.
                    if (msg.arg1 == 1) {
                        return 0;
                    }

                    // Stopping the timer here keeps a later tick from reaching 0 and running the
                    // timeout path after success.
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    netCommonConfig = new SDK_CONFIG_NET_COMMON_V2();
                    // Fills the struct's fields from the raw payload bytes.
                    ByteUtils.bytesToObject(netCommonConfig, msgContent.pData);

                    DataCenter.getInstance().setNetConfig(netCommonConfig);

                    if (isVietnamese()) {
                        playAlarmSound(R.raw.connected_vita, FunSDK.TS("bullet_connected_en"), "");
                    } else if (isJapanese()) {
                        playAlarmSound(R.raw.connected_ja, FunSDK.TS("bullet_connected_en"), "");
                    } else {
                        playAlarmSound(R.raw.connected, FunSDK.TS("bullet_connected_en"), "");
                    }
                    // Here DevStopWifiConfig runs on a separate thread, while the timeout and
                    // onDestroy paths call it on the main thread.
                    new Thread() {
                        @Override
                        public void run() {
                            FunSDK.DevStopWifiConfig();
                        }
                    }.start();
                    radarLayout.setSearching(false);
                    // One second later, code -2 opens the main page.
                    handler.sendEmptyMessageDelayed(-2, 1000);
                } else {
                    // On error the timer is left running, so the countdown still reaches 0 and the
                    // timeout path later closes the page.
                    radarLayout.setSearching(false);
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                }
            }
            break;
            default:
                break;
        }
        return 0;
    }

    public final void initAnimator() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public final void startWifiConfig() {
        radarLayout.setSearching(true);
        devSn = getIntent().getStringExtra("sn");
        wifiSsid = getIntent().getStringExtra("wifiSsid");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        // The 120000 ms limit matches the 120-second countdown started in findViews.
        FunSDK.DevStartWifiConfig(getFunSdkId(), devSn, wifiSsid, wifiPwd, 120000);
        if (isVietnamese()) {
            playAlarmSound(R.raw.connecting_vita, FunSDK.TS("connecting_en"), "");
        } else if (isJapanese()) {
            playAlarmSound(R.raw.connectting_ja, FunSDK.TS("connecting_en"), "");
        } else {
            playAlarmSound(R.raw.connectting, FunSDK.TS("connecting_en"), "");
        }
    }

    public final void initListener() {

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * The task runs on a Timer thread, and handler moves each value onto the main thread. With
     * countdown at 120, no initial delay and a one-second period, the messages are 120, 119 and so
     * on down to 0, which is sent at the 120-second mark.
     */
    public final void startCountdown() {
        timer = new Timer();
        // sends the remaining seconds every second; 0 means timeout
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(countdown--);
            }
        }, 0, 1000);
    }

    public final void findViews() {

        titleBar = (XTitleBar) findViewById(R.id.quick_page_title);
        titleBar.setViewVisibility(XTitleBar.ViewPart.mRightIv, View.GONE);

        tvSecond = (TextView) findViewById(R.id.tvSecond);
        // Shows the starting value before the first tick arrives.
        tvSecond.setText(countdown + "'");

        tvCancel = (TextView) findViewById(R.id.quick_config_result_cancel);
        tvCancel.setOnClickListener(this);

        radarLayout = (RadarSearchLayout) findViewById(R.id.rect_loading);

        setViewVisibility2(R.id.quickConfigTextView, View.GONE);

        initAnimator();

        // The countdown starts here, before initViews calls startWifiConfig to begin the SDK
        // configuration.
        startCountdown();

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_config_result);

        // 保持屏幕处于唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Order matters: findViews creates the views and the timer that initListener and
        // startWifiConfig rely on.
        findViews();
        initListener();
        startWifiConfig();

    }

    // 0: timeout, -1: close the page, -2: connected, go to the main page
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only non-negative codes are countdown values that update the label. The codes -1 and
            // -2 come only from this class's own delayed messages.
            if (msg.what >= 0) {
                tvSecond.setText(msg.what + "'");
            }
            switch (msg.what) {
                case 0:
                    // Timeout: stops the timer so no negative values follow, stops the SDK
                    // configuration, then closes the page 2.5 seconds later through -1.
                    if (null != timer) {
                        timer.cancel();
                        timer = null;
                    }
                    FunSDK.DevStopWifiConfig();
                    if (isVietnamese()) {
                        playAlarmSound(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"), "");
                    } else if (isJapanese()) {
                        playAlarmSound(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"), "");
                    } else {
                        playAlarmSound(R.raw.connected_failed, FunSDK.TS("connected_failed"), "");
                    }
                    radarLayout.setSearching(false);
                    handler.sendEmptyMessageDelayed(-1, 2500);
                    // The failure is marked in AppContext, and the -1 step resets it before
                    // finishing.
                    AppContext.markFailed();
                    break;
                case -1:
                    AppContext.reset();
                    finish();
                    break;
                case -2:
                    AppContext.reset();
                    startPage(MainActivity.class);
                    // Closes the other pages through MyApplication, keeping the one whose name
                    // matches MainActivity's simple class name.
                    MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Leaving early through cancel or back also stops the timer, the radar and the SDK
        // configuration. After success or timeout, DevStopWifiConfig is called here a second time.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        radarLayout.setSearching(false);
        FunSDK.DevStopWifiConfig();
        super.onDestroy();
    }


}
