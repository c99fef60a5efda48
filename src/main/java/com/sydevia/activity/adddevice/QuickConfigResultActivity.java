/*
 * Drives a device's network provisioning to completion and then registers the device with the
 * account. Provisioning starts in one of three ways: the SDK's AP or Wi-Fi config, a Wi-Fi QR code
 * polled through qrConfigHelper, or a 4G bind code. A 180-second countdown on timerHandler ends in
 * onConfigFailed. Every SDK reply lands in OnFunSDKResult, keyed by msg.what, and each branch
 * starts the next request: found config, GetRandomUser, addDeviceFromConfigData,
 * SystemFunction/AppBindFlag, GetCloudCryNum, SysAddDevice, SystemInfo, then a credential change
 * or the next page. The steps share devId, deviceInfo, netConfig, the random credentials and
 * devToken/jsonToken, and checkSnInvalid stops the chain wherever devId is bad.
 */
package com.sydevia.activity.adddevice;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import device.ability.AbilityManager;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import base.BaseActivity;
import app.errors.ErrorManager;
import app.util.FishEyeFrameCache;
import callback.ConfigCallback;
import bytes.ByteUtils;
import common.DeviceUtils;
import common.PreferenceHelper;
import event.EventBus;
import loading.LoadingDialog;
import app.pairing.QrCodeConfigRequester;
import app.store.PrefsStore;
import executor.TaskExecutor;
import view.QrConfigView;
import presenter.QrPresenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.devset.DevWirelessNetWorkSettingActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.ShowQRCodeDlg;
import com.sydevia.widget.RadarSearchLayout;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

/**
 * 添加设备配网结果页
 */
public class QuickConfigResultActivity extends BaseActivity implements QrConfigView, ConfigCallback, QrPresenter {
    /**
     * Progress dialog whose message changes at each add step. It is dismissed on a SystemInfo
     * reply, on a failed delete, on an invalid serial in fetchRandomUser, and in onDestroy.
     */
    public LoadingDialog loadingHelper;
    /**
     * Created in initViews with this activity as presenter. It shows the Wi-Fi QR content or the
     * 4G bind code and gets each countdown tick from timerHandler.
     */
    public ShowQRCodeDlg qrCodeDlg;
    /**
     * Polls for a QR provisioning result under its random UUID. It is created in readIntentExtras,
     * so nothing that runs earlier may use it. It is cancelled once a device is found and in
     * onDestroy.
     */
    public QrCodeConfigRequester qrConfigHelper;
    public XTitleBar titleBar;
    public TextView countdownTv;
    public TextView descriptionTv;
    public BtnColorBK btnRetry;
    public BtnColorBK btnApConfig;
    public BtnColorBK btnSquareCode;
    public TextView quickConfigTip;
    public BtnColorBK btnCancel;
    public RelativeLayout contentLayout;
    public RadarSearchLayout radarSearchLayout;

    /**
     * Inflated once in initTroubleDialogView and reused as the content of troubleDialog on every
     * failure.
     */
    public View troubleView;
    /**
     * Built lazily by showTroubleDialog on the first failure and only shown again after that.
     */
    public AlertDialog troubleDialog;
    public BtnColorBK btnTrouble;
    public ImageView troubleCloseIv;
    public TextView troubleTitleTv;
    public TextView troubleTip1Tv;
    public TextView troubleTip2Tv;
    public TextView troubleTip3Tv;
    public AnimatorSet animatorSet;

