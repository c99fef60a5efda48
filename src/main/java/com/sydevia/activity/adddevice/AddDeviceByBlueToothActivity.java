/*
 * Adds a device over Bluetooth LE. It connects to the device, sends it the Wi-Fi name and
 * password, waits for the device's reply, then registers the device through FunSDK and opens the
 * naming screen. A 40-second countdown bounds the BLE phase, and a repeating 5-second timer
 * disconnects and reconnects until the device confirms it got the Wi-Fi command. The device's
 * reply is parsed on a worker thread and handed to a main-thread Handler, which builds an
 * SDBDeviceInfo and starts a chain of FunSDK requests. Each reply arrives in OnFunSDKResult and
 * starts the next request: random user, an optional credential change, system info, cloud number,
 * then the add, with retries and a delete-and-re-add when the device already exists. The steps
 * share state through fields such as devId, deviceInfo, adminToken and tokenJson.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import device.ability.AbilityManager;
import account.AccountManager;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import bluetooth.manager.BleCallback;
import bluetooth.manager.BleManagerImpl;
import bytes.ByteUtils;
import app.util.FishEyeFrameCache;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.widget.RadarSearchLayout;
import command.CommandSender;
import base.BaseActivity;
import app.errors.ErrorManager;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.functions.Consumer;
import loading.LoadingDialog;
import app.util2.Logger;
import app.devices.DeviceInfoHolder;
import app.network.ApiClient;
import app.network.MallApi;
import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import region.RegionLoader;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.store.PrefsStore;
import common.DeviceUtils;
import common.PreferenceHelper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Overrides the BaseActivity hooks OnFunSDKResult and onNetworkStateChanged. Connect results are
 * observed on the main thread, and parsed device replies reach the UI through the handler field.
 */
public class AddDeviceByBlueToothActivity extends BaseActivity {

    private XTitleBar titleBar;
    /**
     * These progress labels are only ever made visible, each when its stage is reached;
     * countDownText shows the seconds left with a trailing apostrophe.
     */
    private TextView countDownText, connectBleText, sendMsgText, connectingText, connectSuccessText;
    /**
     * The repeating reconnect timer, or null when it is not running; startReconnectTimer creates
     * it only while this is null, and closeReconnectTimer cancels and nulls it.
     */
    private Timer reconnectTimer;
    /**
     * Subscription for the connect in progress; it is disposed and nulled on its first result and
     * in onDestroy.
     */
    private Disposable connectDisposable;
    private RadarSearchLayout radarLayout;
    /**
     * The WifiName extra; DeviceUtils.getSsid turns it into the SSID that is sent to the device.
     */
    private String wifiName = "";
    private String wifiPassword;
    private ScanResult wifiResult;
    private DhcpInfo wifiDhcp;
    private LoadingDialog loadingDialog;
    private Boolean isBle;
    private DevicePojo devicePojo;
    private String connectSn;
    private Boolean firstConnect = true;
    private String wifiSsid;
    /**
     * Filled from the GetCloudCryNum reply; when set, it is appended to the add parameters as
     * cryNum.
     */
    private String cloudCryNum;

    /**
     * A BLE connect failure is retried at once while more than 30 of the 40 countdown seconds
     * remain. After that, both timers stop and the timeout dialog shows at once. Once the
     * countdown has been stopped and nulled, failures are only reported.
     */
    private void onConnectFailed(Integer resultCode) {
        if (null != countDownTimer) {
            if (countDownTimer.getSecondsLeft() > 30) {
                connectBle(devicePojo.getMac());
            } else {
                stopCountDown();
                closeReconnectTimer();
                showConnectTimeout();
            }
        }
        /* 连接BLE网络失败 */
        new AnalyticsEvent(TrackEvent.BLUE_CONFIG_FAILED)
                .put("error_code", "" + resultCode)
                .put("error_what", "connectBLEFailed")
                .put("reason", DeviceUtils.getErrorReason(resultCode))
                .report();

    }

    private class ConnectCountDownTimer extends CountDownTimer {
        /**
         * Whole seconds left, truncated; it stays 0 until the first onTick.
         */
        private int secondsLeft;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and
         *                          {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ConnectCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        public int getSecondsLeft() {
            return secondsLeft;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 35999 ms left gives 35, shown as 35'.
            this.secondsLeft = (int) (millisUntilFinished / 1000);
            countDownText.setText(String.format("%s'", secondsLeft));
        }

        @Override
        public void onFinish() {
            // Runs only if the countdown was not cancelled; stopCountDown cancels it on a connect
            // failure after the retry window, on a configuration error and in onDestroy.
            showConnectTimeout();
        }
    }

    /**
     * Cancels the countdown, shows 0' and nulls the field, and the null is what tells
     * onConnectFailed to stop retrying; a second call does nothing.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownText.setText("0'");
            countDownTimer = null;
        }
    }


    /**
     * Called after every successful BLE connect. The timer and the Wi-Fi send run only when no
     * timer exists, so the first success sends the SSID, password and capabilities once, and a
     * reconnect made by the timer only re-enables notifications.
     */
    private void startReconnectTimer() {
        // 获得当前名称
        wifiSsid = DeviceUtils.getSsid(wifiName);
        // The capabilities string of the matching scan result is passed to the device, or "0" when
        // no scan result matches this SSID.
        ScanResult wifiInfo = getAccountInfo().getScanResult(wifiSsid);

        connectBleText.setVisibility(View.VISIBLE);
        sendMsgText.setVisibility(View.VISIBLE);

        if (null == reconnectTimer) {
            reconnectTimer = new Timer();
            Logger.log("[APP_BEL]->", "reconnect Timer start");
            // Every 5 seconds, starting 5 seconds from now, this drops the BLE link, clears
            // bleCmdFlag and connects again, on the Timer's own thread, until closeReconnectTimer
            // runs.
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BleManagerImpl.getInstance().disconnect(devicePojo.getMac());
                    resetBleCmdFlag();
                    Logger.log("[APP_BEL]->", "reconnect ble send");
                    connectBle(devicePojo.getMac());
                }
            }, 5000, 5000);

