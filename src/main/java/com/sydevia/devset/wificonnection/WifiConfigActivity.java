/*
 * Collects the Wi-Fi password for one SSID and device serial, then hands them to
 * WifiConfigResultActivity, which runs the device's network configuration. The SSID and serial
 * arrive as intent extras from start, and initData fills the fields, prefilling any password saved
 * for that SSID. Pressing the route button starts a chain of permission requests: fine location
 * first, then nearby Wi-Fi devices on API 33 and above. checkWifiAndStartConfig runs only once the
 * last needed permission is granted. It rejects networks between 4900 and 5900 MHz; otherwise it
 * saves the typed password and replaces this page with the result page.
 */
package com.sydevia.devset.wificonnection;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.BaseActivity3;

import app.util.AccountInfo;

import alarm.push.PasswordStore;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;

import permission.DeviceInfo;

import loading.LoadingDialog;

public class WifiConfigActivity extends BaseActivity3 {

    public EditText etWifiSsid, etWifiPwd;
    public ButtonCheck btnShowPwd;
    public XTitleBar titleBar;
    public BtnColorBK btnRouteSet;
    public TextView tvConnectQuestion;
    public ImageView ivWifiDrop;
    public String wifiSsid, wifiPwd, devSn;


    /**
     * Both extras are read back in initData under these same keys, so the key strings must match.
     */
    public static void start(Activity activity, String SSID, String sn) {
        Intent intent = new Intent(activity, WifiConfigActivity.class);
        intent.putExtra("WIFI_SSID", SSID);
        intent.putExtra("current_sn", sn);
        activity.startActivity(intent);
    }

    /**
     * Must run before initData, which writes into each of these views.
     */
    public final void findViews() {
        etWifiSsid = findViewById(R.id.wifi);
        etWifiPwd = findViewById(R.id.wifi_psd);
        btnShowPwd = findViewById(R.id.psd_show);
        titleBar = findViewById(R.id.route_title);
        btnRouteSet = findViewById(R.id.btn_route_set);
        tvConnectQuestion = findViewById(R.id.connect_que);
        ivWifiDrop = findViewById(R.id.wifi_drop);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);
        findViews();
        initData();
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.btn_route_set) {
            // This only starts the permission chain; the configuration itself is reached through
            // onPermissionGranted.
            requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    public final void initData() {
        wifiSsid = getIntent().getStringExtra("WIFI_SSID");
        devSn = getIntent().getStringExtra("current_sn");
        // Looks up a password saved earlier under this SSID, so a network configured before opens
        // with its password already filled in.
        wifiPwd = PasswordStore.getInstance(this).getWifiPassword(this, wifiSsid);
        etWifiSsid.setText(wifiSsid);
        etWifiPwd.setText(wifiPwd);
        tvConnectQuestion.setVisibility(View.GONE);
        ivWifiDrop.setVisibility(View.GONE);
        btnRouteSet.setOnClickListener(this);
        btnShowPwd.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck v, boolean checkState) {
                // Passes the password field's id to the base class; the checked state is not used.
                WifiConfigActivity.this.togglePasswordVisibility(R.id.wifi_psd);
                return true;
            }
        });
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                WifiConfigActivity.this.finish();
            }
        });
        // Vietnamese and Japanese have their own prompt clips, and every other language uses the
        // default one.
        if (isVietnamese()){
            playAlarmSound(R.raw.input_psd_vita,FunSDK.TS("input_psd_en"),"");
        } else if (isJapanese()){
            playAlarmSound(R.raw.input_psd_ja,FunSDK.TS("input_psd_en"),"");
        }else {
            playAlarmSound(R.raw.input_psd,FunSDK.TS("input_psd_en"),"");
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPermissionResult(boolean isAllGranted, DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        // Each grant triggers the next step, so configuration starts only after location and, on
        // API 33+, nearby Wi-Fi devices are both granted. A denial does nothing.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(deviceInfo.permission)) {
            if (Build.VERSION.SDK_INT >= 33) {
                // Android 13+
                requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                // below Android 13
                checkWifiAndStartConfig();
            }
        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(deviceInfo.permission)) {
            checkWifiAndStartConfig();
        }
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }


    public final void checkWifiAndStartConfig() {
        // From API 21 on, the band is read from the current Wi-Fi info. Below that, a scan for the
        // SSID supplies the frequency.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int frequency = AccountInfo.getInstance(this).getWifiInfo().getFrequency();
            // 5 GHz networks are not supported
            if (frequency > 4900 && frequency < 5900) {
                Toast.makeText(this, FunSDK.TS("Frequency_support"), Toast.LENGTH_SHORT).show();
            } else {
                // The password is re-read from the field, so edits made after prefill are the ones
                // saved and sent. The SSID still comes from the intent, not from the SSID field.
                wifiPwd = etWifiPwd.getText().toString();
                PasswordStore.getInstance(this).saveWifiPassword(this, wifiPwd, wifiSsid);
                WifiConfigResultActivity.start(this, devSn, wifiSsid, wifiPwd);
                // Finishing removes this page, so going back from the result page does not return
                // here.
                finish();
            }
        } else {
            // The loading dialog shows while the scan runs and is dismissed in its callback.
            LoadingDialog.getInstance(this).show();
            // The SSID is trimmed only for the scan; the untrimmed value is what gets saved and
            // sent.
            AccountInfo.getInstance(this).scanWifi(wifiSsid.trim(), new AccountInfo.WifiScanCallback() {
                @Override
                public void onScanResult(ScanResult scanResult) {
                    LoadingDialog.getInstance(WifiConfigActivity.this).dismiss();
                    // On a null result the dialog has already closed and nothing else happens, so
                    // the user can press the button again.
                    if (scanResult != null) {
                        int frequency = scanResult.frequency;
                        if (frequency > 4900 && frequency < 5900) {
                            Toast.makeText(WifiConfigActivity.this, FunSDK.TS("Frequency_support"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        wifiPwd = etWifiPwd.getText().toString();
                        PasswordStore.getInstance(WifiConfigActivity.this).saveWifiPassword(WifiConfigActivity.this, wifiPwd, wifiSsid);
                        WifiConfigResultActivity.start(WifiConfigActivity.this, devSn, wifiSsid, wifiPwd);
                        finish();
                    }
                }
            });
        }
    }

}