    public AlertDialog qrDialog;
    public AnimationDrawable loadingAnimation;
    /**
     * Recomputed from wifiName by DeviceUtils.formatSsid before each config start.
     */
    public String ssid;
    public String fromActivity = null;
    /**
     * Read from the intent extra "WifiName". onNetworkStateChanged compares it with the newly
     * connected network to resume a search.
     */
    public String wifiName = "";
    /**
     * May be rewritten in place by DeviceUtils.encodePassword when the security type is 3 and the
     * length is 10 or 26.
     */
    public String wifiPassword;
    /**
     * Record sent to SysAddDevice. Its st_0_Devmac is where the 5069, 5004, 5005 and 5128 branches
     * reread devId, so it must be built before those replies arrive and before onDestroy runs with
     * deviceAdded set.
     */
    public SDBDeviceInfo deviceInfo;
    /**
     * Serial of the device being added. Each callback reassigns it from the structure it carries,
     * and checkSnInvalid validates it.
     */
    public String devId;
    //设备已存在时尝试删除的次数
    public int tryDeleteCount = 0;
    /**
     * Admin token of the device. When it is non-empty, jsonToken is passed to SysAddDevice. When
     * it is empty, a successful SystemInfo reply goes to the password-setting page.
     */
    public String devToken;
    public SDK_CONFIG_NET_COMMON_V2 netConfig;
    public String hostName;
    /**
     * Reused parser for SystemInfo replies. SystemFunction and AppBindFlag replies each build
     * their own parser.
     */
    public HandleConfigData configData = new HandleConfigData();
    /**
     * With loginPwd, the random account decoded from the GetRandomUser reply. When both are
     * non-empty, the flow changes that account's credentials instead of adding it as admin with an
     * empty password.
     */
    public String loginName;
    public String loginPwd;
    /**
     * With newLoginPwd, credentials generated once (8 and 16 alphanumeric characters) and sent by
     * ChangeRandomUser. A non-empty value means the change was already tried, so SystemInfo will
     * not generate new ones.
     */
    public String newLoginName;
    public String newLoginPwd;
    public String randomUserLoginName;
    public String randomUserLoginPwd;
    public boolean bleMode;
    /**
     * Product ids for which the trouble dialog shows the alternate second tip.
     */
    public List<String> blueTroublePids = Arrays.asList("A9080582103DD00P", "A9080906803DD002", "A9080633103DD00N", "A9080040103DD00H", "A9080922903DD00U", "A9080757003DD003", "A9080923503DD003", "A9080860503DD003", "A9080142303DD00L", "A9080898503DD000");
    /**
     * Length of the countdown. The first scheduled tick carries one less, so the display runs from
     * 179 down to 0.
     */
    public int countdownSeconds = 180;
    public String productId;
    /**
     * Countdown loop on the main thread. Each what==1 message shows arg1 and forwards it to the QR
     * dialog, then posts arg1-1 one second later. Starting from 179, the label reads 179' after 1
     * s and 0' after 180 s, and the 0 tick calls onConfigFailed.
     */
    public Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 >= 0) {
                    countdownTv.setText(msg.arg1 + "'");
                    if (qrCodeDlg != null && !isFinishing()) {
                        qrCodeDlg.updateCountdown(msg.arg1);
                    }
                    // Clears any other pending tick so only one chain runs, even if a restart
                    // posted a second message.
                    removeCallbacksAndMessages(null);
                    if (msg.arg1 > 0) {
                        Message messageTmp = Message.obtain();
                        messageTmp.what = 1;
                        messageTmp.arg1 = msg.arg1 - 1;
                        sendMessageDelayed(messageTmp, 1000L);
                    } else {
                        onConfigFailed();
                    }
                } else {
                    // A negative starting value fails at once instead of counting.
                    removeCallbacksAndMessages(null);
                    onConfigFailed();
                }
            }
        };
    };
    public int securityType;
    public ScanResult scanResult;
    public DhcpInfo dhcpInfo;
    /**
     * When set, a tap on square_code_ok also starts AP config once and marks the flow as QR mode.
     */
    public boolean pendingWifiConfig;
    /**
     * Selects the QR analytics event on a successful add. fadeOutQuickTip clears it.
     */
    public boolean qrMode;
    /**
     * From the intent extra AP_CONFIG_NETWORK_MODE. When true, the start methods call
     * startWifiConfig and the search resumes on reconnect. When false, they call startApConfig.
     */
    public boolean apConfigMode;
    /**
     * Set by every add outcome that moves forward. onDestroy then posts event 7 and may queue the
     * device for sleep.
     */
    public boolean deviceAdded = false;
    public String localPwd;
    public int devType;
    /**
     * Gates the failure and random-user analytics reports.
     */
    public boolean needReport;
    /**
     * Taken from the GetRandomUser reply. The ChangeRandomUser request is sent only when it is
     * Boolean.TRUE, and null means the reply lacked the field.
     */
    public Boolean autoChangeRandomAcc;
    public String localUserName;
    /**
     * Value from the GetCloudCryNum reply, appended to the add parameters as cryNum when
     * non-empty.
     */
    public String cloudCryNum;
    /**
     * With localUserName and localPwd, the device's local token and credentials saved before
     * SysDeleteDev. The 5006 handler restores them after the delete.
     */
    public String deleteToken;
    public String qrDevPid;
    public long timeoutSeconds = 10;
    /**
     * Holds AdminToken. SysAddDevice gets it only when devToken is non-empty, otherwise an empty
     * string.
     */
    public JSONObject jsonToken = new JSONObject();
    /**
     * Set when the expected serial shows up in a search result. It stops the seq 1 → 2 → 3 retry
     * chain.
     */
    public Boolean deviceFound = false;
    public List<String> scannedDevIds = new ArrayList<>();
    public List<DevicePojo> devicePojos = new ArrayList<>();
    public int addDevType;
    public String deviceName;
    public String expectedSn;
    /**
     * Defaults to true. It picks DevStartWifiConfigByAPLogin over DevStartWifiConfig, the AP
     * analytics event, and the onResume visibility rule.
     */
    public boolean linkDeviceByAp = true;
    /**
     * Lets onResume start config only on the first resume.
     */
    public boolean firstEnter = true;

    /**
     * Dispatches clicks by view id from the buttons registered in initViews.
     */
    @Override
    public void onPageEvent(int res) {
        switch (res) {
            case R.id.quick_config_result_cancel:
                finish();
                break;
            case R.id.ap_config:
                // Also finishes the routing pages by class name, so going back from the AP tip
                // does not return into this flow.
                startActivity(new Intent(this, APConfigNetWorkTip.class));
                finish();
                List<String> list = new ArrayList<>();
                list.add(RouteSettingActivity.class.getSimpleName());
                list.add(RouteRemindActivity.class.getSimpleName());
                MyApplication.getInstance().finishActivitiesByName(list);
                break;
            case R.id.retry:
                restartConfigTimer();
                break;
            case R.id.square_code_button:
                showQrCodeDialog();
                break;
            // Runs only when the QR dialog exists. It raises the window to full brightness,
            // presumably so the code reads better, before the dialog is shown.
            case R.id.square_code_ok:
                if (qrCodeDlg == null) {
                    return;
                }
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.screenBrightness = 1;
                getWindow().setAttributes(params);
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                if (qrDialog != null) {
                    qrDialog.dismiss();
                }
                if (pendingWifiConfig) {
                    startApConfig();
                    qrMode = true;
                    pendingWifiConfig = false;
                }
                qrCodeDlg.show(getSupportFragmentManager(), "QRCodeConfig");
                break;
        }
    }

    /**
     * Retry handler. It resets the label and buttons, restarts the tick chain from
     * countdownSeconds-1, and restarts config in the same mode as before.
     */
    public final void restartConfigTimer() {
        countdownTv.setText("180'");
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = countdownSeconds - 1;
        // Removes pending ticks before sending, so a retry during a running countdown leaves a
        // single chain.
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendMessageDelayed(message, 1000L);
        descriptionTv.setText(FunSDK.TS("quick_set_tip"));
        btnCancel.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        btnSquareCode.setVisibility(View.GONE);
        radarSearchLayout.setSearching(true);
        if (apConfigMode) {
            startWifiConfig();
        } else {
            startApConfig();
        }
    }

    /**
     * Example: with type 3, a 10-character password is encoded before sending and a 12-character
     * one is sent as is. The result arrives later in OnFunSDKResult.
     */
    public final void startWifiConfig() {
        ssid = DeviceUtils.formatSsid(wifiName);
        //加密类型为3且密码长度为10或26位时先转换密码
        if (securityType == 3 && (wifiPassword.length() == 10 ||
                wifiPassword.length() == 26)) {
            wifiPassword = DeviceUtils.encodePassword(wifiPassword);
        }
        // The AP-login variant targets the device's fixed address, and the other variant targets
        // getDevId().
        if (linkDeviceByAp) {
            FunSDK.DevStartWifiConfigByAPLogin(getFunSdkId(), "192.168.10.1", ssid, wifiPassword, -1);
            Log.d("zyy-------", "msg   :ssid  :  " + ssid);
        } else {
            FunSDK.DevStartWifiConfig(getFunSdkId(), getDevId(), ssid, wifiPassword, -1);
            Log.d("zyy-------", "msg   :  GetCurDevId() :" + getDevId() + "ssid  :  " + ssid);
        }
    }

    /**
     * Without a scan result the security type defaults to 1. Requires dhcpInfo to be non-null.
     */
    public final void startApConfig() {
        ssid = DeviceUtils.formatSsid(wifiName);
        securityType = scanResult != null ? DeviceUtils.getSecurityType(scanResult.capabilities) : 1;
        if (securityType == 3 && (wifiPassword.length() == 10 ||
                wifiPassword.length() == 26)) {
            wifiPassword = DeviceUtils.encodePassword(wifiPassword);
        }
        // Example: ssid Home, password abc12345 and type 2 give "S:HomeP:abc12345T:2".
        StringBuffer data = new StringBuffer();
        data.append("S:").append(ssid).append("P:").append(wifiPassword).append("T:").append(securityType);
        int intMask = QuickConfigResultActivity.this.dhcpInfo.netmask;
        // 掩码
        String mask = (intMask == 0 ? "255.255.255.0" : Formatter.formatIpAddress(intMask));
        // 手机网关
        String gatway = Formatter.formatIpAddress(QuickConfigResultActivity.this.dhcpInfo.gateway);
        // 手机IP
        String phoneIp = Formatter.formatIpAddress(QuickConfigResultActivity.this.dhcpInfo.ipAddress);
        String dns1 = Formatter.formatIpAddress(QuickConfigResultActivity.this.dhcpInfo.dns1);
        String dns2 = Formatter.formatIpAddress(QuickConfigResultActivity.this.dhcpInfo.dns2);
        String phoneMac = DeviceUtils.getMacAddress();

        // Space-separated key:value list of the phone's network settings, sent next to the
        // credential payload.
        StringBuffer msg = new StringBuffer();
        msg.append("gateway:").append(gatway).append(" ")
                .append("ip:").append(phoneIp).append(" ")
                .append("submask:").append(mask).append(" ")
                .append("dns1:").append(dns1).append(" ")
                .append("dns2:").append(dns2).append(" ")
                .append("mac:").append(phoneMac).append(" ");
        System.out.println("data.length()-->" + data.length());
        // The timeout argument of 180000 ms matches the 180-second countdown.
        FunSDK.DevStartAPConfig(getFunSdkId(), 2,
                this.ssid, data.toString(), msg.toString(), gatway, securityType, 0, phoneMac, 180000);
        new AnalyticsEvent(TrackEvent.START_WIFI_CONFIG).report();
    }

    /**
     * Waits 3 s after showing the dialog before polling, using the same UUID that is in the QR
     * content.
     */
    public final void showQrCodeDialog() {
        qrCodeDlg.show(getSupportFragmentManager(), "showQrCode");
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    public void run() {
                        qrConfigHelper.requestQrCode(qrConfigHelper.getRandomUuid());
                    }
                }, 3000L);
    }

    /**
     * Same as restartConfigTimer without the UI reset. In the AP branch it calls the
     * onApConfigStart hook first.
     */
    public final void startQuickConfig() {
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = countdownSeconds - 1;
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendMessageDelayed(message, 1000L);
        radarSearchLayout.setSearching(true);
        if (apConfigMode) {
            startWifiConfig();
        } else {
            onApConfigStart();
            startApConfig();
        }
    }

    @Override
    public void onQrConfigResult(boolean isSuccess) {
        if (isSuccess) {
            resetConfigState();
            fadeOutQuickTip();
            TaskExecutor.getInstance().execute(this::stopApConfigTask);
            radarSearchLayout.setSearching(false);
            devId = ByteUtils.bytesToString(DataCenter.getInstance().getNetConfig().st_14_sSn);
            if (checkSnInvalid()) {
                return;
            }
            if (addDevType == 10) {
                new AnalyticsEvent(TrackEvent.QRCODE_4G_CONFIG_SUCCESS).report();
                addDeviceFromConfigData();
            } else {
                new AnalyticsEvent(TrackEvent.QRCODE_CONFIG_SUCCESS).report();
                FunSDK.DevSearchDevice(getFunSdkId(), 10000, 100);
            }
        } else {
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        public void run() {
                            if (!isDestroyed()) {
                                qrConfigHelper.requestQrCode(qrConfigHelper.getRandomUuid());
                            }
                        }
                    }, 100L);
        }
    }

    /**
     * Hook called by startQuickConfig just before startApConfig. It does nothing here.
     */
    public void onApConfigStart() {
    }

    public final void openSetDevName() {
        Intent i = new Intent(QuickConfigResultActivity.this, SetDevNameActivity.class);
        i.putExtra("devId", devId);
        this.startActivity(i);
    }


    @Override
    public boolean isSupportBle() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }


    public final void logJsonToken() {
        FunSDK.Log("add_device_jsonToken=" + (jsonToken == null ? "" : jsonToken.toJSONString()));
    }

    /**
     * Order matters: initViews creates the views and qrCodeDlg that readIntentExtras uses, and
     * readIntentExtras may show the QR dialog or start config at once.
     */
    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_quick_config_result);
        initViews();
        setTitleBarListeners();
        initListeners();
        readIntentExtras();
    }

    public final void setTitleBarListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                QuickConfigResultActivity.this.finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                QuickConfigResultActivity.this.showQrCodeDialog();
            }
        });
    }

    /**
     * Keeps the screen on for the whole wait. productId is read before initTroubleDialogView,
     * which picks a tip by it.
     */
    public final void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        productId = getIntent().getStringExtra("pid");
        titleBar = findViewById(R.id.quick_page_title);
        countdownTv = findViewById(R.id.tvSecond);
        descriptionTv = findViewById(R.id.tv_description);
        btnRetry = findViewById(R.id.retry);
        btnRetry.setOnClickListener(this);
        btnApConfig = findViewById(R.id.ap_config);
        btnApConfig.setOnClickListener(this);
        btnSquareCode = findViewById(R.id.square_code_button);
        btnSquareCode.setOnClickListener(this);
        quickConfigTip = findViewById(R.id.quickConfigTextView);
        btnCancel = findViewById(R.id.quick_config_result_cancel);
        btnCancel.setOnClickListener(this);
        radarSearchLayout = findViewById(R.id.rect_loading);
        qrCodeDlg = new ShowQRCodeDlg();
        qrCodeDlg.setPresenter(this);
        contentLayout = findViewById(R.id.content);
        contentLayout.setVisibility(View.GONE);
        //配网失败的帮助弹框
        initTroubleDialogView();

        troubleTitleTv = troubleView.findViewById(R.id.trouble_title);
        initAnimator();
        loadingHelper = LoadingDialog.create(this);
    }

    public final void initAnimator() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

    }

    /**
     * Creates qrConfigHelper before the branches that use it. Outside AP mode, addDevType 10
     * starts the 4G bind-code flow and any other type builds the Wi-Fi QR.
     */
    public final void readIntentExtras() {
        devType = PreferenceHelper.getInstance(this).getInt("dev_type", -1);
        scanResult = ((ScanResult) getIntent().getParcelableExtra("wifiResult"));
        dhcpInfo = ((DhcpInfo) getIntent().getParcelableExtra("wifiDhcp"));
        wifiPassword = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");
        apConfigMode = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        linkDeviceByAp = getIntent().getBooleanExtra("linkDeviceByAP", true);
        fromActivity = getIntent().getStringExtra("fromActivity");
        expectedSn = getIntent().getStringExtra("connectSn");
        bleMode = getIntent().getBooleanExtra("isBle", false);
        qrConfigHelper = new QrCodeConfigRequester(this);
        if (apConfigMode) {
            titleBar.setViewVisibility(XTitleBar.ViewPart.mRightIv, View.GONE);
            quickConfigTip.setVisibility(View.GONE);
        } else {
            addDevType = getIntent().getIntExtra("addDevType", 0);
            if (addDevType == 10) {
                //4g赋码,需要显示二维码
                startQrCodeConfig();
            } else {
                setupAddDevTypeUi();
            }
        }
        // Coming from the wireless settings page, the content is shown and config starts at once.
        // Otherwise onResume decides.
        if (StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity")) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            startQuickConfig();
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finishes the activity when there is no DHCP info, since the QR needs the phone's IP. The MAC
     * is stripped of colons, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF. addDevType is then
     * replaced by the add_dev_type preference (default 1): 1 shows the QR button and dialog, and 6
     * hides it.
     */
    public final void setupAddDevTypeUi() {
        //加密类型为3且密码为10或者26位时先转换密码
        String ssid = DeviceUtils.formatSsid(wifiName);
        final int security = scanResult != null
                ? DeviceUtils.getSecurityType(scanResult.capabilities)
                : 1;
        if (security == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26)) {
            wifiPassword = DeviceUtils.encodePassword(wifiPassword);
        }
        if (dhcpInfo == null) {
            finish();
            return;
        }
        String ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
//        mac地址需要去掉':'
        String mac = DeviceUtils.getMacAddress();
        mac = mac.replace(":", "");
        if (qrCodeDlg != null) {
            qrCodeDlg.buildQrContent(ssid, wifiPassword, security, mac, ip, qrConfigHelper.getRandomUuid());
            addDevType = PreferenceHelper.getInstance(this).getInt("add_dev_type", 1);
            if (addDevType == 1) {
                titleBar.setRightVisible(View.VISIBLE);
                quickConfigTip.setText(FunSDK.TS("Quick_config_tip"));
                showQrCodeDialog();
            } else if (addDevType == 6) {
                //隐藏二维码赋码按钮
                titleBar.setRightVisible(View.GONE);
                quickConfigTip.setText(FunSDK.TS("TR_Config_WiFI_WBS_Tips"));
            }
        }
    }

    /**
     * Fills the trouble dialog's texts once. onConfigFailed may change them for the 4G case.
     */
    public final void initTroubleDialogView() {
        troubleView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        btnTrouble = troubleView.findViewById(R.id.trouble_btn);
        troubleCloseIv = troubleView.findViewById(R.id.trouble_close);
        troubleTip1Tv = troubleView.findViewById(R.id.trouble_tv_1);
        troubleTip2Tv = troubleView.findViewById(R.id.trouble_tv_2);
        troubleTip3Tv = troubleView.findViewById(R.id.trouble_tv_3);
        troubleTitleTv = troubleView.findViewById(R.id.trouble_title);
        troubleTitleTv.setText(FunSDK.TS("remind_trouble_title"));
        troubleTip1Tv.setText(FunSDK.TS("remind_trouble_1"));
        // Uses the alternate second tip only for a non-empty productId that is in blueTroublePids.
        if (!TextUtils.isEmpty(productId) && blueTroublePids != null && blueTroublePids.contains(productId)) {
            troubleTip2Tv.setText(FunSDK.TS("remind_trouble_2_blue"));
        } else {
            troubleTip2Tv.setText(FunSDK.TS("remind_trouble_2"));
        }
        troubleTip3Tv.setText(FunSDK.TS("remind_trouble_3"));
        btnTrouble.setText(FunSDK.TS("remind_ok"));
    }

    @Override
    public void startCountdown() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 1.0F;
        getWindow().setAttributes(params);
    }

    @Override
    public void stopConfig() {
        // A brightness of -1 hands control back to the system setting.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = -1.0F;
        getWindow().setAttributes(params);
    }

    @Override
    public void onRequestDone(boolean aSuccess) {
    }

    @Override
    public void startConfig() {
        startQuickConfig();
    }


    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int networkType, String networkName, String extra) {
        switch (state) {
            case DISCONNECTED:
                break;
            case CONNECTED:
                if (networkType == 1) {
                    String tmp = networkName.substring(1, networkName.length() - 1);
                    String apSSID = PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    // Reaching the stored AP SSID ends the loading wait.
                    if (apSSID.equals(tmp)) {
                        loadingHelper.dismiss();
                    }
                    // In AP mode, rejoining the target Wi-Fi starts the silent search chain with
                    // seq 1.
                    if (apConfigMode && StringUtils.contrast(tmp, wifiName)) {
                        FunSDK.DevSearchDevice(getFunSdkId(), 10000, 1);
                    }
                }
                break;
            case CONNECTING:
                break;
            case DISCONNECTING:
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5126:
                // seq 100 comes only from onQrConfigResult. That path already has the net config,
                // so it goes on to the random user.
                if (msgContent.seq == 100){
                    FunSDK.Log("Search Device Result arg2:" + msg.arg2);
                    fetchRandomUser();
                } else {
                    if (msg.arg1 >= 0) {
                        int num = msg.arg2;
                        // arg2 holds the entry count. The array is allocated first and then filled
                        // from pData.
                        SDK_CONFIG_NET_COMMON_V2[] netCfgList = new SDK_CONFIG_NET_COMMON_V2[num];
                        for (int i = 0; i < num; i++) {
                            netCfgList[i] = new SDK_CONFIG_NET_COMMON_V2();
                        }
                        ByteUtils.parseStructArray(netCfgList, msgContent.pData);
                        for (int i = 0; i < num; i++) {
                            SDK_CONFIG_NET_COMMON_V2 net = netCfgList[i];
                            devId = ByteUtils.bytesToString(net.st_14_sSn);
                            // Skips entries whose serial is not the expected one from the intent
                            // extra connectSn.
                            if (!StringUtils.contrast(devId, expectedSn)) {
                                continue;
                            }
                            // An invalid serial on the expected entry aborts the handling.
                            if (checkSnInvalid()) {
                                return 0;
                            }
                            // Builds deviceInfo with admin, an empty password and port 34567, and
                            // takes the host name, or the serial when the host name is empty. It
                            // then asks for the random user, whose reply arrives under 5150.
                            netConfig = net;
                            hostName = ByteUtils.bytesToString(net.st_00_HostName);
                            deviceInfo = new SDBDeviceInfo();
                            if (DeviceUtils.isEmptyStr(hostName)){
                                hostName = devId;
                            }
                            ByteUtils.copyBytes(deviceInfo.st_0_Devmac, net.st_14_sSn);
                            ByteUtils.writeString(deviceInfo.st_1_Devname, hostName);
                            ByteUtils.writeString(deviceInfo.st_4_loginName, "admin");
                            ByteUtils.writeString(deviceInfo.st_5_loginPsw, "");
                            deviceInfo.st_6_nDMZTcpPort = 34567;
                            deviceInfo.st_7_nType = net.st_15_DeviceType;
                            deviceInfo.isOnline = true;
                            DataCenter.getInstance().setNetConfig(net);
                            FunSDK.DevConfigJsonNotLogin(getFunSdkId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                            deviceFound = true;
                            break;
                        }
                        // Retries the search while nothing has matched: seq 1 leads to 2 and 2
                        // leads to 3, each after 2 s. A miss on seq 3 ends in a dialog that goes
                        // to the main page.
                        if (msgContent.seq == 1 && !deviceFound){
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FunSDK.DevSearchDevice(getFunSdkId(), 10000, 2);
                                }
                            }, 2000);
                        }
                        if (msgContent.seq == 2 && !deviceFound){
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FunSDK.DevSearchDevice(getFunSdkId(), 10000, 3);
                                }
                            }, 2000);
                        }
                        if (msgContent.seq == 3 && !deviceFound) {
                            //静默搜索三次都失败
                            AppDialogs.showConfirmDialog(QuickConfigResultActivity.this,
                                    FunSDK.TS("add_failed"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startPage(MainActivity.class);
                                        }
                                    }, false);
                        }
                    } else {
                        getHelper().dismiss();
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                }
                break;
            // On success, posts event 5 with the serial and type from deviceInfo.
            case 5069:
                if (msg.arg1 >= 0) {
                    devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    //传入Mac地址(String)和设备类型
                    EventBus.getInstance().post(new MessageEvent(5, devId, deviceInfo.st_7_nType));
                }
                break;

            case 5127:
                if (msg.arg1 < 0) {
                    break;
                }
                // 1: the device saved the settings. The app logs out of the AP address, then goes
                // to the main page if the phone is already on the stored SSID, or asks the user to
                // switch.
                if (msg.arg1 == 1) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    loadingHelper.setMessage(FunSDK.TS("Connect_router_network"));
                    FunSDK.DevLogout(getFunSdkId(), "192.168.10.1", 0);
                    String apSSID = PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    if (getAccountInfo().isCurrentSsid(apSSID)) {
                        startPage(MainActivity.class);
                    } else {
                        //当前wifi不是apSSID
                        showSwitchWifiDialog(apSSID);
                    }
                } else if (msg.arg1 == 244) {
                    timerHandler.removeCallbacksAndMessages(null);
                    netConfig = new SDK_CONFIG_NET_COMMON_V2();
                    ByteUtils.parseStruct(netConfig, msgContent.pData);
                    DataCenter.getInstance().setNetConfig(netConfig);
                    if (netConfig != null) {
                        devId = ByteUtils.bytesToString(netConfig.st_14_sSn);
                        if (checkSnInvalid()) {
                            return 0;
                        }
                        FunSDK.DevSetLocalEncToken(devId, "");
                        FunSDK.DevLogout(getFunSdkId(), devId, 0);
                        FunSDK.DevStopWifiConfig();
                        DeviceUtils.saveLocalAccount("192.168.10.1", "admin", "");
                        // From route settings, the add waits 2 s and continues. From any other
                        // caller the page finishes with RESULT_OK.
                        if (StringUtils.contrast(RouteSettingActivity.class.getSimpleName(), fromActivity)) {
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    radarSearchLayout.setSearching(false);
                                    addDeviceFromConfigData();
                                }
                            }, 2000);
                        } else if (StringUtils.contrast(DevWirelessNetWorkSettingActivity.class.getSimpleName(), fromActivity)) {
                            radarSearchLayout.setSearching(false);
                            Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            radarSearchLayout.setSearching(false);
                            Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
                break;
            case 5131:
                // Reply to requestCloudCryNum. Error -11307 is retried while seq < 3, so there are
                // up to 4 attempts (seq 0–3); a failure at seq 3 continues without a number.
                if (msgContent.str.equals("GetCloudCryNum")){
                    DeviceUtils.setLocalFlag(devId,false);
                    if (msg.arg1<0){
                        new AnalyticsEvent(TrackEvent.WIFI_CONFIG_FAILED)
                                .put("error_code", msg.arg1 + "")
                                .put("error_what", msgContent.str)
                                .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                                .report();
                    }
                    if (msg.arg1 < 0 && msg.arg1 == -11307){
                        if (msgContent.seq < 3) {
                            requestCloudCryNum(devId, msgContent.seq + 1);
                            return 0;
                        }
                    }
                    // A reply that fails to parse leaves the earlier cloudCryNum in place.
                    String json = ByteUtils.bytesToString(msgContent.pData);
                    if (!StringUtils.isStringNULL(json)){
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json);
                            cloudCryNum = jsonObject.getJSONObject("GetCloudCryNum").getString("CloudCryNum");
                            Log.d("dzc--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Logged in, the parameters look like "ma=true&delOth=true&cryNum=X&pid=Y",
                    // with each optional part dropped when empty. Logged out, they are empty. seq
                    // 0 starts the add retry count.
                    if (DataCenter.getInstance().isLoggedIn(this)) {
                        String params = "ma=true&delOth=true";
                        if (!StringUtils.isStringNULL(cloudCryNum)){
                            params = params + "&cryNum=" + cloudCryNum;
                        }
                        String pid = DeviceUtils.getDevPid(this, devId);
                        if (!TextUtils.isEmpty(pid)){
                            params = params + "&pid=" + pid;
                        }
                        logJsonToken();
                        FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toDeviceJson(deviceInfo),
                                params, StringUtils.isStringNULL(devToken) ? "" : jsonToken.toJSONString(), 0);
                    } else {
                        logJsonToken();
                        FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toDeviceJson(deviceInfo),
                                "", StringUtils.isStringNULL(devToken) ? "" : jsonToken.toJSONString(), 0);
                    }
                    break;
                }
                break;

            // With the random credentials known, SystemInfo is read next. Otherwise the flow moves
            // on to the cloud number.
            case 6001: {
                if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                    fetchSystemInfo();
                } else {
                    FunSDK.Log("MC_UnlinkDev getCloudCryNum");
                    requestCloudCryNum(devId, 0);
                }
                break;
            }
            case 5150: {
                String jsonStr = ByteUtils.bytesToString(msgContent.pData);
                FunSDK.Log("DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str + " json:" + jsonStr);
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")){
                    // A failed ChangeRandomUser keeps the old credentials and continues toward the
                    // add.
                    if (msg.arg1 < 0){
                        fetchCloudCryNum();
                        break;
                    }
                    com.alibaba.fastjson.JSONObject infoObj = JSON.parseObject(jsonStr);
                    String token = null;
                    if (infoObj.containsKey("AdminToken")) {
                        token = infoObj.getString("AdminToken");
                    }

                    // Saves the new account and installs the returned token as the local token.
                    // The later add then carries AdminToken.
                    if (token != null) {
                        devToken = token;
                        jsonToken.put("AdminToken", token);
                        DeviceUtils.saveLocalAccount(devId, newLoginName, newLoginPwd);
                        FunSDK.DevLogout(getFunSdkId(), devId, 0);
                        FunSDK.DevSetLocalEncToken(devId, token);
                        Log.e("SDK_LOG", "ChangeRandomUser token received");
                        fetchCloudCryNum();
                    } else {
                        DeviceUtils.saveLocalAccount(devId, !TextUtils.isEmpty(newLoginName)?newLoginName:"admin", newLoginPwd);
                        FunSDK.DevLogout(getFunSdkId(), devId, 0);
                        fetchSystemInfo();
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUser")){
                    if (!DeviceUtils.isEmptyStr(jsonStr)){
                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonStr);
                            if (jsonObject != null){
                                com.alibaba.fastjson.JSONObject json = jsonObject.getJSONObject("GetRandomUser");
                                if (json != null){
                                    String info = json.getString("Info");
                                    autoChangeRandomAcc = json.getBoolean("AutoChangeRandomAcc");
                                    if (netConfig != null){
                                        devId = ByteUtils.bytesToString(netConfig.st_14_sSn);
                                    }
                                    if (autoChangeRandomAcc != null){
                                        PreferenceHelper.getInstance(this)
                                                .putBoolean("support_AutoChangeRandomAcc" + devId,
                                                        autoChangeRandomAcc);
                                    }
                                    if (checkSnInvalid()) {
                                        return 0;
                                    }
                                    String result = FunSDK.DecDevRandomUserInfo(devId, info);
                                    if (!DeviceUtils.isEmptyStr(result)){
                                        PasswordBean passwordBean = PasswordBean.decEncode(result);
                                        if (passwordBean != null){
                                            loginName = passwordBean.getUser();
                                            loginPwd = passwordBean.getPwd();
                                            FunSDK.Log("temp,devToken= " + devToken + ",LocalUserName=" + loginName);
                                        }
                                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                                            DeviceUtils.saveLocalAccount(devId, loginName, loginPwd);
                                        }
                                    }
                                    if (needReport) {//上报
                                        new AnalyticsEvent(TrackEvent.WIFI_CONFIG_GET_RANDOM_SUCCESS).report();
                                    }
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (msg.arg1 < 0 && needReport) {//上报失败原因
                         new AnalyticsEvent(TrackEvent.WIFI_CONFIG_FAILED)
                                .put("error_code", msg.arg1 + "")
                                .put("error_what", msgContent.str)
                                .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                                .report();
                    }
                    addDeviceFromConfigData();
                }
                break;
            }
            // Reply to SysAddDevice. seq counts the retries.
            case 5004: {// SYS_ADD_DEVICE
                devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                if (addDevType == 1) {
                    //wifi添加方式的设备
                    PreferenceHelper.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                }
                if (checkSnInvalid()) {
                    return 0;
                }
                if (msg.arg1 < 0 && needReport){
                    new AnalyticsEvent(TrackEvent.WIFI_CONFIG_FAILED)
                            .put("error_code", msg.arg1 + "")
                            .put("error_what", msgContent.str)
                            .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                            .report();
                }
                FunSDK.Log("SYS_ADD_DEVICE arg1:" + msg.arg1);
                // Errors other than -604101: -604128 shows a tip and finishes, and other errors
                // retry while seq < 3, then report. -200004 and -99992 skip all of this and count
                // as added.
                if (msg.arg1 < 0 && msg.arg1 != -604101) {
                    if (-200004 != msg.arg1 && msg.arg1 != -99992) {
                        if (msg.arg1 == -604128) {
                            AppDialogs.showTipDialog(this,
                                    FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                            break;
                        }
                        if (msgContent.seq < 3) {
                            if (DataCenter.getInstance().isLoggedIn(this)) {
                                String params = "ma=true&delOth=true";
                                if (!StringUtils.isStringNULL(cloudCryNum)){
                                    params = params + "&cryNum=" + cloudCryNum;
                                }
                                String pid = DeviceUtils.getDevPid(this, devId);
                                if (!TextUtils.isEmpty(pid)){
                                    params = params + "&pid=" + pid;
                                }
                                logJsonToken();
                                FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toDeviceJson(deviceInfo), params,
                                        StringUtils.isStringNULL(devToken) ? "" : jsonToken.toJSONString(),
                                        msgContent.seq + 1);
                            } else {
                                logJsonToken();
                                FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toDeviceJson(deviceInfo), "",
                                        StringUtils.isStringNULL(devToken) ? "" : jsonToken.toJSONString(),
                                        msgContent.seq + 1);
                            }
                        } else {
                            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        }
                        break;
                    }
                    deviceAdded = true;
                    if (TextUtils.isEmpty(loginName) && TextUtils.isEmpty(loginPwd)) {
                        DeviceUtils.saveLocalAccount(devId, FunSDK.DevGetLocalUserName(devId), "");
                    }
                    FunSDK.SysSetDevMasterAccount(getFunSdkId(), devId, FunSDK.GetFunStrAttr(12), 0);
                } else if (msg.arg1 != -604101 && !DataCenter.getInstance().hasDeviceMac(devId)) {
                    deviceAdded = true;
                    DataCenter.getInstance().getDevices().add(deviceInfo);
                    FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis()/1000, 0, 0,"");
                } else {
                    if (msg.arg1 == -604101 && tryDeleteCount < 3) {
                        deleteToken = FunSDK.DevGetLocalEncToken(devId);
                        localUserName = FunSDK.DevGetLocalUserName(devId);
                        localPwd = FunSDK.DevGetLocalPwd(devId);
                        DeviceUtils.setLocalFlag(devId, false);
                        FunSDK.Log("设备已存在，先删除设备,hasTryDeleteDevWhenExistCount=" + (tryDeleteCount));
                        tryDeleteCount++;
                        int index = DataCenter.getInstance().indexOfDevice(devId);
                        loadingHelper.setMessage(FunSDK.TS("Adding_device"));
                        FunSDK.SysDeleteDev(getFunSdkId(), devId, "", "", index);
                        break;
                    }
                    tryDeleteCount = 0;
                    deviceAdded = true;
                    if (StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(devId))){
                        String userName = FunSDK.DevGetLocalUserName(devId);
                        String pwd = "";
                        DeviceUtils.saveLocalAccount(devId, userName, pwd);
                    }
                    FunSDK.SysSetDevMasterAccount(getFunSdkId(),devId ,FunSDK.GetFunStrAttr(12),0);
                    // The cache update is skipped for -604101.
                    if (msg.arg1 != -604101){
                        FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis()/1000, 0, 0,"");
                    }
                }
                // Only one analytics event is sent, checked in this order: Wi-Fi type 1, AP link,
                // type 5, then QR.
                if (addDevType == 1){
                    new AnalyticsEvent(TrackEvent.WIFI_SYS_ADD_DEV_SUCCESS)
                            .put("devType", deviceInfo.st_7_nType)
                            .put("devId", devId)
                            .report();
                    AddDeviceWithWifiBaseStationActivity.logProductAddSuccess(this, devId);
                } else if (linkDeviceByAp){
                    new AnalyticsEvent(TrackEvent.AP_SYS_ADD_DEV_SUCCESS)
                            .put("devType", deviceInfo.st_7_nType)
                            .put("devId", devId)
                            .report();
                } else if (addDevType == 5){
                    new AnalyticsEvent(TrackEvent.LAN_SYS_ADD_DEV_SUCCESS)
                            .put("devType", deviceInfo.st_7_nType)
                            .put("devId", devId)
                            .report();
                } else if (qrMode){
                    new AnalyticsEvent(TrackEvent.QR_SYS_ADD_DEV_SUCCESS)
                            .put("devType", deviceInfo.st_7_nType)
                            .put("devId", devId)
                            .report();
                }
                loadingHelper.setMessage(FunSDK.TS("TR_Init_Dev_Config"));
                DataCenter.getInstance().setCurrentDeviceId(devId);
                PrefsStore.setCurrentTag(devId);
                EventBus.getInstance().post(new MessageEvent(5, devId, deviceInfo.st_7_nType));
                FunSDK.Log("add devcie success DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1 + " devToken:" + devToken);
                // Every add outcome that reaches here asks for SystemInfo and syncs the time zone
                // and clock.
                FunSDK.DevGetConfigByJson(getFunSdkId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                setDeviceTimeZone(getFunSdkId(), devId);
                syncDeviceTime(getFunSdkId(), devId);
                break;
            }
            // Delete result. seq carries the device's list index from the 5004 branch. After a
            // successful delete, the saved credentials and token are restored, and the device is
            // re-added whether or not the delete worked.
            case 5006: {
                if (msg.arg1 < 0) {
                    loadingHelper.dismiss();
                    FunSDK.Log("删除设备失败,msg.arg1=" + msg.arg1);
                } else {
                    FunSDK.Log("删除设备成功");
                    String mac = devId;
                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceByIndex(msgContent.seq);
                    if (info != null) {
                        mac = ByteUtils.bytesToString(info.st_0_Devmac);
                        // 删除该设备的通知相关设置
                        PreferenceHelper.getInstance(this).remove("device_push_" + mac);
                        PreferenceHelper.getInstance(this).remove("device_subscribe_status_" + mac);
                    }
                    deleteLocalDeviceInfo(msg, msgContent);
                    FunSDK.Log("deleteToken=" + deleteToken);
                    FunSDK.Log("修改本地密码");
                    FunSDK.Log("app要设置的用户名密码：" + "devId= " + mac + ",LocalUserName=" + localUserName +
                            ",当前devToken= " + FunSDK.DevGetLocalEncToken(mac));
                    DeviceUtils.setLocalFlag(mac, false);
                    FunSDK.DevSetLocalPwd(mac, localUserName, localPwd);
                    if (!TextUtils.isEmpty(deleteToken)){
                        FunSDK.DevSetLocalEncToken(mac, deleteToken);
                    }
                    DeviceUtils.setLocalFlag(mac, true);
                    FunSDK.Log("DevSetLocalPwd stackTrace start ------>");
                    DeviceUtils.logStackTrace();
                    FunSDK.Log("DevSetLocalPwd stackTrace end ------>");
                }
                // Logged in with a known cloud number, the number is fetched again and its reply
                // re-adds the device. Otherwise the device is re-added directly without cryNum.
                if (DataCenter.getInstance().isLoggedIn(this)) {
                    if (!StringUtils.isStringNULL(cloudCryNum)){
                        FunSDK.Log("删除设备后获取cloudCryNum");
                        fetchCloudCryNum();
                    } else {
                        FunSDK.Log("删除设备后添加设备");
                        String params = "ma=true&delOth=true";
                        String pid = DeviceUtils.getDevPid(this, devId);
                        if (!TextUtils.isEmpty(pid)){
                            params = params + "&pid=" + pid;
                        }
                        logJsonToken();
                        FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toDeviceJson(deviceInfo), params,
                                StringUtils.isStringNULL(devToken) ? "" : jsonToken.toJSONString(), 0);
                    }
                } else {
                    logJsonToken();
                    FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toDeviceJson(deviceInfo), "",
                            StringUtils.isStringNULL(devToken) ? "" : jsonToken.toJSONString(), 0);
                }
                break;
            }
            // Rereads SystemInfo and resyncs the device's time zone and clock.
            case 5005:
                devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                if (checkSnInvalid()) {
                    return 0;
                }
                FunSDK.Log("SYS_CHANGEDEVINFO DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1 + " devToken:" + devToken);
                FunSDK.DevGetConfigByJson(getFunSdkId(), devId, "SystemInfo",
                        1024, -1, 8000, 0);
                //同步系统时间和时区
                setDeviceTimeZone(getFunSdkId(), devId);
                syncDeviceTime(getFunSdkId(), devId);
                break;
            case 5128: {//设备信息
                // A device that supports the bind flag has it read next. Otherwise, or when
                // parsing fails, all accounts are unlinked from the device.
                if ("SystemFunction".equals(msgContent.str)) {
                    FunSDK.Log("DEV_GET_JSON SystemFunction arg1:" + msg.arg1);
                    devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                    String token = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(token)){
                        devToken = token;
                    }
                    if (!StringUtils.isStringNULL(devToken)){
                        jsonToken.put("AdminToken",devToken);
                    }
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    if (msg.arg1 >= 0 && msgContent.pData != null){
                        HandleConfigData handleConfigData = new HandleConfigData();
                        String sysFunctionJson = ByteUtils.bytesToString(msgContent.pData);
                        boolean ret = handleConfigData.getDataObj(sysFunctionJson, SystemFunctionBean.class);
                        if (ret){
                            SystemFunctionBean bean = (SystemFunctionBean) handleConfigData.getObj();
                            if (bean != null && bean.OtherFunction.SupportAppBindFlag){
                                FunSDK.DevGetConfigByJson(getFunSdkId(), devId, "General.AppBindFlag",
                                        1024, -1, 8000, 0);
                                break;
                            }
                        }
                    }

                    MpsClient.UnlinkAllAccountsOfDev(getFunSdkId(), devId, 0);
                    if (msg.arg1 < 0 && needReport) {//上报失败原因
                        new AnalyticsEvent(TrackEvent.WIFI_CONFIG_FAILED)
                                .put("error_code", msg.arg1 + "")
                                .put("error_what", msgContent.str)
                                .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                                .report();
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    FunSDK.Log("DEV_GET_JSON General.AppBindFlag arg1:" + msg.arg1);
                    devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                    DeviceUtils.setLocalFlag(devId, false);
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    HandleConfigData handleConfigData = new HandleConfigData();
                    boolean ret = false;
                    if (msg.arg1 >= 0 && msgContent.pData != null){
                        String appBindFlagJson = ByteUtils.bytesToString(msgContent.pData);
                        ret = handleConfigData.getDataObj(appBindFlagJson,
                                DevAppBindFlagBean.class);
                    }
                    if (ret){
                        DevAppBindFlagBean bean = (DevAppBindFlagBean) handleConfigData.getObj();
                        if (bean != null && !bean.isBeBinded()){
                            bean.setBeBinded(true);
                            FunSDK.DevSetConfigByJson(getFunSdkId(), devId, "General.AppBindFlag",
                                    HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean),
                                    -1, 8000, 0);
                            MpsClient.UnlinkAllAccountsOfDev(getFunSdkId(), devId, 0);
                            break;
                        }
                        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPwd)){
                            requestCloudCryNum(devId, 0);
                        } else {
                            fetchSystemInfo();
                        }
                        break;
                    }
                    MpsClient.UnlinkAllAccountsOfDev(getFunSdkId(), devId, 0);
                } else if ("SystemInfo".equals(msgContent.str)) {
                    loadingHelper.dismiss();
                    devId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                    String token1 = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(token1)){
                        devToken = token1;
                    }
                    FunSDK.Log("DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1 + " devToken:" + devToken);
                    if (!StringUtils.isStringNULL(devToken)){
                        jsonToken.put("AdminToken",devToken);
                    }
                    if (checkSnInvalid()) {
                        return 0;
                    }
                    // Stores pid, state, hardware and software versions keyed by the reported
                    // serial. With no token, the user goes to the password page; the device is
                    // listed first when random credentials exist.
                    if (msg.arg1 >= 0){
                        if (msgContent.pData != null && configData.getDataObj(ByteUtils
                                .bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfo = (SystemInfoBean) configData.getObj();
                            if (!TextUtils.isEmpty(systemInfo.getPid())){
                                DeviceUtils.savePid(this, devId, systemInfo.getPid());
                            }
                            DataCenter.getInstance().setDeviceStateWithInfo(systemInfo.getSerialNo(),systemInfo, msg.arg2);
                            PreferenceHelper.getInstance(this)
                                    .putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());
                            PreferenceHelper.getInstance(this)
                                    .putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());
                        }
                        new AnalyticsEvent(TrackEvent.WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS).report();
                        DataCenter.getInstance().setCurrentDeviceId(devId);
                        if (DeviceUtils.isEmptyStr(devToken)){
                            setDeviceTimeZone(getFunSdkId(), getDevId());
                            syncDeviceTime(getFunSdkId(), getDevId());
                            Intent i = new Intent(this, SetDevPsdActivity.class);
                            boolean isShowLoginNameEt = false;
                            if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                                isShowLoginNameEt = true;
                                if (DataCenter.getInstance().getDeviceByMac(devId) == null) {
                                    DataCenter.getInstance().addDevice(deviceInfo);
                                }
                            }
                            i.putExtra("isShowLoginNameEt", isShowLoginNameEt);
                            i.putExtra("fromActivity", QuickConfigResultActivity.class.getSimpleName());
                            i.putExtra("devId", devId);
                            this.startActivity(i);
                            if (addDevType == 1){
                                //wifi添加方式的设备
                                PreferenceHelper.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                            }
                            break;
                        }
                        // The first pass generates new credentials and sends ChangeRandomUser when
                        // the device allows it, otherwise it moves to the cloud number. RandomName
                        // falls back to admin when the local name is empty.
                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                            if (TextUtils.isEmpty(newLoginName)) {
                                SecureRandom secureRandom = new SecureRandom();
                                newLoginName = RandomStringUtils.random(8, 0, 0, true, true, null, secureRandom);
                                newLoginPwd = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom);
                                String tmpStr = FunSDK.DevGetLocalUserName(devId);
                                org.json.JSONObject json = new org.json.JSONObject();
                                try {
                                    org.json.JSONObject subJson = new org.json.JSONObject();
                                    subJson.put("RandomName", TextUtils.isEmpty(tmpStr)? "admin" : tmpStr);
                                    subJson.put("RandomPwd", FunSDK.DevGetLocalPwd(devId));
                                    subJson.put("NewName", newLoginName);
                                    subJson.put("NewPwd", newLoginPwd);
                                    json.put("ChangeRandomUser", subJson);
                                    json.put("Name", "ChangeRandomUser");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                LoadingDialog.getInstance(this).show();
                                if (autoChangeRandomAcc != null && autoChangeRandomAcc){
                                    FunSDK.DevConfigJsonNotLoginPtl(getFunSdkId(), devId, "ChangeRandomUser",
                                            json.toString(), 1660, -1, 0,
                                            15000, 0, 0);
                                } else {
                                    fetchCloudCryNum();
                                }
                            } else {
                                // A later pass opens the naming page when the device is already
                                // listed, and otherwise moves toward adding it.
                                if (DataCenter.getInstance().containsDeviceMac(devId)) {
                                    openSetDevName();
                                } else {
                                    fetchCloudCryNum();
                                }
                            }
                        } else {
                            openSetDevName();
                        }
                    } else if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        Intent i = new Intent(this, InputDevicePsdActivity.class);
                        i.putExtra("devId", devId);
                        this.startActivity(i);
                        break;
                    } else {
                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        } else {
                            Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(this, SetDevNameActivity.class);
                            i.putExtra("devId", devId);
                            i.putExtra("isJustShowAlarmSet", true);
                            this.startActivity(i);
                        }
                    }
                }
                break;
            }
            // Config success reply. It stops the countdown and QR polling, stores the net config,
            // stops AP config, clears the local token and asks for the random user, whose reply
            // arrives under 5150. Exceptions are printed and ignored.
            case 5106:
                try {
                    if (msg.arg1 >= 0) {
                        timerHandler.removeCallbacksAndMessages(null);
                        qrConfigHelper.cancel();
                        netConfig = new SDK_CONFIG_NET_COMMON_V2();
                        ByteUtils.parseStruct(netConfig, msgContent.pData);
                        DataCenter.getInstance().setNetConfig(netConfig);
                        if (netConfig != null) {
                            resetConfigState();
                            if (!apConfigMode) {
                                new AnalyticsEvent(TrackEvent.WIFI_CONFIG_SUCCESS).report();
                            }
                            TaskExecutor.getInstance().execute(this::stopApConfigTask);
                            radarSearchLayout.setSearching(false);
                            fadeOutQuickTip();
                            devId = ByteUtils.bytesToString(netConfig.st_14_sSn);
                            if (checkSnInvalid()) {
                                return 0;
                            }
                            FunSDK.DevSetLocalEncToken(devId, "");
                            FunSDK.DevLogout(getFunSdkId(), devId, 0);
                            loadingHelper.setMessage(FunSDK.TS("TR_Init_Dev_Config"));
                            FunSDK.DevConfigJsonNotLogin(getFunSdkId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return 0;
    }

    public final void fetchCloudCryNum() {
        requestCloudCryNum(devId, 0);
    }

    /**
     * Returns true after showing a non-cancelable dialog that finishes the activity. Every caller
     * must stop at once when it gets true.
     */
    public final boolean checkSnInvalid() {
        if (!DeviceUtils.isSnValid(devId)) {
            AppDialogs.showConfirmDialog(QuickConfigResultActivity.this,
                    FunSDK.TS("sn_invalid"),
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

    public final void resetConfigState() {
    }

    /**
     * Runs when the countdown ends. In the 4G case only the trouble dialog is shown, with a single
     * tip. In the other cases the config stops, the retry button appears, and the non-AP path also
     * reports a timeout and plays a failure sound chosen by language.
     */
    public final void onConfigFailed() {
        if (addDevType == 10){
            if (troubleDialog == null){
                showTroubleDialog();
            } else {
                troubleDialog.show();
            }
            troubleTip1Tv.setText(FunSDK.TS("TR_ADD4GDevice_ReverseCodeScanning_Tips"));
            troubleTip2Tv.setVisibility(View.GONE);
            troubleTip3Tv.setVisibility(View.GONE);
            troubleView.findViewById(R.id.trouble_iv).setVisibility(View.GONE);
        } else {
            if (apConfigMode) {
                FunSDK.DevStopWifiConfig();
                descriptionTv.setText(FunSDK.TS(""));
                radarSearchLayout.setSearching(false);
                btnCancel.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
            } else {
                TaskExecutor.getInstance().execute(this::stopApConfigTask);
                radarSearchLayout.setSearching(false);
                descriptionTv.setText(FunSDK.TS(""));
                btnCancel.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
                btnSquareCode.setVisibility(View.GONE);
                new AnalyticsEvent(TrackEvent.WIFI_CONFIG_TIMEOUT)
                        .put("randomUuid", qrConfigHelper.getRandomUuid())
                        .report();
                if (isVietnamese()){
                    playAlarmSound(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"),
                            "Connection router failed, please reconnect");
                } else if (isJapanese()){
                    playAlarmSound(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"),
                            "Connection router failed, please reconnect");
                } else {
                    playAlarmSound(R.raw.connected_failed, FunSDK.TS("connected_failed"),
                            "Connection router failed, please reconnect");
                }
                if (troubleDialog == null){
                    showTroubleDialog();
                } else {
                    troubleDialog.show();
                }
                fadeOutQuickTip();
            }
        }
    }

    /**
     * Non-cancelable dialog. Both the button and the close icon dismiss it and finish the
     * activity.
     */
    public final void showTroubleDialog() {
        troubleDialog = new AlertDialog.Builder(QuickConfigResultActivity.this)
                .setView(troubleView)
                .create();
        troubleDialog.setCancelable(false);
        btnTrouble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                troubleDialog.dismiss();
                finish();
            }
        });
        troubleCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                troubleDialog.dismiss();
                finish();
            }
        });
        troubleDialog.show();
    }

    /**
     * Cancel goes to the main page. The other button opens system Wi-Fi settings and leaves this
     * page open for the network callback.
     */
    public final void showSwitchWifiDialog(String startRouteSetSSID) {
        AppDialogs.showCustomButtonsDialogCancelable(this,
                String.format(FunSDK.TS("TR_Switch_WiFi_F"),
                        startRouteSetSSID),
                FunSDK.TS("cancel"),
                FunSDK.TS("System_wifi_setting"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        startPage(MainActivity.class);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
                , false);
    }

    /**
     * Requires a net config in DataCenter. An invalid serial also dismisses the loading dialog.
     */
    public final void fetchRandomUser() {
        devId = ByteUtils.bytesToString(DataCenter.getInstance().getNetConfig().st_14_sSn);
        if (checkSnInvalid()) {
            if (loadingHelper != null) {
                loadingHelper.dismiss();
            }
            return;
        }
        FunSDK.DevConfigJsonNotLogin(getFunSdkId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
    }

    /**
     * Finds the device by the list index carried in seq. It removes the device and its abilities,
     * posts event 6 with a list refresh, drops any cached fisheye frame and resets the push
     * preferences.
     */
    public final void deleteLocalDeviceInfo(Message msg, MsgContent msgContent) {
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByIndex(msgContent.seq);
        if (info != null) {
            int devType = info.st_7_nType;
            String mac = ByteUtils.bytesToString(info.st_0_Devmac);
            String devName = info.getDevName();
            DataCenter.getInstance().removeDeviceAt(msgContent.seq);
            AbilityManager.getInstance().removeAbility(mac);
            AbilityManager.getInstance().updateCloudServerState();

            MessageEvent messageEvent = new MessageEvent(6, mac, devType);
            messageEvent.setDevName(devName);
            messageEvent.setRefreshDeviceList(true);
            EventBus.getInstance().post(messageEvent);
            if (FishEyeFrameCache.getInstance().getFrame(mac + "0") != null) {
                FishEyeFrameCache.getInstance().removeFrame(mac);
            }
            PreferenceHelper.getInstance(this).putBoolean("device_push_" + mac, false);
            PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + mac, 0);
        }
    }

    /**
     * Central add step. It needs a net config in DataCenter and shows a toast without one. It
     * builds deviceInfo with a generated name and either the random credentials or admin with an
     * empty password. Logged in or with credentials, it reads SystemFunction next; otherwise it
     * fetches the cloud number and adds directly.
     */
    public final void addDeviceFromConfigData() {
        qrConfigHelper.cancel();
        SDK_CONFIG_NET_COMMON_V2 value = DataCenter.getInstance().getNetConfig();
        if (value != null) {
            devId = ByteUtils.bytesToString(value.st_14_sSn);
            DeviceUtils.setLocalFlag(devId, false);
            if (checkSnInvalid()) {
                return;
            }
            IDRModel.removeFromSleepQueue(this, devId);
            loadingHelper.setCancelable(false);
            loadingHelper.setMessage(FunSDK.TS("Adding_device"));
            deviceInfo = new SDBDeviceInfo();
            ByteUtils.writeString(deviceInfo.st_0_Devmac, devId);
            deviceName = generateDeviceName(value.st_15_DeviceType);
            ByteUtils.writeString(deviceInfo.st_1_Devname, deviceName);
            if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)){
                ByteUtils.writeString(deviceInfo.st_4_loginName, loginName);
                ByteUtils.writeString(deviceInfo.st_5_loginPsw, loginPwd);
                DeviceUtils.saveLocalAccount(devId, loginName, loginPwd);
            } else {
                ByteUtils.writeString(deviceInfo.st_4_loginName, "admin");
                ByteUtils.writeString(deviceInfo.st_5_loginPsw, "");
                DeviceUtils.saveLocalAccount(devId, "admin", "");
            }
            deviceInfo.st_6_nDMZTcpPort = 34567;
            deviceInfo.st_7_nType = value.st_15_DeviceType;
            if (DataCenter.getInstance().isLoggedIn(this)
                    || !TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                FunSDK.DevGetConfigByJson(getFunSdkId(), devId, "SystemFunction",
                        1024, -1, 8000, 0);
            } else {
                fetchCloudCryNum();
            }
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends {"Name":"GetCloudCryNum"}. seq comes back in the 5131 reply, which uses it to count
     * retries.
     */
    public final void requestCloudCryNum(String devId, int seq) {
        FunSDK.Log("getCloudCryNum stackTrace start ------>");
        DeviceUtils.logStackTrace();
        FunSDK.Log("getCloudCryNum stackTrace end ------>");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("Name", "GetCloudCryNum");
        byte[] data = jsonObject.toJSONString().getBytes();
        FunSDK.DevCmdGeneral(getFunSdkId(), devId, 1020, "GetCloudCryNum",
                0, 8000, data, -1, seq);
    }
    /**
     * The base name is the trimmed manifest meta-data DEFAULT_DEVICE_NAME, or a label keyed by
     * type, or "device"; a missing metaData bundle throws and is caught. The method appends the
     * lowest free number starting at 1. If the device is already listed, its existing name is
     * kept. The result is also stored via DataCenter.setLoginName.
     */
    public final String generateDeviceName(int type) {
        String defaultDeviceName = null;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData是一个Bundle，我们就从这个Bundle中取出我们预先定义好的一些数据
            defaultDeviceName = applicationInfo.metaData
                    .getString("DEFAULT_DEVICE_NAME");
            if (defaultDeviceName != null) {
                defaultDeviceName = defaultDeviceName.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultDeviceName != null && defaultDeviceName.length() > 0) {
            deviceName = defaultDeviceName;
        } else if (type == 6 || type == 601) {
            deviceName = FunSDK.TS("xiao_yu_dian");
        } else if (type == 7) {
            deviceName = FunSDK.TS("ji_qi_ren");
        } else if (type == 11) {
            deviceName = FunSDK.TS("xiao_huang_ren");
        } else if (type == 9) {
            deviceName = FunSDK.TS("device_feye");
        } else if (type == 10) {
            deviceName = FunSDK.TS("device_fbulb");
        } else if (type == 5) {
            deviceName = FunSDK.TS("device_beye");
        } else if (type == 23) {
            deviceName = FunSDK.TS("device_drum");
        } else if (type == 21) {
            deviceName = FunSDK.TS("Device_door_bell");
        } else if (type == 26) {
            deviceName = FunSDK.TS("PEEPHOLE");
        } else if (type == 286457857) {
            deviceName = FunSDK.TS("DEV_CZ_IDR");
        } else if (PrefsStore.isVideoCode(type)) {
            // 门锁
            deviceName = FunSDK.TS("DEV_DOORLOCK");
        } else if (type == 22) {
            deviceName = FunSDK.TS("BULLET_ED");
        } else if (type == 288423984) {
            deviceName = FunSDK.TS("BULLET_EB");
        } else if (type == 288423977) {
            deviceName = FunSDK.TS("BULLET_EC");
        } else if (type == 288423976) {
            deviceName = FunSDK.TS("BULLET_EG");
        } else {
            deviceName = FunSDK.TS("device");
        }
        boolean flag = true;
        String tmp = null;
        int iSize = DataCenter.getInstance().getDevices().size();
        // 编号从1开始
        for (int i = 1; flag && i <= iSize + 1; i++) {
            tmp = deviceName + i;
            flag = false;
            for (int j = 0; j < iSize; j++) {
                SDBDeviceInfo para = DataCenter.getInstance().getDeviceByIndex(j);
                if (para == null) {
                    continue;
                }
                if (StringUtils.contrast(ByteUtils.bytesToString(para.st_0_Devmac), devId)) {// 相同设备不验证设备名
                    tmp = ByteUtils.bytesToString(para.st_1_Devname);// 设备已在设备列表中，直接使用该设备名
                    break;
                }
                if (tmp.equals(ByteUtils.bytesToString(para.st_1_Devname))){
                    flag = true;
                    break;
                }
            }
        }
        deviceName = tmp;
        DataCenter.getInstance().setLoginName(deviceName);
        return deviceName;
    }

    /**
     * Queries by deviceInfo.getSN(), so deviceInfo must already be built.
     */
    public final void fetchSystemInfo() {
        FunSDK.Log("getSystemInfo stackTrace start ------>");
        DeviceUtils.logStackTrace();
        FunSDK.Log("getSystemInfo stackTrace end ------>");

        FunSDK.DevGetConfigByJson(getFunSdkId(), deviceInfo.getSN(), "SystemInfo",
                1024, -1, 8000, 0);
    }

    /**
     * For an added device it posts event 7 and queues supported types for sleep. It then stops the
     * countdown and nulls the handler so no tick fires afterwards, and stops both config modes
     * through TaskExecutor.
     */
    @Override
    public void onDestroy() {
        if (deviceAdded) {
            //传入Mac地址(String)和设备类型
            EventBus.getInstance().post(new MessageEvent(7,
                    ByteUtils.bytesToString(deviceInfo.st_0_Devmac), deviceInfo.st_7_nType));
            if (PrefsStore.isSupportedCode(deviceInfo.st_7_nType)) {
                IDRModel.addToSleepQueue(this, ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
            }
        }
        PrefsStore.clearCurrentTag();
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }
        radarSearchLayout.setSearching(false);
        TaskExecutor.getInstance().execute(() -> {
            FunSDK.DevStopAPConfig();
            FunSDK.DevStopWifiConfig();
        });
        qrConfigHelper.cancel();
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
        resetConfigState();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        int prefAddDevType = PreferenceHelper.getInstance(this).getInt("add_dev_type", 1);
        // The content is hidden for non-AP link modes other than 4 and 6 unless the caller is
        // wireless settings, and always in 4G mode. Otherwise it is shown, and config starts on
        // the first resume unless the type is 1.
        if ((prefAddDevType != 6 && prefAddDevType != 4 && !linkDeviceByAp
                && !StringUtils.contrast(fromActivity, "DevWirelessNetWorkSettingActivity")) || addDevType == 10){
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
        } else {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            // For type 1 nothing starts here and firstEnter stays set.
            if (prefAddDevType != 1 && firstEnter) {
                firstEnter = false;
                startQuickConfig();
            }
        }
    }

    /**
     * Run through TaskExecutor instead of inline at each call site.
     */
    private void stopApConfigTask() {
        FunSDK.DevStopAPConfig();
    }

    /**
     * Without fillAfter the tip returns to full opacity when the 250 ms fade ends. The text is
     * reset then, except for type 6. qrMode is cleared at once, not at the end of the fade.
     */
    public final void fadeOutQuickTip() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(250L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (addDevType != 6) {
                    quickConfigTip.setText(FunSDK.TS("Quick_config_tip"));
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        quickConfigTip.startAnimation(alphaAnimation);
        qrMode = false;
    }

    /**
     * 4G flow: it shows the bind code for the UUID, polls after 3 s and starts the countdown
     * whether or not the dialog exists.
     */
    public final void startQrCodeConfig() {
        //下面的方法把二维码显示在dialog中
        if (qrCodeDlg != null) {
            qrCodeDlg.showBindCode(qrConfigHelper.getRandomUuid());
            qrCodeDlg.show(getSupportFragmentManager(), "showQrCode");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    FunSDK.Log("开始查询二维码配网结果");
                    new AnalyticsEvent(TrackEvent.START_4G_QRCODE_CONFIG).report();
                    qrConfigHelper.requestQrCode(qrConfigHelper.getRandomUuid());
                }
            }, 3000L);
        }
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = countdownSeconds - 1;
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler.sendMessageDelayed(message, 1000L);
    }

}