            String capabilities = wifiInfo != null ? wifiInfo.capabilities : "0";
            sendWifiToBleDev(devicePojo.getMac(), wifiSsid, wifiPassword, capabilities);
        }
    }

    /**
     * Wraps BleManagerImpl.connect in an Observable so the result is handled on the main thread.
     * The connect starts on an io thread and each onConnectResult is emitted. The subscriber
     * disposes the subscription on the first value, so later emissions for that attempt are
     * dropped. Result 0 counts as connected; any other code goes to onConnectFailed.
     */
    private void connectBle(String mac) {
        connectDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        BleManagerImpl.getInstance().connect(mac, new BleCallback() {
                            @Override
                            public void onConnectResult(String macCode, int result) {
                                super.onConnectResult(macCode, result);

                                emitter.onNext(result);
                            }
                        });
                        /* 开始连接蓝牙设备 */
                        new AnalyticsEvent(TrackEvent.START_CONNECT_BLUE_DEV).report();

                    }
                }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (firstConnect) {
                            firstConnect = false;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer resultCode) throws Exception {
                        if (null != connectDisposable) {
                            connectDisposable.dispose();
                            connectDisposable = null;
                        }
                        Log.d(TAG, "accept: " + resultCode);

                        if (resultCode == 0) {
                            // Notifications are enabled before startReconnectTimer sends the Wi-Fi
                            // data, and only packets with function id 2 reach handleBleData.
                            BleManagerImpl.getInstance().enableNotify(mac, new BleCallback() {
                                @Override
                                public void onDataReceived(String macCode, XMBleData data, int result) {
                                    super.onDataReceived(macCode, data, result);

                                    if (data != null && data.getFunId() == 2) {
                                        handleBleData(data);
                                    }
                                }
                            });

                            startReconnectTimer();
                        } else {
                            onConnectFailed(resultCode);
                        }
                    }
                });
    }

    /**
     * Sends the SSID, password and capabilities over BLE. The config callback only re-shows
     * sendMsgText; the outcome comes later as notifications in handleBleData.
     */
    private void sendWifiToBleDev(String mac, String ssid, String wifiPassword, String capabilities) {


        BleManagerImpl.getInstance().connectWifi(mac, ssid, wifiPassword, capabilities, new BleCallback() {
            @Override
            public void onConfigResult(String macCode, int result) {
                super.onConfigResult(macCode, result);
                sendMsgText.setVisibility(View.VISIBLE);
            }
        });

        /* 开始给蓝牙设备发送wifi密码 */
        new AnalyticsEvent(TrackEvent.START_SEND_WIFI_TO_BLUE_DEV).report();
    }


    /**
     * Ends the BLE phase by stopping both timers, then shows a dialog that closes the screen: 83
     * gets the wrong-password text, and -1 and -2 get the empty-data text. Other errorId values
     * show no dialog. Every call reports resultCode to analytics.
     */
    private void showConnectError(String msg, int errorId, int resultCode) {
        closeReconnectTimer();
        stopCountDown();

        if (errorId == 83) {
            String addDeviceError;
            addDeviceError = FunSDK.TS("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip");
            AppDialogs.showConfirmDialog(this, addDeviceError,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
        }
        if (errorId == -1) {
            AppDialogs.showConfirmDialog(this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);

        }
        if (errorId == -2) {
            AppDialogs.showConfirmDialog(this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);

        }
        /* 配置蓝牙网络失败 */
        new AnalyticsEvent(TrackEvent.BLUE_CONFIG_FAILED)
                .put("error_code", "" + resultCode)
                .put("error_what", "dev_connect_wifi_failed")
                .put("reason", DeviceUtils.getErrorReason(resultCode))
                .report();
    }

    private String bleHexData;
    /**
     * sleepState is set by queryDeviceProps when a property code contains sleepState. dataHandled
     * lets only the first successful parse in parseBleResponse through.
     */
    private boolean sleepState = false, dataHandled = false;
    /**
     * Created with the activity on the main thread, so handleMessage runs there. Message what 1
     * carries the HashMap from parseBleResponse, with isSuccess and either devInfo or errorId.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Log.d(AddDeviceByBlueToothActivity.TAG, "handleMessage: " + Thread.currentThread().getName());
                HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                boolean isSuccess = (boolean) hashMap.get("isSuccess");
                try {
                    if (isSuccess) {
                        DeviceInfoHolder devInfo = (DeviceInfoHolder) hashMap.get("devInfo");

                        connectWiFiSuccess(devInfo.getSerialNumber(), devInfo.getLoginName(),
                                devInfo.getLoginPassword(), devInfo.getAlias());

                        randomPwd = devInfo.getLoginPassword();
                        randomUser = devInfo.getLoginName();
                        devId = devInfo.getSerialNumber();

                        DeviceUtils.savePid(AddDeviceByBlueToothActivity.this, devId, devicePojo.getPid());
                        adminToken = devInfo.getAlias();
                        FunSDK.DevSetLocalEncToken(devId, adminToken);
                        // Builds the SDBDeviceInfo that the later FunSDK requests send; the serial
                        // number is stored in st_0_Devmac and read back from there.
                        deviceInfo = new SDBDeviceInfo();
                        ByteUtils.setString(deviceInfo.st_0_Devmac, devId);
                        // devId must be set first, because getDefaultDevName compares it with
                        // listed devices to reuse an earlier name.
                        ByteUtils.setString(deviceInfo.st_1_Devname, getDefaultDevName(devInfo.getDeviceType()));
                        // With no random credentials, the login falls back to admin with an empty
                        // password.
                        if (TextUtils.isEmpty(randomUser) || TextUtils.isEmpty(randomPwd)) {
                            ByteUtils.setString(deviceInfo.st_4_loginName, "admin");
                            ByteUtils.setString(deviceInfo.st_5_loginPsw, "");
                        } else {
                            ByteUtils.setString(deviceInfo.st_4_loginName, randomUser);
                            ByteUtils.setString(deviceInfo.st_5_loginPsw, randomPwd);
                        }

                        deviceInfo.st_6_nDMZTcpPort = 34567;
                        // sleepState may be set by queryDeviceProps before or after this line.
                        // That callback also rewrites st_7_nType when deviceInfo exists, so either
                        // order gives the same fixed type.
                        if (sleepState) {
                            deviceInfo.st_7_nType = 285409282;
                        } else {
                            deviceInfo.st_7_nType = devInfo.getDeviceType();
                        }
                        deviceInfo.isOnline = true;
                        // Starts the FunSDK chain; the reply is handled in the GetRandomUser
                        // branch of OnFunSDKResult.
                        FunSDK.DevConfigJsonNotLogin(getFunSdkId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);//获取随机用户命令

                    } else {
                        // 83 shows the wrong-password dialog. Any other code is logged and shows
                        // the empty-data dialog through errorId -1, and the real code is kept for
                        // analytics.
                        int errorId = (int) hashMap.get("errorId");
                        if (errorId == 83) {
                            showConnectError("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId);
                        } else {
                            Logger.log("[APP_BEL]->", "BLEManger : " + errorId);
                            showConnectError("配网失败：" + errorId, -1, errorId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing key or a wrong cast in the map ends here and shows the generic
                    // dialog with -2.
                    showConnectError("配网失败：", -2, -2);
                }
            }
        }
    };

    /**
     * Called from the countdown's onFinish, or when a connect fails once retries have stopped.
     * Confirming goes to the main page and closes this screen.
     */
    private void showConnectTimeout() {
        if (null != getHostActivity()) {
            String addDeviceTimeout;
            addDeviceTimeout = FunSDK.TS("TR_Device_Connect_Timeout");
            AppDialogs.showConfirmDialog(this, addDeviceTimeout,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPage(MainActivity.class);
                            finish();
                        }
                    }, false);
        }

    }

    /**
     * Cancels and nulls the timer so a later startReconnectTimer can create a new one; when the
     * timer is already null this does nothing.
     */
    private void closeReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
            Logger.log("[APP_BEL]->", "close bleReconnectTimer");
        }
    }

    /**
     * Stores the token and serial number on devicePojo, shows the connecting label, sends the
     * login credentials through CommandSender and binds the device to the account. A devId that
     * StringUtils.isStringNULL flags closes the screen instead; handleBleData passes null here
     * after an exception.
     */
    private void connectWiFiSuccess(String devId, String loginName, String loginPsw, String token) {
        if (!StringUtils.isStringNULL(devId)) {
            connectingText.setVisibility(View.VISIBLE);
            devicePojo.setToken(token);
            devicePojo.setDeviceId(devId);
            adminToken = token;
            CommandSender.getInstance().sendCredentials(devId, loginName, loginPsw);
            Log.d(TAG, "connectWiFiSuccess: " + devId);
            AccountManager.getInstance().bindDevice(null, devId);
        } else {
            finish();
        }
    }

    private void stopReconnectIf(boolean isTrue) {
        if (isTrue) {
            closeReconnectTimer();
        }
    }

    private void resetBleCmdFlag() {
        this.bleCmdFlag = false;
    }

    /**
     * Set when the device answers the Wi-Fi command with status 1. Until then a command-2 packet
     * is read as that status; after that it is parsed as the configuration result. It is cleared
     * on each timer reconnect and in onDestroy.
     */
    private boolean bleCmdFlag = false;

    private void handleBleData(XMBleData bleData) {
        if (bleData == null) {
            return;
        }

        Logger.log("[APP_BEL]->", "Received data from device:" + bleData.getContentDataHexString());

        try {
            // Command 3, or command 2 once the status has arrived, carries the configuration
            // result.
            if ((bleData.getCmdId() == 2 && bleCmdFlag) || bleData.getCmdId() == 3) {
                parseBleResponse(bleData.getContentDataHexString());
            } else if (bleData.getCmdId() == 2) {// 发完命令 等设备发送状态
                // The first byte of the hex content is the status: "01..." gives 1, read as
                // success, which stops the reconnect timer. Content shorter than two characters
                // throws and reaches the catch below.
                String wifiStatus = com.blankj.utilcode.util.ConvertUtils.hexString2Int(bleData.getContentDataHexString().substring(0, 2)) + "";
                if (wifiStatus.equals("1")) {
                    Logger.log("[APP_BEL]->", "Bluetooth distribution network command was sent,and the device responded successfully");
                    bleCmdFlag = true;
                    stopReconnectIf(true);
                } else {
                    Logger.log("[APP_BEL]->", "Bluetooth distribution network command was sent,end the device  responded failed");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null serial number makes connectWiFiSuccess finish the screen.
            connectWiFiSuccess(null, null, null, null);
        }
    }

    /**
     * A null hex string shows the empty-data dialog. Otherwise the parse runs on a new thread, and
     * only two kinds of result go to the handler: the first successful parse, guarded by
     * dataHandled, and any wrong-password result with error 83. Other failures are only reported,
     * and the timers keep running.
     */
    private void parseBleResponse(final String hexData) {
        Logger.log("[APP_BEL]->", "BLEManger hexData : " + hexData);
        if (hexData == null) {
            showConnectError("device_add_connect_wifi_failed_with_empty_data", -1, -1);
            return;
        } else {
            bleHexData = hexData;
            loadingDialog.setMessage(FunSDK.TS("TR_Init_Dev_Config"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    /* 蓝牙设备返回信息 */
                    new AnalyticsEvent(TrackEvent.BLUE_CONFIG_RET_DEV_SUCCESS).report();
                    // The parse uses the product id from devicePojo; a null map posts nothing.
                    HashMap<String, Object> hashMap = BleManagerImpl.parseConnectResponse(devicePojo.getPid(), hexData);
                    if (hashMap != null) {
                        boolean isSuccess = (boolean) hashMap.get("isSuccess");
                        if (isSuccess) {
                            if (dataHandled) {
                                return;

                            }
                            // Set before posting, so a repeated success packet returns early. It
                            // is not reset anywhere in this class.
                            dataHandled = true;
                            // Drops any message still queued so that only this result is handled.
                            handler.removeCallbacksAndMessages(null);
                            Message msg = Message.obtain();
                            msg.obj = hashMap;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        } else {
                            // Stays 0 in the report when the map has no errorId.
                            int errorId = 0;
                            if (hashMap.containsKey("errorId")) {
                                errorId = (int) hashMap.get("errorId");
                                if (errorId == 83) {
                                    handler.removeCallbacksAndMessages(null);
                                    Message msg = Message.obtain();
                                    msg.obj = hashMap;
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                    return;
                                }
                            }

                            /* 解析蓝牙信息失败 */
                            new AnalyticsEvent(TrackEvent.BLUE_CONFIG_FAILED)
                                    .put("error_code_str", "" + errorId)
                                    .put("error_what", "dev_connect_wifi_failed")
                                    .report();
                        }
                    }
                }
            }).start();
        }
    }

    private String deleteToken;
    private String localUserName, localPwd;

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    public final Activity getHostActivity() {
        return this;
    }

    @Override
    public void onStateChanged(boolean enabled) {
    }

    /**
     * Order matters: bindViews finds the views and starts the countdown before initData starts the
     * BLE connect whose callbacks update those views.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setContentView(R.layout.activity_add_dev_by_bluetooth_result);

        bindViews();

        initData();

        initTitleBar();

    }

    private void initTitleBar() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * Reads the intent extras. devicePojo must be present, since its MAC starts the connect and
     * its product id starts the property query.
     */
    private void initData() {
        radarLayout.setSearching(true);
        loadingDialog = LoadingDialog.create(this);
        wifiResult = getIntent().getParcelableExtra("wifiResult");
        wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
        wifiPassword = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");
        connectSn = getIntent().getStringExtra("connectSn");
        isBle = getIntent().getBooleanExtra("isBle", false);
        devicePojo = (DevicePojo) getIntent().getSerializableExtra("devicePojo");
        /* 开始配置蓝牙设备 */
        new AnalyticsEvent(TrackEvent.START_BLUE_CONFIG).report();
        connectBle(devicePojo.mac);
        queryDeviceProps(devicePojo.getPid());
    }


    /**
     * Also starts the 40-second countdown with one-second ticks, so the time limit begins when the
     * views are bound.
     */
    private void bindViews() {
        titleBar = findViewById(R.id.add_blue_page_title);
        countDownText = findViewById(R.id.tvSecond);
        radarLayout = findViewById(R.id.rect_loading);
        connectBleText = findViewById(R.id.tv_connect_dev_Ble);
        sendMsgText = findViewById(R.id.tv_send_msg_to_dev);
        connectingText = findViewById(R.id.tv_dev_connecting);
        connectSuccessText = findViewById(R.id.tv_dev_connect_success);
        countDownTimer = new ConnectCountDownTimer(countDownSeconds * 1000, 1000);
        countDownTimer.start();
    }

    /**
     * Receives each FunSDK reply for this activity. In these branches a negative msg.arg1 means
     * failure, msgContent.str names the request, and msgContent.seq is the value given when the
     * request was made, which the retries use as an attempt counter. Every path returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {

            // The SystemInfo reply. A failure still goes on to the cloud number request, so the
            // add is tried anyway.
            case 5128: {
                if (TextUtils.equals("SystemInfo", msgContent.str)) {
                    Log.d(TAG, "OnFunSDKResult: " + msg.toString());
                    if (msg.arg1 < 0) {
                        loadingDialog.dismiss();
                        requestCloudCryNum(devId, 0);
                        new AnalyticsEvent(TrackEvent.BLUE_CONFIG_FAILED)
                                .put("error_code", "" + msg.arg1)
                                .put("error_what", msgContent.str)
                                .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                                .report();
                        break;
                    }
                    // A token stored locally for the device takes precedence over the one from the
                    // BLE reply; tokenJson carries it to the add call under AdminToken.
                    String devToken = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(devToken)) {
                        adminToken = devToken;
                    }
                    FunSDK.Log("DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1);
                    if (!StringUtils.isStringNULL(adminToken)) {
                        tokenJson.put(DEV_CONFIG_TOKEN, adminToken);
                    }
                    HandleConfigData<SystemInfoBean> sysInfo = new HandleConfigData<>();

                    // A product id in SystemInfo replaces the one saved from devicePojo, and the
                    // add request reads it back.
                    if (null != msgContent.pData && sysInfo.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                        SystemInfoBean info = sysInfo.getObj();
                        if (!TextUtils.isEmpty(info.getPid())) {
                            DeviceUtils.savePid(this, devId, info.getPid());
                        }
                    }
                    requestCloudCryNum(devId, 0);
                    /* 蓝牙设备网络配置成功，获取设备系统信息 */
                    new AnalyticsEvent(TrackEvent.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS).report();
                }
                break;
            }

            // The GetCloudCryNum reply. A failure with seq 0 or 1 resends with seq+1, so there are
            // at most three tries; after the third failure the add goes on with whatever
            // cloudCryNum holds.
            case 5131: {
                if (msgContent.str.equals("GetCloudCryNum")) {
                    if (msg.arg1 < 0 && msgContent.seq < 2) {
                        requestCloudCryNum(devId, msgContent.seq + 1);
                        return 0;
                    }
                    String content = ByteUtils.bytesToString(msgContent.pData);

                    if (!StringUtils.isStringNULL(content)) {
                        try {
                            // Expects {"GetCloudCryNum":{"CloudCryNum":...}}; a missing inner
                            // object throws and is caught, leaving cloudCryNum as it was.
                            JSONObject createResJson = JSON.parseObject(content);
                            JSONObject cloudCryNumObject = createResJson.getJSONObject("GetCloudCryNum");
                            cloudCryNum = cloudCryNumObject.getString("CloudCryNum");
                            Log.d("dzc--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Log.d("dzc--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);

                    // When no local token exists for the serial number, the add is not sent and
                    // the missing-token dialog shows.
                    String token = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                    if (!TextUtils.isEmpty(token)) {
                        if (DataCenter.getInstance().isLoggedIn(this)) {
                            // A logged-in user sends extra parameters: with cloud number c and pid
                            // p the string is ma=true&delOth=true&cryNum=c&pid=p, and each
                            // optional part is left out when empty. Without a login the parameter
                            // string is empty.
                            String ma = "ma=true&delOth=true";
                            if (!StringUtils.isStringNULL(cloudCryNum)) {
                                ma = ma + "&cryNum=" + cloudCryNum;
                            }
                            String pid = DeviceUtils.getPid(this, devId);
                            if (!TextUtils.isEmpty(pid)) {
                                ma = ma + "&pid=" + pid;
                            }
                            // tokenJson is sent only when adminToken is set; otherwise an empty
                            // string is sent.
                            FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.objToBytes(deviceInfo), ma, (!StringUtils.isStringNULL(adminToken)) ? tokenJson.toJSONString() : "", 0);
                        } else {
                            FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.objToBytes(deviceInfo), "", (StringUtils.isStringNULL(adminToken)) ? "" : tokenJson.toJSONString(), 0);
                        }
                    } else {
                        showMissingTokenError();
                    }
                }
            }
            break;
            case 5150: {
                // Reads the encrypted random credentials and the AutoChangeRandomAcc flag, and
                // saves the flag per device. The decrypted user and password replace randomUser
                // and randomPwd and are saved when both are non-empty. If the flag is true, the
                // branch returns after starting ChangeRandomUser; otherwise, and after any parse
                // error, it asks for SystemInfo.
                if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    String jsonStr = ByteUtils.bytesToString(msgContent.pData);

                    if (!DeviceUtils.isEmpty(jsonStr)) {
                        try {
                            JSONObject root = JSON.parseObject(jsonStr);
                            if (null != root) {
                                JSONObject randomObj = root.getJSONObject("GetRandomUser");

                                if (null != randomObj) {
                                    String encryptUserInfo = randomObj.getString("Info");
                                    autoChangeRandomAcc = randomObj.getBoolean("AutoChangeRandomAcc");
                                    if (null != autoChangeRandomAcc) {
                                        PreferenceHelper.getInstance(AddDeviceByBlueToothActivity.this).putBoolean("support_AutoChangeRandomAcc" + devId, autoChangeRandomAcc);
                                    }
                                    // An invalid serial number shows a dialog that closes the
                                    // screen and stops the chain here.
                                    if (isSnInvalid()) {
                                        return 0;
                                    }
                                    String data = FunSDK.DecDevRandomUserInfo(devId, encryptUserInfo);
                                    if (!DeviceUtils.isEmpty(data)) {
                                        PasswordBean passwordBean = PasswordBean.decEncode(data);
                                        if (null != passwordBean) {
                                            randomUser = passwordBean.getUser();
                                            randomPwd = passwordBean.getPwd();
                                        }
                                        if (!TextUtils.isEmpty(randomUser) && !TextUtils.isEmpty(randomPwd)) {
                                            DeviceUtils.saveLoginInfo(devId, randomUser, randomPwd);
                                        }

                                        /* 获取随机用户成功 */
                                        new AnalyticsEvent(TrackEvent.BLUE_CONFIG_GET_RANDOM_SUCCESS).report();
                                    }
                                    if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                        // New credentials of 8 and 16 letters and digits drawn
                                        // with SecureRandom. They are kept in fields because the
                                        // ChangeRandomUser reply saves them.
                                        newUserName = RandomStringUtils.random(8, 0, 0, true, true, (char[]) null, new SecureRandom());
                                        newPassword = RandomStringUtils.random(16, 0, 0, true, true, (char[]) null, new SecureRandom());
                                        changeRandomUser(devId, newUserName, newPassword);
                                        return 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The next step is SystemInfo, addressed by the serial number stored in
                    // deviceInfo.
                    FunSDK.DevGetConfigByJson(getFunSdkId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                    if (msg.arg1 < 0) {
                        new AnalyticsEvent(TrackEvent.BLUE_CONFIG_FAILED)
                                .put("error_code", "" + msg.arg1)
                                .put("error_what", msgContent.str)
                                .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                                .report();
                    }
                } else if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    // On success, a returned AdminToken replaces the current token and goes into
                    // tokenJson; the new credentials are saved, the session is logged out and the
                    // token is stored. Without a token, only the credentials are saved, with the
                    // user falling back to admin. SystemInfo is asked next whether or not the
                    // change succeeded.
                    String jsonToken = ByteUtils.bytesToString(msgContent.pData);
                    if (msg.arg1 >= 0) {

                        String newAdminToken = null;
                        JSONObject newTokenObj = JSON.parseObject(jsonToken);
                        if (newTokenObj.containsKey("AdminToken")) {
                            newAdminToken = newTokenObj.getString("AdminToken");
                        }

                        if (newAdminToken != null) {
                            adminToken = newAdminToken;
                            tokenJson.put(DEV_CONFIG_TOKEN, newAdminToken);
                            DeviceUtils.saveLoginInfo(devId, newUserName, newPassword);
                            FunSDK.DevLogout(getFunSdkId(), devId, 0);
                            FunSDK.DevSetLocalEncToken(devId, newAdminToken);
                            Log.e("SDK_LOG", "ChangeRandomUser jsonToken updated");
                        } else {
                            String userName = TextUtils.isEmpty(newUserName) ? "admin" : newUserName;
                            DeviceUtils.saveLoginInfo(devId, userName, newPassword);
                            FunSDK.DevLogout(getFunSdkId(), devId, 0);
                        }
                    }
                    FunSDK.DevGetConfigByJson(getFunSdkId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                }
            }
            break;
            // The add reply. Errors -200004 and -99992 mark the device added, save the local user
            // with an empty password and set the master account. -604126 and -604128 show dialogs
            // that close the screen. Other errors retry while seq is below 3, which allows four
            // attempts with seq 0 to 3; after that the error goes to ErrorManager.
            case 5004: {
                devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);

                // Written before the result is checked, so the flag is set even when the add
                // fails.
                PreferenceHelper.getInstance(AddDeviceByBlueToothActivity.this).putBoolean("is_wifi_added" + devId, true);

                if (msg.arg1 < 0) {
                    new AnalyticsEvent(TrackEvent.BLUE_CONFIG_FAILED)
                            .put("error_code", "" + msg.arg1)
                            .put("error_what", msgContent.str)
                            .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                            .report();
                }
                if (isSnInvalid()) {
                    return 0;
                }
                // -604101 is left for the branch that handles an existing device, below.
                if (msg.arg1 < 0 && msg.arg1 != -604101) { //SN设备已存在码
                    if (-200004 == msg.arg1 || msg.arg1 == -99992) {
                        deviceAdded = true;
                        DeviceUtils.saveLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                        // This path has no break, so it continues to the refresh, event and time
                        // steps after the if chain.
                        FunSDK.SysSetDevMasterAccount(getFunSdkId(), devId, FunSDK.GetFunStrAttr(12), 0);
                    } else {
                        if (msg.arg1 == -604126) {
                            deviceAdded = false;
                            AppDialogs.showConfirmDialog(this, FunSDK.TS("TR_Add_Device_Error_Tip"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    }, false);
                            return 0;
                        } else if (msg.arg1 == -604128) {
                            AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });
                            return 0;
                        } else if (msgContent.seq < 3) {
                            if (DataCenter.getInstance().isLoggedIn(this)) {

                                if (null != tokenJson) {
                                    String ma = "ma=true&delOth=true";
                                    if (!StringUtils.isStringNULL(cloudCryNum)) {
                                        ma = ma + "&cryNum=" + cloudCryNum;
                                    }
                                    String pid = DeviceUtils.getPid(this, devId);
                                    if (!TextUtils.isEmpty(pid)) {
                                        ma = ma + "&pid=" + pid;
                                    }
                                    FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.objToBytes(deviceInfo), ma, tokenJson.toJSONString(), msgContent.seq + 1);
                                } else {
                                    String token = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                                    if (TextUtils.isEmpty(token)) {
                                        showMissingTokenError();
                                        break;
                                    }
                                }
                            } else {
                                FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.objToBytes(deviceInfo), "", "", msgContent.seq + 1);
                            }
                        } else {
                            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        }
                        break;
                    }
                } else if (msg.arg1 == -604101 || DataCenter.getInstance().hasDeviceMac(devId)) {
                    //-604101 表示设备已存在 -- 已存在则不添加了
                    if (msg.arg1 == -604101 && deleteRetryCount < 3) {
                        // Up to three times, the existing entry is deleted and then added again.
                        // The token and local credentials are saved first because the delete
                        // reply, case 5006, writes them back and then starts the cloud number
                        // request that leads to the add again.
                        deleteToken = FunSDK.DevGetLocalEncToken(devId);
                        localUserName = FunSDK.DevGetLocalUserName(devId);
                        localPwd = FunSDK.DevGetLocalPwd(devId);
                        DeviceUtils.setLocalPwdEnabled(devId, false);
                        FunSDK.Log("设备已存在，先删除设备,hasTryDeleteDevWhenExistCount=" + deleteRetryCount);
                        deleteRetryCount++;
                        // The list index is passed as the request's seq, and the delete reply uses
                        // it to find the entry.
                        int pos = DataCenter.getInstance().indexOfDevice(devId);
                        FunSDK.SysDeleteDev(getFunSdkId(), devId, "", "", pos);
                        return 0;
                    }
                    // Reached after three delete rounds, or when the add succeeded for a device
                    // that is already in the list. The count resets and the screen returns to the
                    // main page.
                    deleteRetryCount = 0;
                    deviceAdded = true;
                    startPage(MainActivity.class);
                    finish();
                } else {
                    /* 通过蓝牙配网成功，开始添加设备 */
                    new AnalyticsEvent(TrackEvent.BLUETOOTH_SYS_ADD_DEV_SUCCESS)
                            .put("devType", deviceInfo.st_7_nType)
                            .put("devId", devId)
                            .report();
                    // Success for a new device: deviceInfo is appended to the shared list, the
                    // current Unix time in seconds goes to SysModifyCacheDevInfo, and
                    // SetDevNameActivity opens without this screen finishing.
                    deviceAdded = true;
                    loadingDialog.dismiss();
                    connectSuccessText.setVisibility(View.VISIBLE);
                    DataCenter.getInstance().getDeviceList().add(deviceInfo);

                    AddDeviceWithWifiBaseStationActivity.logProductAddSuccess(this, devId);
                    Log.d(TAG, "OnFunSDKResult: " + devId);

                    FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");
                    Intent intent = new Intent(this, SetDevNameActivity.class);
                    intent.putExtra("devId", devId);
                    intent.putExtra("isJustShowAlarmSet", false);
                    startActivity(intent);
                }
                // Runs after the existing-device and success branches, and after -200004 or
                // -99992; other errors have already left through break or return.
                DataCenter.getInstance().refreshDevice(devId);
                PrefsStore.setCurrentTag(devId);

                EventBus.getDefault().post(new MessageEvent(5, devId, deviceInfo.st_7_nType));

                setDeviceTimeZone(getFunSdkId(), devId);
                syncDeviceTime(getFunSdkId(), devId);
            }
            break;

            // The delete reply. On success it clears the push and subscribe keys, removes the
            // entry through onDeviceDeleted and writes back the credentials and token saved before
            // the delete. Whether or not the delete succeeded, the cloud number request follows,
            // which leads to the add again.
            case 5006: {
                if (msg.arg1 < 0) {
                    FunSDK.Log("删除设备失败,msg.arg1=" + msg.arg1);
                } else {
                    FunSDK.Log("删除设备成功");
                    // Read before onDeviceDeleted removes the entry at this index.
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByIndex(msgContent.seq);
                    String devId = this.devId;
                    if (deviceInfo != null) {
                        devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                        PreferenceHelper.getInstance(this).remove("device_push_" + devId);
                        PreferenceHelper.getInstance(this).remove("device_subscribe_status_" + devId);
                    }
                    onDeviceDeleted(msg, msgContent);

                    FunSDK.Log("deleteToken=" + (TextUtils.isEmpty(deleteToken) ? "" : "***"));
                    FunSDK.Log("修改本地密码");
                    FunSDK.Log("app要设置的用户名密码：devId= " + devId + ",LocalUserName=" + localUserName);
                    // The credentials and token saved before the delete are written back, with
                    // local password use turned off while writing. When the device is missing from
                    // the list, devId stays the one they were saved from.
                    DeviceUtils.setLocalPwdEnabled(devId, false);
                    FunSDK.DevSetLocalPwd(devId, localUserName, localPwd);
                    if (!TextUtils.isEmpty(deleteToken)) {
                        FunSDK.DevSetLocalEncToken(devId, deleteToken);
                    }
                    DeviceUtils.setLocalPwdEnabled(devId, true);
                    FunSDK.Log("DevSetLocalPwd stackTrace start ------>");
                    DeviceUtils.logStackTrace();
                    FunSDK.Log("DevSetLocalPwd stackTrace end ------>");

                }
                // Uses the field devId, since the local devId is scoped to the success block.
                requestCloudCryNum(devId, 0);
            }
            break;
        }
        return 0;
    }


    private boolean deviceAdded = false;

    /**
     * Counts delete-and-re-add rounds for the existing-device error; it is reset when they end.
     */
    private int deleteRetryCount = 0;
    /**
     * Taken from the GetRandomUser reply; null when the reply has no such key.
     */
    private Boolean autoChangeRandomAcc;

    /**
     * 设备被删除后处理逻辑
     */
    protected void onDeviceDeleted(Message msg, MsgContent msgContent) {
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByIndex(msgContent.seq);
        if (null != deviceInfo) {
            String devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac),
                    alias = deviceInfo.getDevName(); // 删除设备之前先备份下设备名称，否则删除后取不到
            DataCenter.getInstance().removeDeviceAt(msgContent.seq);
            /* 删除设备，清空智能检测能力表 */
            AbilityManager.getInstance().removeAbility(devId);
            AbilityManager.getInstance().updateCloudServerState();
            // Event type 6 carries the name read before removal and asks listeners to refresh the
            // device list.
            MessageEvent messageEvent = new MessageEvent(6, devId, deviceInfo.st_7_nType);
            messageEvent.setDevName(alias);
            messageEvent.setRefreshDeviceList(true);
            EventBus.getDefault().post(messageEvent);
            // 删除设备时清除Fisheye程序里的surface
            if (FishEyeFrameCache.getInstance().getFrame(devId + "0") != null) {
                FishEyeFrameCache.getInstance().removeFrame(devId);
            }
            // 删除设备时清除推送标志
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + devId, false);
            // 删除设备时清除订阅标志
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + devId, 0);

        }
    }

    /**
     * Sends a GetCloudCryNum command whose body is {"Name":"GetCloudCryNum"}. sq comes back as
     * msgContent.seq and counts the retries in the reply branch.
     */
    private void requestCloudCryNum(String devId, int sq) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Name", "GetCloudCryNum");
        FunSDK.DevCmdGeneral(getFunSdkId(), devId, 1020, "GetCloudCryNum", 0, 8000, jsonObject.toJSONString().getBytes(), -1, sq);
    }

    /**
     * Dismisses the loading dialog and shows a dialog that closes the screen; used when no local
     * token exists for the add.
     */
    private void showMissingTokenError() {
        loadingDialog.dismiss();
        AppDialogs.showSimpleConfirmDialog(this, FunSDK.TS("TR_Blue_pairing_failed_miss_token"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddDeviceByBlueToothActivity.this.finish();
            }
        });
    }

    private String devName;

    /**
     * A non-blank DEFAULT_DEVICE_NAME in the manifest metadata takes precedence; otherwise the
     * device type picks a translated base name, with a generic one as the fallback. Missing
     * metadata throws, is caught, and leads to the type choice. The base gets the smallest numeric
     * suffix that no listed device uses, unless the list already holds this devId, in which case
     * its stored name is reused. The result is also set as DataCenter's login name.
     */
    private String getDefaultDevName(int type) {
        String defaultDevName = null;
        try {
            PackageManager pm = this.getPackageManager();// 获得PackageManager对象
            ApplicationInfo appInfo = pm.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            defaultDevName = metaData.getString("DEFAULT_DEVICE_NAME");
            if (null != defaultDevName) {
                defaultDevName = defaultDevName.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultDevName != null && defaultDevName.length() > 0) {
            devName = defaultDevName;
        } else if (type == 6 || type == 601) {
            devName = FunSDK.TS("xiao_yu_dian");
        } else if (type == 7) {
            devName = FunSDK.TS("ji_qi_ren");
        } else if (type == 11) {
            devName = FunSDK.TS("xiao_huang_ren");
        } else if (type == 9) {
            devName = FunSDK.TS("device_feye");
        } else if (type == 10) {
            devName = FunSDK.TS("device_fbulb");
        } else if (type == 5) {
            devName = FunSDK.TS("device_beye");
        } else if (type == 23) {
            devName = FunSDK.TS("device_drum");
        } else if (type == 21) {
            devName = FunSDK.TS("Device_door_bell");
        } else if (type == 26) {
            devName = FunSDK.TS("PEEPHOLE");
        } else if (type == 286457857) {
            devName = FunSDK.TS("DEV_CZ_IDR");
        } else if (PrefsStore.isVideoCode(type)) {
            devName = FunSDK.TS("DEV_DOORLOCK");
        } else if (type == 22) {
            devName = FunSDK.TS("BULLET_ED");
        } else if (type == 288423984) {
            devName = FunSDK.TS("BULLET_EB");
        } else if (type == 288423977) {
            devName = FunSDK.TS("BULLET_EC");
        } else if (type == 288423976) {
            devName = FunSDK.TS("BULLET_EG");
        } else {
            devName = FunSDK.TS("device");
        }

        // With base device and listed names device1 and device2, i=1 and i=2 clash and i=3 is
        // free, giving device3; an empty list gives device1. The list holds at most size names, so
        // size+1 tries find a free suffix.
        int size = DataCenter.getInstance().getDeviceList().size();
        String new_name = null;
        SDBDeviceInfo info;
        boolean bFindSame = true;
        for (int i = 1; bFindSame && i <= size + 1; i++) {
            new_name = devName + i;
            bFindSame = false;
            for (int j = 0; j < size; j++) {
                info = DataCenter.getInstance().getDeviceByIndex(j);
                if (null != info) {
                    // A matching serial number replaces the candidate with its stored name and
                    // ends the search, because bFindSame stays false.
                    if (StringUtils.contrast(ByteUtils.bytesToString(info.st_0_Devmac), devId)) {
                        // 之前设置过设备名称，绑定同样设备，需要使用之前的名称
                        new_name = ByteUtils.bytesToString(info.st_1_Devname);
                        break;
                    }
                    if (new_name.equals(ByteUtils.bytesToString(info.st_1_Devname))) {
                        bFindSame = true;
                        break;
                    }
                }
            }
        }
        devName = new_name;
        DataCenter.getInstance().setLoginName(devName);
        return devName;
    }


    /**
     * The device's admin token: first from the BLE reply, then replaced by a local token or by the
     * ChangeRandomUser reply.
     */
    private String adminToken = "";
    /**
     * Holds {"AdminToken": token} for SysAddDevice.
     */
    private JSONObject tokenJson = new JSONObject();
    private static final String DEV_CONFIG_TOKEN = "AdminToken";
    /**
     * Length of the BLE phase in seconds.
     */
    private int countDownSeconds = 40;
    /**
     * Serial number from the BLE reply; the add reply sets it again from deviceInfo.
     */
    private String devId;
    private String randomPwd;
    private String randomUser;
    /**
     * Generated in the GetRandomUser branch and saved only when the ChangeRandomUser reply
     * arrives.
     */
    private String newUserName;
    private String newPassword;
    /**
     * Null once stopped; onConnectFailed treats null as no more retries.
     */
    private ConnectCountDownTimer countDownTimer;

    /**
     * Stops both timers, drops a connect still waiting for its result and the BLE link, so nothing
     * reconnects after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetBleCmdFlag();
        if (null != connectDisposable) {
            connectDisposable.dispose();
            connectDisposable = null;
        }
        closeReconnectTimer();
        stopCountDown();
        BleManagerImpl.getInstance().disconnect(devicePojo.getMac());
        Log.d("dzc-->", "onDestroy: " + devicePojo.getMac());
    }

    /**
     * Asks a web service for the product's property list, up to 999 entries on one page, but only
     * when a pid exists and the user is logged in. The base URL comes from the region config when
     * it has one. Any property code containing sleepState sets sleepState and, if deviceInfo
     * exists, its type. Network and parse failures are ignored.
     */
    private void queryDeviceProps(String pid) {
        if (!StringUtils.isStringNULL(pid) && DataCenter.getInstance().isLoggedIn(this)) {
            if (DeviceUtils.isEmpty(pid)) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("pid", pid);
            params.put("page", 1);
            params.put("limit", 999);
            params.put("styleKey", "Czeye");
            final String sign = DeviceUtils.getSign();
            MallApi mallApi = ApiClient.createService(MallApi.class);
            try {
                H5IPConfigBean data = RegionLoader.getInstance(MyApplication.getInstance()).getH5IPConfig();
                String url = "https://jvss.xmcsrv.net/deviceTypeProp/getDeviceTypePropListByPageForApp";
                if (null != data && !StringUtils.isStringNULL(data.getJvssUrl())) {
                    url = data.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
                }

                mallApi.getDeviceTypePropList(url, sign, params).enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        try {
                            String data = JSON.toJSONString(response.body().getData());

                            if (!StringUtils.isStringNULL(data)) {
                                JSONObject object = JSON.parseObject(data);
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.size(); i++) {
                                    JSONObject jsonObject = (JSONObject) array.get(i);
                                    String s = jsonObject.getString("propCode");
                                    if (s.contains("sleepState")) {
                                        AddDeviceByBlueToothActivity.this.sleepState = true;
                                        if (null != deviceInfo) {
                                            deviceInfo.st_7_nType = 285409282;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                    }
                });
            } catch (Exception e) {
                // Exceptions while building the request are rethrown unchecked, out of initData.
                throw new RuntimeException(e);
            }

        }
    }


    /**
     * Built in the handler after a successful BLE reply, and read by each later FunSDK step.
     */
    private SDBDeviceInfo deviceInfo;

    /**
     * Sends a ChangeRandomUser request without login, giving the current random name and password
     * together with the new ones. The first call stores the device's local credentials in
     * savedUserName and savedPwd, and later calls send those stored values, so a repeat still
     * names the original credentials. An empty name is sent as admin. The new credentials go to
     * CommandSender before the request.
     */
    public void changeRandomUser(String devId, String newUserName, String newPassword) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            org.json.JSONObject UserJson = new org.json.JSONObject();
            String randomUser = FunSDK.DevGetLocalUserName(devId);
            String randomPwd = FunSDK.DevGetLocalPwd(devId);

            if (savedPwd == null) {
                savedPwd = randomPwd;
            } else {
                randomPwd = savedPwd;
            }

            if (savedUserName == null) {
                savedUserName = randomUser;
            } else {
                randomUser = savedUserName;
            }

            randomUser = TextUtils.isEmpty(randomUser) ? "admin" : randomUser;
            UserJson.put("RandomName", randomUser);
            UserJson.put("RandomPwd", randomPwd);
            UserJson.put("NewName", newUserName);
            UserJson.put("NewPwd", newPassword);
            json.put("ChangeRandomUser", UserJson);
            json.put("Name", "ChangeRandomUser");
            CommandSender.getInstance().sendCredentials(devId, newUserName, newPassword);
            FunSDK.DevConfigJsonNotLoginPtl(getFunSdkId(), devId, "ChangeRandomUser", json.toString(), 1660, -1, 0, 10000, 0, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String savedUserName;
    private String savedPwd;

    /**
     * SN校验
     *
     * @return true表示SN校验失败，false表示校验成功
     */
    private boolean isSnInvalid() {
        if (!DeviceUtils.isSnValid(devId)) {
            AppDialogs.showConfirmDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("sn_invalid"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
            return true;
        }
        return false;
    }

    /**
     * On a Wi-Fi connect, extraInfo is taken as a quoted SSID, and the first and last characters
     * are dropped: "Home" with quotes becomes Home. If it matches the saved
     * Available_Network_SSID, the loading dialog is dismissed.
     */
    @Override
    public void onNetworkStateChanged(final NetworkInfo.DetailedState state, final int type, final String extraInfo, final String reason) {
        switch (state) {
            case CONNECTED:
                if (type == ConnectivityManager.TYPE_WIFI) {
                    String ssid = extraInfo.substring(1, extraInfo.length() - 1);
                    String prefName = PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    if (prefName.equals(ssid)) {
                        loadingDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }
}
