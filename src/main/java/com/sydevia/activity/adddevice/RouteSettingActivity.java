/*
 * Lets the user pick or confirm the router Wi-Fi name and password while adding a device, then
 * opens the Bluetooth or quick-config screen with those values. initLayout reads the intent
 * extras, binds the views and starts a server query for the device's 5 GHz support. onStart checks
 * Wi-Fi and asks for location permission, and the permission callbacks lead to refreshWifiView and
 * updateConnectState, which fill the SSID from the current connection. The confirm button runs
 * startConnectFlow, then proceedWithConfig, then startConfigActivity; the last step saves the SSID
 * and password and starts the next screen. The 5 GHz warning waits for two flags, one set by the
 * server query and one by updateConnectState, so it appears only after both have finished, in
 * either order.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.errors.BaseActivity3;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.CustomServiceWebViewActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.manager.request.BaseResponse;

import alarm.push.PasswordStore;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.device.dialog.WifiListDialog;
import api.ApiServiceFactory;
import app.network.MallApi;
import app.util.AccountInfo;
import wifi.WifiStateListener;

import common.ClickDebouncer;
import common.DeviceUtils;
import common.PreferenceHelper;

import executor.TaskExecutor;

import permission.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loading.LoadingDialog;

import region.RegionLoader;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RouteSettingActivity extends BaseActivity3 implements WifiListDialog.OnWifiSelectedListener{

    public static int REQUEST_CODE_DEFAULT = 100;
    /**
     * Never changed in this class; it is forwarded as the "configType" extra, so the next screen
     * receives -1 unless this is changed.
     */
    public int configType = -1;
    /**
     * In AP mode the SSID is chosen from the scan list or typed, rather than taken from the
     * phone's current connection.
     */
    public boolean apConfigMode = false;
    public EditText ssidEdit, wifiPasswordEdit;
    public ImageView wifiDropArrow;
    public TextView helpText;

    public BtnColorBK connectButton;
    public ButtonCheck showPasswordButton;
    public WifiListDialog wifiListPopup;
    public String connectSn, productId;

    public String currentSsid;
    public XTitleBar titleBar;
    public ViewGroup ssidLayout;
    public AccountInfo wifiHelper;
    public DevicePojo devicePojo;

    /**
     * Holds the password stored for currentSsid, and later the text in the password field;
     * updateConnectState writes it back into that field.
     */
    public String savedPassword;

    public boolean isBleDevice; //是否是蓝牙配
    public ScanResult selectedScanResult; //当前要配置的wifi的扫描结果

    /**
     * Set when the user opens the Wi-Fi list outside AP mode; startConfigActivity then adds a
     * network config for currentSsid and clears the flag.
     */
    public boolean pendingWifiSelect; //等待用户选择wifi
    public WifiStateListener wifiStateListener;
    /**
     * Pending scan-result lookup from startConnectFlow; it is disposed on its first emission or in
     * onDestroy.
     */
    public Disposable scanDisposable;
    /**
     * This flag and the three below gate maybeShow5gWarning. Both "done" flags must be true before
     * the supports5G and is5GHzNetwork values are used.
     */
    public boolean propQueryDone = false;
    public boolean wifiInfoLoaded = false;
    public boolean is5GHzNetwork = false;
    public boolean supports5G = false;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) { return 0;}

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_set);
        // Extras are read before the views are bound, because the listeners and the later flow
        // branch on apConfigMode.
        apConfigMode = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        connectSn = getIntent().getStringExtra("connectSn");
        productId = getIntent().getStringExtra("pid"); //有可能为null
        bindViews();
        bindListeners();
        wifiHelper = AccountInfo.getInstance(this);
        // May replace productId with the pid from devicePojo, so it must run before
        // queryDeviceProps uses productId.
        readIntentExtras();
        queryDeviceProps(productId);
    }

    public final void refreshWifiView() {
        // The previous listener is released first, so repeated refreshes do not leave several
        // listeners registered.
        if (wifiStateListener != null) {
            wifiStateListener.release();
        }
        wifiStateListener = new WifiStateListener(this,wifiHelper);
        updateConnectState();
        if (apConfigMode) {
            wifiDropArrow.setVisibility(View.VISIBLE);
            ssidLayout.setClickable(true);
            ssidEdit.setClickable(true);
            String available_network_ssid = PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
            // An empty stored SSID means no network was saved by an earlier startConfigActivity,
            // so the placeholder prompt is shown and the password is cleared.
            if (available_network_ssid.equals("")) {
                ssidEdit.setText(FunSDK.TS("Choose_router_network"));
                wifiPasswordEdit.setText("");
            } else {
                ssidEdit.setText(PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", ""));
                // The password is looked up by the SSID just placed in the field, so it matches
                // what the user sees.
                String wifiPassword = PasswordStore.getInstance(this).getWifiPassword(this,ssidEdit.getText().toString());
                wifiPasswordEdit.setText(wifiPassword);
            }
        }
    }

    /**
     * 读取 Intent 中的基础数据
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            devicePojo = (DevicePojo) intent.getSerializableExtra("devicePojo");
            isBleDevice = intent.getBooleanExtra("isBle", false);
            // A non-empty pid in devicePojo takes priority over the plain "pid" extra.
            if (devicePojo != null && !TextUtils.isEmpty(devicePojo.getPid())) {
                productId = devicePojo.getPid();
            }
        }
    }

    /**
     * 绑定标题栏返回、WiFi 选择、确认按钮和显示密码按钮的点击事件
     */
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // The ids registered here (rl_wifi_ssid, btn_route_set, wifi and connect_que) are the
        // cases handled in onPageEvent.
        ssidLayout.setOnClickListener(this);
        connectButton.setOnClickListener(this);
        ssidEdit.setOnClickListener(this);
        showPasswordButton.setOnButtonClick(new ButtonCheck.IButtonCheck() {
            @Override
            public boolean onCheckChanged(ButtonCheck button, boolean checkState) {
                // Toggles show or hide on the password field itself, identified by its view id.
                togglePasswordVisibility(R.id.wifi_psd);
                return true;
            }
        });
    }

    public final void bindViews() {
        titleBar = findViewById(R.id.route_title);
        ssidEdit = findViewById(R.id.wifi);
        wifiPasswordEdit = findViewById(R.id.wifi_psd);
        showPasswordButton = findViewById(R.id.psd_show);
        connectButton = findViewById(R.id.btn_route_set);
        wifiListPopup = new WifiListDialog(this);
        wifiListPopup.setListener(this);
        wifiDropArrow = findViewById(R.id.wifi_drop);
        ssidLayout = findViewById(R.id.rl_wifi_ssid);
        helpText = findViewById(R.id.connect_que);
        helpText.setOnClickListener(this);
        // The confirm button starts disabled. updateConnectState or onWifiSelected enables it once
        // a network is known.
        setViewEnabled(R.id.btn_route_set,false);
    }

    @Override
    public void onPageEvent(int id) {
        // Drops rapid repeated clicks on the same id, so the flow or the dialogs do not start
        // twice.
        if (ClickDebouncer.getInstance().isFastClick(id)) return;
        switch (id) {
            case R.id.btn_route_set:
                startConnectFlow();
                break;
            case R.id.connect_que: {
                Intent intent = new Intent(this, CustomServiceWebViewActivity.class);
                intent.putExtra("isHelpPage", true);
                startActivity(intent);
                break;
            }
            case R.id.rl_wifi_ssid:
            case R.id.wifi:
                //如果不能编辑wifi状态，点击无效
                if (id == R.id.wifi) {
                    if (!ssidEdit.isClickable()) {
                        return;
                    }
                }
                // Outside AP mode, a network picked from the list is not the connected one, so
                // startConfigActivity must add it later.
                if (!apConfigMode) {
                    pendingWifiSelect = true;
                }
                // When Wi-Fi is not ready, the enabled check runs on a worker thread and any UI is
                // posted back to the main looper. If Wi-Fi is on, the missing piece is location
                // permission, so that is requested. Otherwise a dialog offers a cancel path or the
                // system Wi-Fi settings.
                if (!wifiHelper.isWifiReady()) {
                    TaskExecutor.getInstance().startThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (wifiHelper.isWifiEnabled()) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
                                    }
                                });
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppDialogs.showCustomButtonsDialog(
                                                RouteSettingActivity.this,
                                                FunSDK.TS("TR_Open_WiFi"),
                                                FunSDK.TS("cancel"),
                                                FunSDK.TS("System_wifi_setting"),
                                                new View.OnClickListener() {
                                                    // The cancel path re-reads the connection and makes
                                                    // the SSID field editable, so the user can type the
                                                    // name by hand.
                                                    @Override
                                                    public void onClick(View v) {
                                                        refreshWifiView();
                                                        if (ssidEdit != null) {
                                                            ssidEdit.setEnabled(true);
                                                            ssidEdit.requestFocus();
                                                        }
                                                    }
                                                },
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                                        startActivity(wifiIntent);
                                                    }
                                                }
                                        );
                                    }
                                });
                            }
                        }
                    }));
                } else {
                    // Wi-Fi is ready, so the network list is scanned and shown through handler.
                    scanWifiNetworks();
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(DeviceInfo lanDevice) {
        // Either permission being granted makes the SSID field editable and refreshes it from the
        // current connection.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(lanDevice.name)
                || Manifest.permission.NEARBY_WIFI_DEVICES.equals(lanDevice.name)) {
            ssidEdit.setEnabled(true);
            refreshWifiView();
        }
    }

    @Override
    public void onPermissionDenied(DeviceInfo lanDevice) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(lanDevice.name)) {
            // On API 33 and above, a location denial falls back to asking for NEARBY_WIFI_DEVICES.
            // Below that, or if that permission is also denied, the location-services check runs
            // instead.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            }else{
                checkLocationSetting();
            }
        }else if(Manifest.permission.NEARBY_WIFI_DEVICES.equals(lanDevice.name)){
            checkLocationSetting();
        }
    }

    @Override
    public void onPermissionResult(boolean neverAgainPermission, DeviceInfo lanDevice) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(lanDevice.name)) {
            // Editing is enabled only when the user did not choose "never ask again".
            if (!neverAgainPermission) {
                ssidEdit.setEnabled(true);
                refreshWifiView();
            }
        }
    }

    /**
     * Returns false at once whenever Wi-Fi is not ready, even though the enabled check and its
     * dialog run later on a worker thread. If Wi-Fi is enabled but not ready, no dialog is shown.
     * Only a true result lets onStart request permission.
     */
    public final boolean checkWifiEnabled() {
        if (!wifiHelper.isWifiReady()) {
            TaskExecutor.getInstance().startThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!wifiHelper.isWifiEnabled()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AppDialogs.showCustomButtonsDialog(
                                        RouteSettingActivity.this,
                                        FunSDK.TS("TR_Open_WiFi"),
                                        FunSDK.TS("cancel"),
                                        FunSDK.TS("System_wifi_setting"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                refreshWifiView();
                                                ssidEdit.setEnabled(true);
                                                ssidEdit.requestFocus();
                                            }
                                        },
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                                startActivity(wifiIntent);
                                            }
                                        }
                                );
                            }
                        });
                    }
                }
            }));
            return false;
        }
        return true;
    }

    /**
     * 启动配网流程
     * 非 AP 配网且 WiFi 名称不可编辑时，先按当前 WiFi 名称查找扫描结果，再继续配网
     */
    public final void startConnectFlow() {
        // Bluetooth setup reports one click event, plain Wi-Fi quick config (not Bluetooth, not
        // AP) reports another, and AP mode reports none.
        if (isBleDevice) {
            new AnalyticsEvent(TrackEvent.CLICK_BLUE_DEV_SET_ROUTER_CONFIRM).report();
        }
        if (!isBleDevice && !apConfigMode) {
            // click the confirm wifi button
            new AnalyticsEvent(TrackEvent.CLICK_WIFI_CONFIG_CONFIRM_WIFI_BUTTON).report();
        }

        if (apConfigMode) {
            String apSsid = ssidEdit.getText().toString();
            // Either placeholder text means the user has not picked or typed a network yet.
            if (apSsid.equals(FunSDK.TS("connect_wifi")) || apSsid.equals(FunSDK.TS("Choose_router_network"))) {
                AppDialogs.showTipDialog(this,FunSDK.TS("TR_Please_Enter_WiFi_Name"),null);
            } else {
                proceedWithConfig();
            }
        } else {
            // An editable field means the SSID was typed by hand, so no scan lookup is done.
            // Otherwise the SSID comes from the current connection, and its ScanResult is looked
            // up so it can be passed to the next screen.
            if (ssidEdit.isEnabled()) {
                proceedWithConfig();
            } else {
                Observable<?> observable = Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // RxJava 2 does not allow null in onNext, so 0 is emitted as a marker for
                        // "no scan result found".
                        wifiHelper.findScanResult(currentSsid.trim(), new AccountInfo.ScanCallback() {
                            @Override
                            public void onScanResult(ScanResult result) {
                                selectedScanResult = result;
                                if (selectedScanResult == null) {
                                    emitter.onNext(0);
                                } else {
                                    emitter.onNext(selectedScanResult);
                                }

                            }
                        });
                    }
                });

                // The lookup runs on the io scheduler, and the loading dialog is shown as the
                // subscription starts.
                scanDisposable = observable.subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        LoadingDialog.getInstance(RouteSettingActivity.this).show();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        // Only the first emission is used; the subscription is disposed right
                        // away, so a later callback is ignored.
                        if (scanDisposable != null) {
                            scanDisposable.dispose();
                            scanDisposable = null;
                        }
                        LoadingDialog.getInstance(RouteSettingActivity.this).dismiss();
                        // When no result is found, a retry dialog appears. Its confirm re-reads
                        // the connection, then opens the list if the drop arrow is visible (no
                        // current connection) or runs this flow again.
                        if (object instanceof Integer && ((Integer) object).equals(0)) { //如果通过wifi名扫描不到ScanResult
                            AppDialogs.showConfirmCancelDismissDialog(RouteSettingActivity.this, FunSDK.TS("TR_Get_WiFi_Result_F_Try_Again"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    updateConnectState();
                                    if (wifiDropArrow.getVisibility() == View.VISIBLE) {
                                        ssidLayout.performClick();
                                    } else {
                                        startConnectFlow();
                                    }
                                }
                            }, null);
                        } else {
                            ScanResult result = (ScanResult) object;
                            String curSsid = result.SSID;
                            // Frequencies strictly between 4900 and 5900 MHz count as 5 GHz. For
                            // example, 5180 takes this branch and 2437 goes to the 2.4 GHz branch.
                            // Every branch continues to proceedWithConfig; only the log line
                            // differs.
                            if (result.frequency > 4900 && result.frequency < 5900){
                                //wifi是5G网络，需要判断2.4G和5G网络名称是否相同
                                ScanResult scanResultOf2_4G = wifiHelper.findOtherBandResult(RouteSettingActivity.this, curSsid, result.frequency);
                                // The other-band result is compared only by SSID, to log whether
                                // both bands share the same name.
                                if (scanResultOf2_4G != null) {
                                    if (curSsid.equals(scanResultOf2_4G.SSID)) {
                                        FunSDK.Log("当前WIFI2.4G和5G网络名称相同。curSsid="+curSsid);
                                        proceedWithConfig(); //继续走配网逻辑
                                    }else{
                                        FunSDK.Log("当前WIFI是5G网络，名称不同，只需提示可能会配网失败。curSsid="+curSsid);
                                        proceedWithConfig(); //继续走配网逻辑
                                    }
                                }else{
                                    FunSDK.Log("当前WIFI是5G网络。curSsid="+curSsid);
                                    proceedWithConfig();
                                }
                            }else{ //wifi是2.4G网络，直接继续走配网逻辑
                                FunSDK.Log("当前WIFI是2.4G网络。curSsid="+curSsid);
                                proceedWithConfig();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 继续配网逻辑选wifi|跳转到指定配网界面
     */
    public final void proceedWithConfig() {
        // The empty-name check applies only to an editable field; a non-editable field already
        // shows the connected SSID.
        if (ssidEdit.isEnabled() && StringUtils.isStringNULL(ssidEdit.getText().toString().trim())) {
            AppDialogs.showTipDialog(this,FunSDK.TS("TR_Please_Enter_WiFi_Name"),null);
        } else {
            // An empty password asks for confirmation first. Both paths then pick the Bluetooth or
            // quick-config screen from isBleDevice.
            if (StringUtils.isStringNULL(wifiPasswordEdit.getText().toString().trim())) {
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("TR_WiFi_Pwd_Is_Empty_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isBleDevice) {
                            startConfigActivity(AddDeviceByBlueToothActivity.class, true, configType, apConfigMode);
                        } else {
                            startConfigActivity(QuickConfigResultActivity.class, true, configType, apConfigMode);
                        }
                    }
                }, null);
            }else{
                if (isBleDevice) {
                    startConfigActivity(AddDeviceByBlueToothActivity.class, true, configType, apConfigMode);
                } else {
                    startConfigActivity(QuickConfigResultActivity.class, true, configType, apConfigMode);
                }
            }
        }
    }

    // ================== WiFi 扫描 & 状态同步 ==================
    public final void updateConnectState() {
        // In AP mode the field shows the placeholder and the button is enabled at once, because
        // the user chooses the network from the list.
        if (apConfigMode) {
            ssidEdit.setText(FunSDK.TS("connect_wifi"));
            wifiDropArrow.setVisibility(View.VISIBLE);
            ssidLayout.setClickable(true);
            ssidEdit.setClickable(true);
            setViewEnabled(R.id.btn_route_set,true);
        } else {
            // The SSID is read from the current connection and normalized, and its stored password
            // is loaded along with it.
            currentSsid = DeviceUtils.formatSsid(wifiHelper.getSsid());
            savedPassword = PasswordStore.getInstance(this).getWifiPassword(this, currentSsid);
            // No network info, an IP address of 0, or a formatted SSID of "0x" is treated as not
            // connected. The placeholder is shown and the list is reachable, but the button is not
            // enabled here.
            if (wifiHelper.getNetworkInfo() == null || wifiHelper.getConnectionInfo().getIpAddress() == 0 || currentSsid.equals("0x")){
                ssidEdit.setText(FunSDK.TS("connect_wifi"));
                wifiDropArrow.setVisibility(View.VISIBLE);
                ssidLayout.setClickable(true);
                ssidEdit.setClickable(true);
            } else {
                wifiDropArrow.setVisibility(View.GONE);
                ssidLayout.setClickable(false);
                ssidEdit.setClickable(false);
                setViewEnabled(R.id.btn_route_set,true);

                // An editable field (manual mode after location is refused) is cleared for typing.
                // Otherwise it shows the connected SSID and focus moves to the password.
                if (ssidEdit.isEnabled()) {
                    ssidEdit.setText("");
                    ssidEdit.requestFocus();
                } else {
                    ssidEdit.setText(currentSsid);
                    wifiPasswordEdit.requestFocus();
                }
            }
            // The scan result for the current SSID decides is5GHzNetwork. For example, a result at
            // 5745 MHz sets it true, while a missing result sets it false.
            ScanResult scanResult = wifiHelper.getScanResult(currentSsid);
            if (scanResult != null){
                FunSDK.Log("Wifi capabilities:"+scanResult.capabilities);
            }

            // Setting this flag before maybeShow5gWarning lets the warning fire here when the
            // server query finished first.
            wifiInfoLoaded = true;
            if (scanResult != null && scanResult.frequency > 4900 && scanResult.frequency < 5900){
                is5GHzNetwork = true;
            }else{
                is5GHzNetwork = false;
            }
            maybeShow5gWarning();

            // A fresh scan runs on the executor so later scan-result lookups work on current data.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    wifiHelper.startScan(RouteSettingActivity.this, 2, 2 * 1000);
                }
            });
        }

        // Runs in both modes. In AP mode savedPassword is not reloaded here, so the field gets its
        // last value. The show-password button is reset to 0 (hidden).
        wifiPasswordEdit.setText(savedPassword);
        showPasswordButton.setBtnValue(0);
    }

    public final void startConfigActivity(Class<? extends Activity> activity, boolean animalFlag, int type, boolean isApNetworkMode) {
        // The password is taken from the field now, so edits made after loading the stored one are
        // used.
        savedPassword = wifiPasswordEdit.getText().toString();
        if (pendingWifiSelect) {
            // Adds a network config only when a network was picked from the list outside AP mode.
            wifiHelper.addNetwork(wifiHelper.createWifiConfig(currentSsid, savedPassword));
            pendingWifiSelect = false;
        }

        // These values are read back by refreshWifiView in AP mode to prefill the next attempt.
        PreferenceHelper.getInstance(getApplicationContext()).putString("Available_Network_SSID", ssidEdit.getText().toString());
        PreferenceHelper.getInstance(getApplicationContext()).putString("Available_Network_Password", wifiPasswordEdit.getText().toString());

        Intent intent = new Intent(this, activity);
        intent.putExtra("configType", type);
        intent.putExtra("WifiName", ssidEdit.getText().toString());
        // Null when no lookup ran, such as in AP mode or with an editable SSID, or when an earlier
        // lookup found nothing.
        intent.putExtra("wifiResult", selectedScanResult);
        intent.putExtra("wifiDhcp", wifiHelper.getDhcpInfo());
        intent.putExtra("password", wifiPasswordEdit.getText().toString());
        intent.putExtra("AP_CONFIG_NETWORK_MODE", isApNetworkMode);
        intent.putExtra("connectSn", connectSn);
        intent.putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        intent.putExtra("isBle", isBleDevice);
        intent.putExtra("devicePojo", devicePojo);
        intent.putExtra("pid", productId);
        // The password is stored keyed by the SSID shown in the field, which is the key later
        // lookups use.
        PasswordStore.getInstance(this).saveWifiPassword(this, savedPassword, ssidEdit.getText().toString());

        startActivity(intent);
    }

    /**
     * Receives messages from the scanWifiNetworks worker. Message 1 refreshes and shows the list,
     * and message 2 only removes the wait dialog.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    wifiListPopup.refreshList();
                    getHelper().dismissWait();
                    wifiListPopup.show();
                    break;
                case 2:
                    getHelper().dismissWait();
                    break;
            }
        }

        ;
    };

    // 获取 wifi 列表信息
    public final void scanWifiNetworks() {
        getHelper().showWait(FunSDK.TS("Scanning_WiFi"));
        TaskExecutor.getInstance().startTask(new Thread() {
            public void run() {
                wifiHelper.startScan(RouteSettingActivity.this, 2, 2 * 1000);
                List<ScanResult> results = wifiHelper.getScanResults();
                // Gives up only when the list is empty and the scan count is zero. Otherwise it
                // filters and shows the list, even if the filter leaves it empty.
                if (results.size() == 0 && wifiHelper.getScanCount() == 0) {
                    handler.sendEmptyMessage(2);
                    return;
                } else {
                    //只显示2.4G的wifi
                    ArrayList<ScanResult> filteredResults = new ArrayList<>();
                    for (ScanResult result : results) {
                        // Hidden networks with an empty SSID are dropped, and so are 5 GHz ones.
                        // For example, 5180 MHz is skipped and 2412 MHz is kept.
                        if (!"".equals(result.SSID)){
                            if (result.frequency > 4900 && result.frequency < 5900){
                            }else{
                                filteredResults.add(result);
                            }
                        }
                    }
                    // The filtered list is stored before message 1 is sent, so the refresh in
                    // handler runs after it.
                    DataCenter.getInstance().setWifiScanResults(filteredResults);
                }
                handler.sendEmptyMessage(1);
            }
        }, 1);
    }

    @Override
    public void onWifiSelected(String wifiName) {
        ssidEdit.setText(wifiName);
        this.currentSsid = wifiName;
        savedPassword = PasswordStore.getInstance(this).getWifiPassword(this, currentSsid);
        wifiPasswordEdit.setText(savedPassword);

        setViewEnabled(R.id.btn_route_set, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a lookup still in progress, so its callback cannot touch the dialogs after the
        // activity is destroyed.
        if (scanDisposable != null) {
            scanDisposable.dispose();
            scanDisposable = null;
        }
        if (wifiStateListener != null){
            wifiStateListener.release();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the password visibility from the toggle state, where 1 means shown.
        boolean isVisible = showPasswordButton.getBtnValue() == 1;
        setPasswordVisible(R.id.wifi_psd, isVisible);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the Wi-Fi settings re-checks Wi-Fi and
        // re-requests permission. The results arrive in the permission callbacks above.
        if (checkWifiEnabled()) {
            String[] permissions;
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), permissions);
        }
    }

    public final void checkLocationSetting() {
        // With location services off, "continue" makes the SSID field editable for manual entry,
        // and the other button opens the location settings. With location on, the field is made
        // non-editable so the connected SSID is shown.
        if (!DeviceUtils.isLocationEnabled(this)){
            AppDialogs.showCustomButtonsDialog(this, FunSDK.TS("System_SDK_INT_Tip"), FunSDK.TS("TR_Continue"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //转为可编辑，允许用户主动手动输入wifi名称
                    ssidEdit.setEnabled(true);
                    refreshWifiView();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent wifiIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(wifiIntent);
                }
            });
        }else {
            //转为不可编辑
            ssidEdit.setEnabled(false);
            refreshWifiView();
        }
    }

    public final void queryDeviceProps(String pid) {
        // Without a pid or a login, no query is made; the device is marked as lacking 5 GHz
        // support and the warning check runs at once.
        if (StringUtils.isStringNULL(pid) || !DataCenter.getInstance().isLoggedIn(this)) {
            propQueryDone = true;
            supports5G = false;
            maybeShow5gWarning();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("page", 1);
        // A limit of 999 asks for all properties on a single page.
        params.put("limit", 999);
        params.put("styleKey", "Czeye");
        String language = DeviceUtils.getLanguage();

        MallApi mallApi = ApiServiceFactory.create(MallApi.class);
        retrofit2.Call<BaseResponse> call;
        try {
            H5IPConfigBean h5IPConfig = RegionLoader.getInstance(MyApplication.getInstance()).getH5IPConfig();
            final String url;
            // The region config base URL is used when present; otherwise a fixed endpoint is used.
            if (h5IPConfig != null && !StringUtils.isStringNULL(h5IPConfig.getJvssUrl())) {
                url = h5IPConfig.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            } else {
                url = "https://api.example/deviceTypeProp/getDeviceTypePropListByPageForApp";
            }
            call = mallApi.postLocalized(url, language, params);
            call.enqueue(new retrofit2.Callback<BaseResponse>() {
                @Override
                public void onResponse(retrofit2.Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                    // Reset before parsing, so a null body or a parse exception leaves supports5G
                    // false.
                    supports5G = false;
                    try {
                        BaseResponse baseResponse = response.body();
                        // The response data is serialized and parsed again, then its "data" array
                        // is searched.
                        String jsonString = JSON.toJSONString(baseResponse.getData());
                        if (!StringUtils.isStringNULL(jsonString)) {
                            JSONObject result = JSON.parseObject(jsonString);
                            JSONArray aractJsonarray = result.getJSONArray("data");
                            for (int i = 0; i < aractJsonarray.size(); i++) {
                                JSONObject jsonObject = (JSONObject) aractJsonarray.get(i);
                                // The first item with propCode "wifi-5g" marks 5 GHz support and
                                // sets the 5G badge image; the loop stops there.
                                if ("wifi-5g".equals(jsonObject.getString("propCode"))) {
                                    Log.d("WIFI_5G", "is WIFI_5G");
                                    //显示一下 支持 5G的标识
                                    supports5G = true;
                                    ImageView imageView = findViewById(R.id.iv_is_support_5g);
                                    imageView.setImageResource(R.drawable.add_dev_by_wifi_input_icon_5g);

                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set on success, on failure and on parse errors alike, so the warning check
                    // always gets its second flag.
                    propQueryDone = true;
                    maybeShow5gWarning();
                }

                @Override
                public void onFailure(retrofit2.Call<BaseResponse> call, Throwable t) {
                    propQueryDone = true;
                    supports5G = false;
                    maybeShow5gWarning();
                }
            });
        } catch (Exception e) {
            // Any exception thrown while reading the region config or building the call is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    public final void maybeShow5gWarning() {
        // Does nothing until both the server query and updateConnectState have finished. For
        // example, a device without 5 GHz support on a 5745 MHz network shows the dialog. Because
        // updateConnectState can run several times, the dialog can appear again.
        if (!propQueryDone || !wifiInfoLoaded) return;
        if (!supports5G && is5GHzNetwork) {
            show5gWarningDialog(currentSsid);
        }
    }

    public final void show5gWarningDialog(String currentSsid) {
        // One button opens the system Wi-Fi settings so the user can switch networks. No action is
        // passed for the continue button.
        AppDialogs.showCustomButtonsDialog(this, FunSDK.TS("TR_5GHz_WiFi_Continue"),
                FunSDK.TS("System_wifi_setting"), FunSDK.TS("continue_clear"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }, null);
    }
}
