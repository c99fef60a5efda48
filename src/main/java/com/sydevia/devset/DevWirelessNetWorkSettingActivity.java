/*
 * Lets the user pick a nearby network for the current device. initViews builds the list and starts
 * a scan on the task executor, whose filtered results are posted back to the main thread into the
 * adapter. A row tap stores the chosen ScanResult in selectedScanResult and fills in its name and
 * saved password. The set button checks that state and then calls startConfig, which starts the
 * result screen under request code 1. An OK result closes this screen.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.sydevia.activity.adddevice.QuickConfigResultActivity;
import com.sydevia.dialog.AppDialogs;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;

import alarm.push.PasswordStore;
import app.ui.adapter.WifiListAdapter;
import app.util.AccountInfo;
import executor.TaskExecutor;

/**
 * Wireless network settings of a device: lists the 2.4 GHz Wi-Fi networks around, takes the chosen
 * network's password and hands on to QuickConfigResultActivity (as RouteSettingActivity.startConfigActivity
 * does), whose branch for this caller sends the current device onto that network.
 */
public class DevWirelessNetWorkSettingActivity extends BaseActivity implements WifiListAdapter.OnWifiClickListener {
    public WifiListAdapter wifiAdapter;
    public AccountInfo wifiHelper;
    public ScanResult selectedScanResult;
    public TextView wifiNameText;
    public EditText wifiPasswordEdit;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_wireless_network_setting);
        ((XTitleBar) findViewById(R.id.wireless_title)).setLeftClick(this::finish);
        wifiNameText = findViewById(R.id.wifi_name);
        wifiPasswordEdit = findViewById(R.id.wifi_psd);
        findViewById(R.id.btn_route_set).setOnClickListener(this);
        RecyclerView list = findViewById(R.id.wifi_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        wifiAdapter = new WifiListAdapter(null, this);
        wifiAdapter.setOnWifiClickListener(this);
        list.setAdapter(wifiAdapter);
        wifiHelper = AccountInfo.getInstance(this);
        scanWifiNetworks();
    }

    /** Scans off the main thread and lists the named 2.4 GHz networks, as RouteSettingActivity's picker does. */
    public final void scanWifiNetworks() {
        TaskExecutor.getInstance().startTask(new Thread() {
            public void run() {
                wifiHelper.startScan(DevWirelessNetWorkSettingActivity.this, 2, 2 * 1000);
                ArrayList<ScanResult> filteredResults = new ArrayList<>();
                for (ScanResult result : wifiHelper.getScanResults()) {
                    // Networks with an empty name and any frequency strictly between 4900 and 5900
                    // MHz are dropped: a 5180 MHz network is skipped, a 2437 MHz one is kept.
                    if (!"".equals(result.SSID) && !(result.frequency > 4900 && result.frequency < 5900)) {
                        filteredResults.add(result);
                    }
                }
                // The adapter is only touched on the main thread, so the finished list is posted
                // through a main-looper Handler. Each scan builds a fresh list.
                new Handler(Looper.getMainLooper()).post(() -> wifiAdapter.setWifiList(filteredResults));
            }
        }, 1);
    }

    @Override
    public void onWifiClick(int position) {
        // A null result leaves selectedScanResult null and the fields unchanged, so the set button
        // then asks for a network again.
        selectedScanResult = wifiAdapter.getScanResult(position);
        if (selectedScanResult != null) {
            wifiNameText.setText(selectedScanResult.SSID);
            // Refills the password that startConfig saved for this SSID on an earlier attempt.
            wifiPasswordEdit.setText(PasswordStore.getInstance(this).getWifiPassword(this, selectedScanResult.SSID));
        }
    }

    @Override
    public void onPageEvent(int id) {
        if (id != R.id.btn_route_set) {
            return;
        }
        // Checks run in order: no network shows a tip, an empty password asks for confirmation,
        // and only the confirm button then goes on to startConfig.
        if (selectedScanResult == null) {
            AppDialogs.showTipDialog(this, FunSDK.TS("Choose_router_network"), null);
        } else if (StringUtils.isStringNULL(wifiPasswordEdit.getText().toString().trim())) {
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_WiFi_Pwd_Is_Empty_Tips"), v -> startConfig(), null);
        } else {
            startConfig();
        }
    }

    /** Hands the network on with the extras RouteSettingActivity.startConfigActivity puts, for the current device. */
    public final void startConfig() {
        String password = wifiPasswordEdit.getText().toString();
        // Saved before the result screen starts, so the password is remembered even when that
        // screen does not succeed.
        PasswordStore.getInstance(this).saveWifiPassword(this, password, selectedScanResult.SSID);
        Intent intent = new Intent(this, QuickConfigResultActivity.class);
        intent.putExtra("WifiName", selectedScanResult.SSID);
        intent.putExtra("wifiResult", selectedScanResult);
        intent.putExtra("wifiDhcp", wifiHelper.getDhcpInfo());
        intent.putExtra("password", password);
        intent.putExtra("connectSn", getDevId());
        intent.putExtra("fromActivity", DevWirelessNetWorkSettingActivity.class.getSimpleName());
        // The network goes to the current device itself, not to a new camera or one behind its hotspot.
        intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
        intent.putExtra("linkDeviceByAP", false);
        // Request code 1 is the value onActivityResult matches.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device is on the new network once the result screen saved it.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Any other result, such as a cancel, keeps this screen open so another network can be
            // picked.
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
