/*
 * Drives the add-device step in which the phone joins a device's own Wi-Fi hotspot and then
 * reaches the device at a fixed local address. Wi-Fi scans run through an RxJava chain and fill
 * the adapter list; tapping an entry connects to that network in the background, and network-state
 * callbacks or onResume then start the device query after a short delay. Replies from FunSDK
 * arrive in OnFunSDKResult, which chains a SystemInfo query, an optional LAN device search and a
 * random-credential lookup, retrying the login with each result. The fromActivity extra chooses
 * both the device address and the final screen: the monitor screen, or route settings when the
 * caller was APConfigNetWorkTip. deviceInfo is shared state: each login attempt replaces it, and
 * the result handlers and both exit methods read it.
 */
package com.sydevia.activity.adddevice;

import app.ui.adapter.WifiListAdapter;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.AppContext;
import base.BaseActivity;
import app.errors.ErrorManager;
import bytes.ByteUtils;
import common.DeviceUtils;
import executor.TaskExecutor;
import app.util.AccountInfo;
import util.ObjectStore;
import util.StoreKeys;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.AppDialogs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SearchDevApActivity extends BaseActivity implements WifiListAdapter.OnWifiClickListener {

    public ImageView refreshButton;
    public RotateAnimation rotateAnimation;
    /**
     * Used for the current SSID and for working out the device type from the hotspot name;
     * scanning and connecting go through getAccountInfo() instead.
     */
    public AccountInfo wifiUtils;
    public RecyclerView wifiListView;
    public WifiListAdapter wifiAdapter;
    public XTitleBar titleBar;
    /**
     * Counts scans that found no Wi-Fi while location was on; it is never reset, so it decides
     * whether an empty scan offers a retry or sends the user to Wi-Fi settings.
     */
    public int scanCount;

    /**
     * 是否已连接过
     */
    public boolean wifiConnectedOnce = false;


    /**
     * 从哪个Activity过来
     */
    public String fromActivity = null;

    // 记录扫描的时候得到的设备序列号，方便后续进行界面跳转
    public String serialNo;

    // 信息传递对象
    public SDBDeviceInfo deviceInfo;
    /**
     * Reused for every SystemInfo reply: getDataObj parses the JSON into a SystemInfoBean and
     * returns whether that worked, and getObj then hands back the parsed bean.
     */
    public HandleConfigData configData;

    /**
     * Holds the current scan subscription so that a new scan, a delivered result or onDestroy can
     * cancel it.
     */
    public Disposable scanDisposable;

    /**
     * Scratch list used only inside openMonitor while the persisted device list is updated; it is
     * set back to null after each save.
     */
    public List<SDBDeviceInfo> deviceList;
    /**
     * Holds the serial number taken from the search result, which the random-user request and the
     * decryption of its reply both need.
     */
    public SDBDeviceInfo newDeviceInfo;
    /**
     * Last hotspot name the user tapped, shown in the switch-Wi-Fi dialog when the phone ends up
     * on some other network.
     */
    public String ssid;

    /**
     * Called back from the password dialog; it repeats the SystemInfo request to the address
     * stored in deviceInfo's first field, with seq 1, so a second failure opens the dialog again
     * instead of starting a device search.
     */
    public void requestSystemInfo(int i) {
        getLoadingDialog().show();
        FunSDK.DevGetConfigByJson(getFunSdkId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 1);
    }

    /**
     * Same request as requestSystemInfo; this one is the callback for the wrong-password dialog.
     */
    public void requestSystemInfoAgain(int i) {
        getLoadingDialog().show();
        FunSDK.DevGetConfigByJson(getFunSdkId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 1);
    }

    @Override
    public boolean usesPresenter() {
        return false;
    }

    @Override
    public void onStateChanged(boolean visible) {
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_switch_network);
        Intent fromIntent = getIntent();
        // A null value means the device address with the port and a monitor screen at the end; the
        // APConfigNetWorkTip class name means the bare address and route settings at the end; any
        // other value makes the address methods do nothing.
        fromActivity = fromIntent.getStringExtra("fromActivity");
        wifiListView = findViewById(R.id.wifi_list);
        refreshButton = findViewById(R.id.wifi_refresh);
        titleBar = findViewById(R.id.switch_wifi_title);
        refreshButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        wifiUtils = AccountInfo.getInstance(this);
        // Scan results are cleared before the adapter is built, so the list shows no results from
        // an earlier visit until a new scan completes.
        DataCenter.getInstance().setWifiScanResults(null);
        wifiListView.setLayoutManager(new LinearLayoutManager(this));
        wifiAdapter = new WifiListAdapter(DataCenter.getInstance().getWifiScanResults(), this);
        wifiListView.setAdapter(wifiAdapter);
        wifiAdapter.setOnWifiClickListener(this);
        wifiAdapter.setLastLineVisible(true);
        initVoiceTip();
        configData = new HandleConfigData();
        // The spoken hint is picked by language, with the default recording for anything other
        // than Vietnamese or Japanese; the on-screen text is the same in every case.
        if (isVietnamese()) {
            playAlarmSound(R.raw.please_select_device_ap_vita, FunSDK.TS("Choose_wifi"), "Select device hotspot");
        } else if (isJapanese()) {
            playAlarmSound(R.raw.please_select_device_ap_ja, FunSDK.TS("Choose_wifi"), "Select device hotspot");
        } else {
            playAlarmSound(R.raw.please_select_device_ap, FunSDK.TS("Choose_wifi"), "Select device hotspot");
        }
    }

    @Override
    public void onPageEvent(int viewId) {
        // A refresh tap shows the loading dialog and starts a new scan, which cancels any scan
        // still running.
        if (viewId == R.id.wifi_refresh) {
            getLoadingDialog().show();
            scanWifi();
        }
    }

    /**
     * 执行连接wifi动作
     *
     * @param wifiName wifi名称
     */
    public void connectToWifi(String wifiName) {
        // Joining a network can block, so it runs on the executor; code that touches the UI is
        // posted back to the main looper.
        TaskExecutor.getInstance().execute(new Thread() {
            @Override
            public void run() {
                super.run();
                // If the phone is already on a device hotspot with the tapped name, no new connect
                // is made and the device query is scheduled at once.
                if (AccountInfo.isDevApSsid(getAccountInfo().getSSID()) && StringUtils.contrast(getAccountInfo().getSSID(), wifiName)) {
                    new Handler(Looper.getMainLooper()).post(() -> scheduleDeviceSearchDelayed());
                } else {
                    // A result of zero or below is treated as failure and asks the user to switch
                    // by hand; on success nothing more happens here, because onNetworkStateChanged
                    // picks up the new connection.
                    int resultState = getAccountInfo().connect(wifiName, false);
                    if (resultState <= 0) {
                        showSwitchWifiDialogFor(wifiName);
                    }
                }
            }
        }, 4);
    }

    /**
     * 延迟执行搜索设备的逻辑
     */
    public final void scheduleDeviceSearchDelayed() {
        getLoadingDialog().show();
        // The one-second delay runs on the main looper before the device is queried. When
        // fromActivity matches neither case, the loading dialog is just dismissed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                getLoadingDialog().dismiss();
                if (fromActivity == null) {
                    startApConfig("192.168.10.1:34567");
                } else if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(), fromActivity)) {
                    startApConfig("192.168.10.1");
                }
            }
        }, 1000);
    }

    public final void showSwitchWifiDialogFor(final String ssidName) {
        getLoadingDialog().dismiss();
        // An empty name returns after the loading dialog is closed, so no dialog is shown.
        if (StringUtils.isStringNULL(ssidName)) {
            return;
        }
        String msg = String.format(FunSDK.TS("TR_Switch_WiFi_F"), ssidName);

        // Posted to the main looper because connectToWifi calls this from a background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The settings button first shows a tip built from the hotspot name and opens the
                // system Wi-Fi settings only when that tip is confirmed.
                AppDialogs.showCustomButtonsDialogCancelable(SearchDevApActivity.this, msg, FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String message = String.format(FunSDK.TS("TR_Dev_WiFi_Pwd"), ssidName);
                                AppDialogs.showTipDialog(SearchDevApActivity.this, message, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }, false);
            }
        });

    }

    /**
     * 启动AP配置的流程
     *
     * @param ipAddress ipv4地址字符串
     */
    public final void startApConfig(String ipAddress) {
        new AnalyticsEvent(TrackEvent.AP_START_CONFIG).report();
        getLoadingDialog().show();
        // A new deviceInfo is built for each attempt: the address is stored in the field later
        // read back as the serial or address, with login admin and an empty password, the device
        // type guessed from the current SSID, and port 34567.
        deviceInfo = new SDBDeviceInfo();
        ByteUtils.setString(deviceInfo.st_0_Devmac, ipAddress);
        ByteUtils.setString(deviceInfo.st_1_Devname, wifiUtils.getSSID());
        ByteUtils.setString(deviceInfo.st_4_loginName, "admin");
        ByteUtils.setString(deviceInfo.st_5_loginPsw, "");
        deviceInfo.st_7_nType = AccountInfo.getDevTypeBySsid(wifiUtils.getSSID());
        deviceInfo.st_6_nDMZTcpPort = 34567;
        deviceInfo.isOnline = true;
        // The login is saved before the request, so the SDK has credentials for that address when
        // the SystemInfo query goes out.
        DeviceUtils.saveLoginInfo(ipAddress, "admin", "");
        // 直接进行SystemInfo获取配置
        FunSDK.DevGetConfigByJson(getFunSdkId(), ipAddress, "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public void onWifiClick(int position) {
        ScanResult wifiResult = wifiAdapter.getScanResult(position);
        // A null entry, such as the list's extra last line, is ignored.
        if (wifiResult != null) {
            getLoadingDialog().showMessage(FunSDK.TS("Connecting_wifi"));
            ssid = wifiResult.SSID;
            connectToWifi(wifiResult.SSID);

        }
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int
            wifiSignalLevel, String BSSID, String SSID) {
        switch (state) {
            case CONNECTED:
                // The first CONNECTED event after the screen opens only sets the flag, so the
                // connection that was already active is not treated as the newly joined hotspot.
                if (wifiConnectedOnce) {
                    // Only events reported with level 1 are acted on; the trimmed value passed as
                    // BSSID decides whether the phone is now on a device hotspot.
                    if (wifiSignalLevel == 1) {
                        if (AccountInfo.isDevApSsid(DeviceUtils.trimSsid(BSSID))) {
                            getLoadingDialog().showMessage(FunSDK.TS("Wifi_connected"));
                            scheduleDeviceSearchDelayed();
                        } else {
                            showSwitchWifiDialogFor(ssid);
                        }
                    }
                } else {
                    wifiConnectedOnce = true;
                }
                break;
            case DISCONNECTED:
                if (wifiSignalLevel == 1) {
                    getLoadingDialog().showMessage(FunSDK.TS("Wifi_disconnected"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 使用指定的用户名和密码连接设备
     */
    public final void connectDevice(String name, String pwd) {
        // getApAddress returns null when fromActivity is neither null nor APConfigNetWorkTip; in
        // that case no login is attempted.
        String address = getApAddress();
        if (address == null) {
            return;
        }

        new AnalyticsEvent(TrackEvent.AP_START_CONFIG).report();

        getLoadingDialog().show();
        deviceInfo = new SDBDeviceInfo();
        ByteUtils.setString(deviceInfo.st_0_Devmac, address);
        ByteUtils.setString(deviceInfo.st_1_Devname, wifiUtils.getSSID());
        ByteUtils.setString(deviceInfo.st_4_loginName, name);
        ByteUtils.setString(deviceInfo.st_5_loginPsw, pwd);
        deviceInfo.st_7_nType = AccountInfo.getDevTypeBySsid(wifiUtils.getSSID());
        deviceInfo.st_6_nDMZTcpPort = 34567;
        deviceInfo.isOnline = true;
        DeviceUtils.saveLoginInfo(address, name, pwd);

        // Seq 1 here means a further login failure leads to the password dialog in the 5128 case,
        // not to another device search.
        FunSDK.DevGetConfigByJson(getFunSdkId(), address, "SystemInfo", 1024, -1, 8000, 1);
    }

    public final String getApAddress() {
        if (fromActivity == null) {
            return "192.168.10.1:34567";
        } else if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(),
                fromActivity)) {
            return "192.168.10.1";
        }
        return null;
    }

    /**
     * Lazily builds one endless one-second spin around the view's centre; the same instance is
     * started by each scan and cancelled by each scan result.
     */
    public final synchronized Animation getRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            //动画重复执行的次数
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            //是否保持动画执行后的状态
            rotateAnimation.setFillAfter(false);
            //动画的执行时间
            rotateAnimation.setDuration(1000);
        }
        return rotateAnimation;
    }

    public final boolean isWifiNotConnected() {
        // This check has a side effect: if the phone is already on a device hotspot, it schedules
        // the device query and returns false, so onResume skips the scan.
        String deviceRealSsid = DeviceUtils.trimSsid(wifiUtils.getSSID());
        if (AccountInfo.isDevApSsid(deviceRealSsid)) {
            scheduleDeviceSearchDelayed();
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Disposing stops a pending scan result from touching views after the activity is gone.
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Scan results need location services on; without them the user is offered the location
        // settings screen instead of a scan.
        if (DeviceUtils.isLocationEnabled(this)) {
            if (isWifiNotConnected()) {
                scanWifi();
            }
        } else {
            AppDialogs.showCustomButtonsDialog(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 转到手机设置界面，用户设置GPS
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
        }
    }

    public final void scanWifi() {
        // Starts a new scan; a scan still running from an earlier call is disposed first.
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
        // The emitter sends 1 when the scan finds nothing and 0 after storing the results; it
        // never completes, so the subscriber disposes itself after the first value.
        scanDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                getAccountInfo().startScan(SearchDevApActivity.this, 1, 3000); // 扫描wifi
                ArrayList<ScanResult> scanResults = (ArrayList<ScanResult>) getAccountInfo().getScanResults();
                if (scanResults.size() <= 0) {
                    e.onNext(1); // 未查询到wifi
                } else {
                    // A copy of the list is stored, so the adapter's data does not change if
                    // AccountInfo later refills its own list.
                    DataCenter.getInstance().setWifiScanResults((ArrayList<ScanResult>) scanResults.clone());
                    e.onNext(0);
                }
            }
        }).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                if (!getAccountInfo().isWifiEnabled()) {
                    getAccountInfo().openWifi(); // 打开手机wifi
                }
                refreshButton.startAnimation(getRotateAnimation());
                getLoadingDialog().showMessage(FunSDK.TS("Scanning_WiFi"));
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer result) throws Exception {
                // Only one value is expected per scan, so the subscription is dropped here and the
                // field is free for the next scan.
                if (scanDisposable != null) {
                    scanDisposable.dispose();
                    scanDisposable = null;
                }
                switch (result) {
                    case 0:
                        wifiAdapter.setWifiList(DataCenter.getInstance().getWifiScanResults());
                        getLoadingDialog().dismiss();
                        getRotateAnimation().cancel();
                        break;
                    case 1:
                        getLoadingDialog().dismiss();
                        getRotateAnimation().cancel();
                        // An empty result with location off is blamed on location and offers that
                        // setting instead of counting as a failed scan.
                        if (!DeviceUtils.isLocationEnabled(SearchDevApActivity.this)) {
                            AppDialogs.showCustomButtonsDialog(SearchDevApActivity.this, FunSDK.TS("System_SDK_INT_Tip"),
                                    FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                        }
                                    });
                        } else {
                            // Example: the first empty scan makes scanCount 1, below 2, so a retry
                            // dialog calls scanWifi again; the second makes it 2 and shows the tip
                            // that opens Wi-Fi settings, as does each empty scan after that.
                            scanCount += 1;
                            if (scanCount < 2) {
                                AppDialogs.showCustomButtonsDialog(SearchDevApActivity.this, FunSDK.TS("no_data"), FunSDK.TS("cancel"), FunSDK.TS("confirm"), null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        scanWifi();
                                    }
                                });
                            } else {
                                AppDialogs.showTipDialog(SearchDevApActivity.this, FunSDK.TS("TR_Not_Find_Dev_WiFi"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Three SDK replies are handled: 5128 for the SystemInfo query, 5126 for the LAN device
        // search and 5150 for the random user lookup. Each returns 0 whatever the outcome.
        switch (msg.what) {
            // 获取配置结果
            case 5128: {
                // A negative arg1 is the error code of the failed SystemInfo request.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    int errorID = msg.arg1;

                    // 根据不同的失败信息显示不同的错误提示信息
                    if (errorID == -11301 || errorID == -11318) {
                        // Seq 0 comes from startApConfig's first attempt, so a search is tried
                        // before any password is asked for; its last argument of 1 matches the
                        // seq==1 branch of the 5126 case.
                        if (msgContent.seq == 0) {
                            // 重新进行设备搜索
                            FunSDK.DevSearchDevice(getFunSdkId(), 0, 1);
                        } else {
                            // Later attempts come from connectDevice or the dialogs; the dialog's
                            // callback repeats the request with the credentials the user enters.
                            AppDialogs.showPasswordDialog(AppContext.getContext(), deviceInfo, msg.what, FunSDK.TS("input_device_psd"),
                                    2, true, i -> requestSystemInfo(i), true);
                        }
                    } else if (errorID == -11302) { // 用户名和密码错误
                        if (msgContent.seq == 0) {
                            // 重新进行设备搜索
                            FunSDK.DevSearchDevice(getFunSdkId(), 0, 1);
                        } else {
                            AppDialogs.showPasswordDialog(AppContext.getContext(), deviceInfo, msg.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"),
                                    1, true, i -> requestSystemInfoAgain(i), true);
                        }
                    } else {
                        // 其他类型错误，直接弹出提示信息
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    }
                } else {

                    // Stays 0 when SystemInfo cannot be parsed, in which case neither branch below
                    // leaves this screen.
                    int devType = 0;
                    // SystemInfo信息提取
                    if (fromActivity == null) {
                        if (msgContent.pData != null && msgContent.str.equals("SystemInfo")) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                                SystemInfoBean systemInfoBean = (SystemInfoBean) configData.getObj();
                                devType = systemInfoBean.getDeviceType();
                                // A type of 0 from the device falls back to the type derived from
                                // the hotspot name.
                                if (devType == 0) {
                                    // 通过热点名称判别设备类型
                                    devType = AccountInfo.getDevTypeBySsid(wifiUtils.getSSID());
                                }
                                // If the type is still 0, the serial is kept and a search with
                                // last argument 0 is started, so the 5126 case takes its non-seq-1
                                // path and reads the type from the search result.
                                if (devType != 0) {
                                    openMonitor(systemInfoBean.getSerialNo(), devType);
                                } else {
                                    serialNo = systemInfoBean.getSerialNo();
                                    FunSDK.DevSearchDevice(getFunSdkId(), 0, 0);
                                }
                            }
                        }
                    } else if (StringUtils.contrast(APConfigNetWorkTip.class.getSimpleName(), fromActivity)) {
                        if (msgContent.str.equals("SystemInfo")) {
                            if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                    SystemInfoBean.class)) {
                                SystemInfoBean systemInfoBean = (SystemInfoBean) configData.getObj();
                                devType = systemInfoBean.getDeviceType();
                                if (devType == 0) {
                                    devType = AccountInfo.getDevTypeBySsid(wifiUtils.getSSID());
                                }
                                // devType is passed here, so the hotspot-name fallback computed
                                // above applies on this path.
                                openRouteSettings(systemInfoBean.getSerialNo(), devType);
                            }
                        }
                    }
                }
                break;
            }
            // 设备搜索结果
            case 5126: {
                // Seq 1 is the search started after the first login failed; here the goal is the
                // device's serial, for fetching random credentials, not its type.
                if (msgContent.seq == 1) {
                    if (msg.arg1 < 0) {
                        // 使用默认的用户和密码登录
                        connectDevice("admin", "");
                    } else {
                        // The serial is copied from the first parsed entry only; a count of zero,
                        // like a failed search, falls back to admin with an empty password.
                        newDeviceInfo = new SDBDeviceInfo();
                        int count = msg.arg2;
                        if (count > 0) {
                            final SDK_CONFIG_NET_COMMON_V2[] mySDK_WAN_NETCFG = new SDK_CONFIG_NET_COMMON_V2[count];
                            for (int i = 0; i < count; i++) {
                                mySDK_WAN_NETCFG[i] = new SDK_CONFIG_NET_COMMON_V2();
                            }
                            ByteUtils.parseStructs(mySDK_WAN_NETCFG, msgContent.pData);
                            ByteUtils.copyBytes(newDeviceInfo.st_0_Devmac, mySDK_WAN_NETCFG[0].st_14_sSn);
                            // 获取设备的随机用户名和密码
                            FunSDK.DevConfigJsonNotLogin(getFunSdkId(), newDeviceInfo.getSN(),
                                    "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                        } else {
                            connectDevice("admin", "");
                        }
                    }
                    // Returning here keeps the type-lookup code below from also running for this
                    // reply.
                    return 0;
                }
                // Every parsed entry is checked; the first whose host IP is the default hotspot
                // address supplies the device type, which is stored in deviceInfo and passed to
                // openMonitor with the serial saved from SystemInfo.
                if (msg.arg1 >= 0) {
                    int count = msg.arg2;
                    SDK_CONFIG_NET_COMMON_V2[] deviceNets = new SDK_CONFIG_NET_COMMON_V2[count];
                    for (int i = 0; i < count; i++) {
                        deviceNets[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    ByteUtils.parseStructs(deviceNets, msgContent.pData);
                    // 此时应该重新验证设备类型
                    for (int i = 0; i < count; i++) {
                        SDK_CONFIG_NET_COMMON_V2 deviceNetConfig = deviceNets[i];
                        String ipAddress = deviceNetConfig.st_01_HostIP.getIp();
                        // 默认ip地址的设备，使用其设备类型
                        if (StringUtils.contrast(ipAddress, "192.168.10.1")) {
                            deviceInfo.st_7_nType = deviceNetConfig.st_15_DeviceType;
                            // 跳转界面
                            openMonitor(serialNo, deviceInfo.st_7_nType);
                            return 0;
                        }
                    }
                }
                // If the search fails or no device answers at the default address, the monitor
                // still opens, with type 0.
                getLoadingDialog().dismiss();
                openMonitor(serialNo, 0);
                break;
            }
            // 随机用户名和密码的获取结果
            case 5150: {
                // Any failure of the lookup, or a reply that does not yield both a user and a
                // password, ends in a login as admin with an empty password.
                if (msg.arg1 < 0) {
                    connectDevice("admin", "");
                } else {
                    String result = ByteUtils.bytesToString(msgContent.pData);
                    String user = null;
                    String pwd = null;
                    if (!DeviceUtils.isEmpty(result)) {
                        try {
                            JSONObject object = JSON.parseObject(result);
                            if (object != null) {
                                JSONObject randomUser = object.getJSONObject("GetRandomUser");
                                if (randomUser != null) {
                                    String info = randomUser.getString("Info");
                                    // The Info text is decrypted with the serial taken from the
                                    // search result, then split into user and password by
                                    // PasswordBean.
                                    String decInfo = FunSDK.DecDevRandomUserInfo(newDeviceInfo.getSN(), info);
                                    if (!DeviceUtils.isEmpty(decInfo)) {
                                        PasswordBean bean = PasswordBean.decEncode(decInfo);
                                        if (bean != null) {
                                            user = bean.getUser();
                                            pwd = bean.getPwd();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Clearing pwd after a parsing exception makes the check below choose
                            // the default login even if a user was already read.
                            pwd = null;
                        }
                    }
                    // Both values must be non-empty for the random credentials to be used.
                    if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd)) {
                        connectDevice(user, pwd);
                    } else {
                        connectDevice("admin", "");
                    }
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Updates the type of a known device with this serial, or adds deviceInfo to both the
     * in-memory list and the stored list, then opens the monitor screen with this device as its
     * only entry.
     */
    public final void openMonitor(String deviceId, int devType) {

        try {
            // 本地设备
            List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
            boolean hasCurrent = false;
            for (SDBDeviceInfo info : devices) {
                String devSn = ByteUtils.bytesToString(info.st_0_Devmac);
                // Matching compares the serial with the string held in each device's first field,
                // which is where deviceInfo keeps it too.
                if (devSn.equals(deviceId)) {
                    info.st_7_nType = devType;
                    hasCurrent = true;
                    break;
                }
            }
            if (!hasCurrent) {
                deviceInfo.st_7_nType = devType;
                ByteUtils.setString(deviceInfo.st_0_Devmac, deviceId);
                DataCenter.getInstance().getDevices().add(deviceInfo);
                // The stored list is read back when present so the new device is appended rather
                // than replacing earlier ones; with no stored list a new one is started.
                if (ObjectStore.contains(this, StoreKeys.getDeviceListKey(this))) {
                    deviceList = (List<SDBDeviceInfo>) ObjectStore.read(this, StoreKeys.getDeviceListKey(this));
                }
                if (null == deviceList) {
                    deviceList = new ArrayList<SDBDeviceInfo>();
                }
                deviceList.add(deviceInfo);
                ObjectStore.save(this, (Serializable) deviceList, StoreKeys.getDeviceListKey(this));
                // Cleared so the next call reads the stored list again instead of appending to
                // this copy.
                deviceList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 跳转到预览界面
        DataCenter.getInstance().setCurrentDeviceId(deviceId);
        Intent intent = new Intent(this, MonitorActivity.class);
        // NEW_TASK with CLEAR_TASK removes the whole existing task, so back from the monitor does
        // not return to this add-device flow.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("devIds", new String[]{deviceId});
        intent.putExtra("devTypes", new int[]{devType});
        intent.putExtra("fromActivity", SearchDevApActivity.class.getSimpleName());
        DataCenter.getInstance().setLastLoginType(3);
        Log.d("log-----", this.getClass().getSimpleName());
        finish();
        startActivity(intent);
    }

    /**
     * Like openMonitor it updates the type of a known device or fills deviceInfo with the serial
     * and type, but it stores nothing and adds nothing to the device list; route settings gets
     * only the serial and the AP-mode flag.
     */
    public final void openRouteSettings(String deviceId, int devType) {
        boolean hasCurrent = false;
        // 从本地获取信息
        try {
            List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
            for (SDBDeviceInfo info : devices) {
                String devSn = ByteUtils.bytesToString(info.st_0_Devmac);
                if (devSn.equals(deviceId)) {
                    info.st_7_nType = devType;
                    hasCurrent = true;
                    break;
                }
            }
            if (!hasCurrent) {
                deviceInfo.st_7_nType = devType;
                ByteUtils.setString(deviceInfo.st_0_Devmac, deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(SearchDevApActivity.this, RouteSettingActivity.class);
        // CLEAR_TOP reuses an existing RouteSettingActivity in the task and closes the screens
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
        intent.putExtra("connectSn", deviceId);
        startActivity(intent);
        finish();
    }

}
