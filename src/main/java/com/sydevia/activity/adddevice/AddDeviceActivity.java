/*
 * Lets the user choose how to add a device: LAN search, quick config, 4G, AP mode, QR scan, or a
 * direct AP connection. It asks for the multicast permission at startup. Once that is granted, it
 * holds a Wi-Fi multicast lock and re-acquires it whenever connectivity changes. The direct-AP
 * path goes through the location and nearby-Wi-Fi permissions to SearchDevApActivity. On a
 * successful result it requests the device's SystemInfo config. Errors from that request are
 * either retried through a password dialog after a delay or sent to ErrorManager.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;

import app.errors.BaseActivity3;
import app.errors.ErrorManager;
import loading.LoadingDialog;
import permission.DeviceInfo;

import java.util.Locale;

/**
 * 添加设备方式选择页面
 */
public class AddDeviceActivity extends BaseActivity3 {

    // views
    public XTitleBar titleBar;
    /**
     * One row per add method; each row's id picks the branch in onPageEvent.
     */
    public ListSelectItem quickConfigItem, fourGItem, apItem, lanItem, qrCodeItem, connectByApItem;
    /**
     * Rows hidden behind the "more" toggle, which is only set up for non-Chinese locales.
     */
    public LinearLayout hiddenLayout;

    // receivers
    public ConnectivityChangeReceiver connectivityReceiver;
    /**
     * Created and acquired only after the multicast permission is granted; re-acquired on
     * connectivity change and released in onDestroy.
     */
    public WifiManager.MulticastLock multicastLock;

    public static XTitleBar getTitleBar(AddDeviceActivity activity) {
        return activity.titleBar;
    }

    public static LinearLayout getHiddenLayout(AddDeviceActivity activity) {
        return activity.hiddenLayout;
    }

    public static void requestSystemInfo(AddDeviceActivity activity) {
        activity.requestSystemInfo();
    }

    public static WifiManager.MulticastLock getMulticastLock(AddDeviceActivity activity) {
        return activity.multicastLock;
    }

    /**
     * Releases and re-acquires the lock on each connectivity broadcast, so the lock is held again
     * after the network changes.
     */
    public class ConnectivityChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION) && multicastLock != null) {
                multicastLock.release();
                multicastLock.acquire();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Negative arg1 is an error code: -11301 and -11318 lead to the password input dialog,
        // -11302 to the password error dialog, both after 2000 ms, and any other code dismisses
        // the loading helper and goes to ErrorManager.
        if (msg.arg1 < 0) {
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                new Handler().postDelayed(new DevicePasswordInputRetry(this, msg), 2000);
            } else if (msg.arg1 == -11302) {
                new Handler().postDelayed(new DevicePasswordErrorRetry(this, msg), 2000);
            } else {
                getHelper().dismiss();
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            }
            return 0;
        } else {
            // For message id 5128 the helper is dismissed, and only a reply named "SystemInfo"
            // opens route setting in AP config network mode.
            if (msg.what == 5128) {
                getHelper().dismiss();
                if ("SystemInfo".equals(msgContent.str)) {
                    Intent intent = new Intent(this, RouteSettingActivity.class);
                    intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
                    startActivity(intent);
                }
            }
        }
        return 0;
    }
    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device);
        initViews();
        initTitleBarListener();
        // The multicast permission is requested after the views exist, so the lock can be acquired
        // as soon as it is granted.
        requestMulticastPermission();
    }

    // init views and listeners
    public final void initViews() {
        titleBar = findViewById(R.id.add_device_title);
        quickConfigItem = findViewById(R.id.lis_add_by_quick_config);
        fourGItem = findViewById(R.id.lis_add_by_4g);
        apItem = findViewById(R.id.lis_add_by_ap);
        lanItem = findViewById(R.id.lis_add_by_lan);
        qrCodeItem = findViewById(R.id.lis_add_by_scan_qr_code);
        connectByApItem = findViewById(R.id.lis_connect_by_ap);
        hiddenLayout = findViewById(R.id.ll_need_hide);

        quickConfigItem.setOnClickListener(this);
        lanItem.setOnClickListener(this);
        apItem.setOnClickListener(this);
        fourGItem.setOnClickListener(this);
        qrCodeItem.setOnClickListener(this);
        connectByApItem.setOnClickListener(this);

        // The more/Hide toggle and the collapsed hidden rows apply only outside the Chinese
        // locale; otherwise the hidden rows keep their layout visibility.
        if (isNonChineseLocale()) {
            titleBar.setRightTitleText(FunSDK.TS("more"));
            titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
                @Override
                public void onRightClick() {
                    // The toggle reads the current title text to decide direction: "more" expands
                    // the rows and switches to "Hide", anything else collapses them.
                    if (StringUtils.contrast(titleBar.getRightTitleText(), FunSDK.TS("more"))) {
                        hiddenLayout.setVisibility(View.VISIBLE);
                        titleBar.setRightTitleText(FunSDK.TS("Hide"));
                    } else {
                        hiddenLayout.setVisibility(View.GONE);
                        titleBar.setRightTitleText(FunSDK.TS("more"));
                    }
                }
            });
            hiddenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPermissionResult(boolean isSuccess, DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {
        if (deviceInfo != null && deviceInfo.permission.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)) {
            acquireMulticastLock();
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(deviceInfo.permission)) {
            // Same chain as the direct-AP tip screen, but the search screen opens for result with
            // request code 1, which onActivityResult answers.
            if (Build.VERSION.SDK_INT >= 33) {
                requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            } else {
                startActivityForResult(new Intent(this, SearchDevApActivity.class), 0x01);
            }
        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(deviceInfo.permission)) {
            startActivityForResult(new Intent(this, SearchDevApActivity.class), 0x01);
        }
    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }

    /**
     * True unless both country is CN and language is zh; for example zh_TW gives country TW and so
     * returns true.
     */
    public final boolean isNonChineseLocale() {
        return !StringUtils.contrast(Locale.getDefault().getCountry(), "CN")
                || !StringUtils.contrast(Locale.getDefault().getLanguage(), "zh");
    }

    public final void requestSystemInfo() {
        LoadingDialog.create(this).setMessage(FunSDK.TS("Try_connecting_device"));
        // Asks the device at the fixed address for its "SystemInfo" config; the reply or error
        // arrives in OnFunSDKResult.
        FunSDK.DevGetConfigByJson(getFunSdkId(), "192.168.10.1", "SystemInfo", 1024, -1, 8000, 0);
    }

    public final void acquireMulticastLock() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            // The receiver is registered before the lock exists; its null check on multicastLock
            // covers that gap.
            connectivityReceiver = new ConnectivityChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 the registration passes an explicit export flag.
                registerReceiver(connectivityReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(connectivityReceiver, filter);
            }
            multicastLock = wifiManager.createMulticastLock("multicast.test");
            multicastLock.acquire();
        }
    }

    public final void requestMulticastPermission() {
        requestPermission(FunSDK.TS("TR_CHANGE_WIFI_MULTICAST_STATE"), Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
    }

    public static void navigateToActivity(AddDeviceActivity activity, Class activityClass) {
        activity.startPage(activityClass);
    }

    public final void initTitleBarListener() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Goes back to MainActivity and finishes every other activity instead of only
                // closing this one.
                AddDeviceActivity.navigateToActivity(AddDeviceActivity.this, MainActivity.class);
                MyApplication.getInstance().finishOthersExcept(MainActivity.class.getSimpleName());
            }
        });
    }

    @Override
    public void onPageEvent(int id) {
        switch (id) {
            case R.id.lis_add_by_lan:
                startPage(SearchDevActivity.class);
                break;
            case R.id.lis_connect_by_ap:
                requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.lis_add_by_quick_config:
                startPage(RouteRemindActivity.class);
                break;
            case R.id.lis_add_by_4g: {
                // The 4G row opens the serial-number screen with Add_Dev_Type 2, while the QR row
                // opens it with no extra.
                Intent intent = new Intent(this, SnAddDevActivity.class);
                intent.putExtra("Add_Dev_Type", 2);
                startActivity(intent);
                break;
            }
            case R.id.lis_add_by_ap:
                startPage(APConfigNetWorkTip.class);
                break;
            case R.id.lis_add_by_scan_qr_code:
                startPage(SnAddDevActivity.class);
                break;
            default:
                break;

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK, from the AP search screen, starts the SystemInfo
        // request.
        if (requestCode == 0x01 && resultCode == RESULT_OK) requestSystemInfo();
    }

    @Override
    public void onDestroy() {
        // Each cleanup step runs only if the permission grant created that object.
        if (this.connectivityReceiver != null) unregisterReceiver(this.connectivityReceiver);
        if (this.multicastLock != null) this.multicastLock.release();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
