/*
 * Adds a device to the app from a serial number, a scanned QR code, a picked QR image or a share
 * link. Scanning starts from initIntentData or the scan button with request code 1, and
 * onActivityResult sorts the text into a plain serial, an authorize-login link, a share link or an
 * encrypted device payload. The handlers fill snEdit with serial, password and type, choose a
 * name, and call startAddDevice once the type is known. startAddDevice either hands a shared
 * device to ShareManager, whose reply arrives in onShareEvent, or builds deviceInfo and starts a
 * chain of FunSDK calls whose replies return through OnFunSDKResult, keyed by msg.what and the
 * config name. devSn, deviceInfo, the saved credentials, isShared and needLogout carry state
 * between these steps, and onDestroy reads needLogout and isShared to log out and announce the
 * result.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import bytes.ByteUtils;
import app.errors.BaseActivity3;
import app.errors.ErrorManager;
import app.util2.CryptoUtils;
import permission.DeviceInfo;
import io.reactivex.disposables.Disposable;
import events.MessageBus;
import io.reactivex.functions.Consumer;
import common.ClickDebouncer;
import common.DeviceUtils;
import common.PreferenceHelper;
import imaging.QrCodeDecoder;
import app.util.StatusBarUtils;
import app.pairing.DeviceConfigPresenter;
import app.util.JsonMapParser;
import product.ProductListView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import app.response.ShareResponse;
import schedulers.MainScheduler;
import app.share.ShareManager;
import app.store.PrefsStore;

import com.alibaba.fastjson.JSON;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SnEditText;
import com.ui.controls.XMSnEditText;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AddDevBy4GDlg;
import com.sydevia.dialog.AddDevByStationDlg;
import com.sydevia.dialog.AddDevByWifiDlg;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.CountryPickerPopup;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides driving its own screen, the activity is the ShareManager listener (see initIntentData),
 * so results of adding a shared device come back to onShareEvent.
 */
public class SnAddDevActivity extends BaseActivity3 implements ShareManager.ShareListener, ProductListView {
    /**
     * Static handle to the most recently created instance, assigned in initViews.
     */
    public static SnAddDevActivity instance = null;
    public ImageView scanButton;
    /**
     * Entry mode; initIntentData replaces this default with the "Add_Dev_Type" extra, which is 0
     * when absent. Modes 2, 3, 6, 7 and 8 change which views show, the preset device type, whether
     * a name dialog appears and how an unrecognised QR code is treated.
     */
    public int addDevType = 3;
    public SnEditText snEdit;
    public XTitleBar titleBar;
    /**
     * While empty, startAddDevice copies the serial bytes into the name field; the QR handlers
     * fill it from generateDeviceName and confirmAddDevice fills it from the name dialog.
     */
    public String devName ="";
    /**
     * Passed to the feedback dialog and to ErrorManager when an add fails; the QR handlers set it
     * true and confirmAddDevice sets it false before adding.
     */
    public boolean autoAdd;
    /**
     * Built fresh by startAddDevice on the non-share path and read by most OnFunSDKResult
     * branches, so those replies depend on startAddDevice having run first.
     */
    public SDBDeviceInfo deviceInfo;
    /**
     * Login name written into deviceInfo; handleScannedCode resets it to "admin" and QR fields may
     * replace it, and an empty value still falls back to "admin" in startAddDevice.
     */
    public String loginName = "admin";
    /**
     * Product id taken from the sixth comma field of a decoded QR payload; a non-empty value
     * starts the 4G capability lookup after a successful add.
     */
    public String currentPid;
    public DeviceConfigPresenter devicePresenter;
    public XMSnEditText serialEdit;
    public View rootLayout;
    public ButtonCheck devTypeButton;
    public ExtraSpinner<Integer> typeSpinner;
    public CountryPickerPopup deviceTypePopup;
    public ViewGroup serialLayout;
    public AddDevByWifiDlg addDevWifiDlg;
    public AddDevBy4GDlg addDev4GDlg;
    public AddDevByStationDlg addDevStationDlg;
    /**
     * Set after a successful add on either the SDK path or the share path; onDestroy then logs out
     * of devSn and posts a MessageEvent.
     */
    public boolean needLogout;
    /**
     * Subscription for decoding a picked image; the subscriber disposes it as soon as its single
     * value arrives.
     */
    public Disposable disposable;
    /**
     * Raw text of the last code passed to handleScannedCode; the 4G dialog's confirm button
     * replays it.
     */
    public String scannedCode;
    /**
     * Serial that the SDK calls use; copied from snEdit in confirmAddDevice and again in
     * startAddDevice.
     */
    public String devSn;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // bindViews has to run before initIntentData, because initIntentData writes to snEdit and
        // devTypeButton.
        setContentView(R.layout.activity_sn_add_device);
        instance = this;
        bindViews();
        initIntentData();
        // Listeners are attached after initIntentData, so a serial that it puts into snEdit from
        // the push token or the "devId" extra does not run the text watcher.
        bindListeners();

        addDevWifiDlg = new AddDevByWifiDlg();
        addDev4GDlg = new AddDevBy4GDlg();
        addDev4GDlg.setPermissionGranted(true);
        addDevStationDlg = new AddDevByStationDlg();

        addDevWifiDlg.setDismissListener(this::finishOnWifiDismiss);
        addDev4GDlg.setListener(new AddDevBy4GDlg.DialogCallback() {
            @Override
            public void onConfirm() {
                // Confirming the 4G dialog runs handleScannedCode again on the last raw code, with
                // isRetry set to true.
                handleScannedCode(scannedCode, true);
            }

            @Override
            public void onDismiss() {
                // Dismissing the 4G dialog closes the activity, as the Wi-Fi and station dialogs
                // do through their method references.
                finish();
            }
        });
        addDevStationDlg.setListener(this::finishOnStationDismiss);
        devicePresenter = new DeviceConfigPresenter(this);
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.layoutRoot);
        titleBar = findViewById(R.id.sn_add_title);
        serialEdit = findViewById(R.id.edit_serial);
        scanButton = findViewById(R.id.scan_btn);
        devTypeButton = findViewById(R.id.btn_show_dev_type);
        serialLayout = findViewById(R.id.rl_edit_serial);
        // The inner edit view is disabled, so the serial is filled in by code (push token, intent
        // extra or scan results) rather than typed.
        snEdit = serialEdit.getEditView();
        snEdit.setEnabled(false);
        // initTypeSpinner sets devTypeButton's text, so it has to follow the findViewById calls
        // above.
        initTypeSpinner();
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // The add button and the scan button both use the activity as their click listener; their
        // ids are handled in onPageEvent.
        findViewById(R.id.add_device).setOnClickListener(this);
        scanButton.setOnClickListener(this);

        snEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The watcher runs on every text change, including the setText calls made by the
                // scan handlers; a valid serial syncs the type spinner to the type that snEdit
                // reports.
                if (snEdit.isSnValid()) {
                    int devType = snEdit.getType();
                    snEdit.setDevSn(charSequence.toString());
                    // Type 286457857 is not in the spinner's value list, so it is shown as the
                    // 0x15 (21) entry; any other type is passed on unchanged.
                    typeSpinner.setValue(devType == 286457857 ? 21 : devType);
                    devTypeButton.setLeftText(typeSpinner.getSelectedName());
                } else {
                    // Invalid text clears the invalid flag and shows a toast on each change that
                    // leaves the text invalid.
                    snEdit.setInvalid(false);
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the width is pinned only once, on the
                // first layout pass.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int devSnEditWidth = serialEdit.getMeasuredWidth();
                // Pins the layout width to the first measured width.
                serialEdit.getLayoutParams().width = devSnEditWidth;

                snEdit.setHint(FunSDK.TS("input_add_device"));
            }
        });

        devTypeButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean check) {
                // The popup is built on the first click and kept after that; its dismiss listener
                // sets the button value back to 0, and showing the popup sets it to 1.
                if (deviceTypePopup == null) {
                    deviceTypePopup = new CountryPickerPopup.CountryPickerPopupBuilder(SnAddDevActivity.this)
                            .setAnchorView(typeSpinner)
                            .setOnDismissListener(() -> resetButtonValue())
                            .setSize(-1, -2)
                            .build();
                }
                if (deviceTypePopup != null) {
                    deviceTypePopup.showAt(serialLayout, 0, 0);
                    devTypeButton.setBtnValue(1);
                }
                return false;
            }

            private void resetButtonValue() {
                devTypeButton.setBtnValue(0);
            }
        });
    }

    @Override
    public void onPageEvent(int viewId) {
        // Repeated clicks on the same id inside the debouncer's window are dropped.
        if (ClickDebouncer.getInstance().isDebounced(viewId)) return;
        if (viewId == R.id.add_device) {
            new AnalyticsEvent(TrackEvent.CLICK_SCAN_QRCODE_ADD_DEV).put("type", addDevType).track();
            // The current devName, which stays empty unless a QR handler set it, becomes the
            // default text in the name dialog.
            confirmAddDevice(devName);
        } else if (viewId == R.id.scan_btn) {
            Intent scanIntent = new Intent(this, GoogleScanQRCodeActivity.class);
            scanIntent.putExtra("Add_Dev_Type", addDevType);
            // Request code 1 is the scanner case in onActivityResult, where a result code of 3
            // finishes this activity.
            startActivityForResult(scanIntent, 1);
        }

    }

    /**
     * Receives FunSDK replies for this activity's SDK id and moves the add sequence forward.
     * msg.what selects the step and arg1 carries the result, with a negative value meaning failure
     * in the branches that test it. The method returns 0 for every message.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Handled as the outcome of SysAddDevice: a non-negative arg1 is success, and any
            // other value is the error code.
            case 5004: {
                if (msg.arg1 >= 0) {
                    // A serial that DataCenter already holds stops here with the "already exists"
                    // feedback; its cache entry is still stamped with the current time in seconds.
                    if (DataCenter.getInstance().hasDeviceMac(devSn)) {
                        getHelper().dismissLoading();
                        AppDialogs.showFeedbackDialog(SnAddDevActivity.this,
                                FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), autoAdd);
                        FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                        break;
                    }

                    FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                    // The 4G capability lookup runs only when a product id is known and an account
                    // is logged in.
                    if (!StringUtils.isStringNULL(currentPid) && DataCenter.getInstance().isLoggedIn(this)) {
                        checkSupport4GAsync(currentPid,devSn);
                    }
                    new AnalyticsEvent(TrackEvent.SCAN_QRCODE_SYS_ADD_DEV_SUCCESS)
                            .put("type", addDevType)
                            .put("devType", snEdit == null ? 0 : snEdit.getType())
                            .put("isShare", isShared)
                            .put("devId", devSn).track();
                    AddDeviceWithWifiBaseStationActivity
                            .logProductAddSuccess(this, devSn);

                    // Marks the session for logout in onDestroy, then asks for the device state;
                    // the 5009 branch reads arg1 of that reply as the online flag.
                    needLogout = true;
                    // deviceInfo is set at this point, because startAddDevice builds it before any
                    // SysAddDevice call.
                    FunSDK.SysGetDevState(getFunSdkId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), 0);
                    FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                }

                else {
                    getHelper().dismissLoading();
                    // For these two error codes the serial is posted on the message bus as event
                    // 1, and QR credentials are stored only if they were read for this same
                    // serial.
                    if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                        if (null != deviceInfo) {
                            MessageBus.getInstance().post(new MessageEvent(1,
                                    ByteUtils.bytesToString(deviceInfo.st_0_Devmac)));
                            if (hasSavedCredentials && !TextUtils.isEmpty(savedDevSn)
                                    && savedDevSn.equals(ByteUtils.bytesToString(deviceInfo.st_0_Devmac))) {
                                DeviceUtils.saveDeviceCredentials(savedDevSn, savedUserName, savedPassword);
                            }
                        }
                    }
                    new AnalyticsEvent(TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                            .put("type", addDevType)
                            .put("error_code", msg.arg1 + "")
                            .put("error_what", msgContent.str)
                            .put("reason", DeviceUtils.getErrorMessage(msg.arg1)).track();

                    // ErrorManager receives the raw code and autoAdd after the failure has been
                    // tracked.
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, autoAdd);
                }
                break;
            }
            case 5005: {
                // Opens the password screen for the device held in deviceInfo.
                Intent intent = new Intent(this, SetDevPsdActivity.class);
                intent.putExtra("devId", ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
                startActivity(intent);
            }
            break;
            case 5009: {
                DataCenter.getInstance().setCurrentDeviceId(devSn);

                // Any positive arg1 counts as online, and 0 or a negative value as offline.
                boolean isOnline = (msg.arg1 > 0);
                String devPwd = snEdit.getDevPsd();
                // Credentials are saved under "admin" first, then again under deviceInfo's login
                // name when deviceInfo exists; both use the password that snEdit holds.
                DeviceUtils.saveDeviceCredentials(devSn, "admin", devPwd);
                if (deviceInfo != null) {
                    deviceInfo.isOnline = isOnline;
                    DeviceUtils.saveDeviceCredentials(devSn
                            , ByteUtils.bytesToString(deviceInfo.st_4_loginName), devPwd);
                    // The device object, with its online flag set, is handed to DataCenter.
                    DataCenter.getInstance().addDevice(deviceInfo);
                }
                // Types 2 and 6 without a password still need one to be set on the device
                if ((addDevType == 2 || addDevType == 6) && StringUtils.isStringNULL(devPwd)) {
                    // The SystemInfo reply is handled in the 5128 branch, which also stops the
                    // loading indicator.
                    FunSDK.DevGetConfigByJson(getFunSdkId(), devSn, "SystemInfo", 1024 * 1, -1, 8000, 0);
                } else {
                    getHelper().dismissLoading();
                    Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                    // Every other add ends on the main page with a success toast.
                    startPage(MainActivity.class);
                }
            }
            break;
            // Config replies, told apart by the config name in msgContent.str; for a logged-in
            // account these branches run the checks that come before the add.
            case 5128: {
                if ("SystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 >= 0 && null != msgContent.pData) {
                        HandleConfigData<SystemFunctionBean> configData = new HandleConfigData<>();
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean funBean = configData.getObj();
                            // When the device reports app-bind support, the add waits for the
                            // AppBindFlag reading, and break leaves the switch without adding.
                            if (null != funBean && funBean.OtherFunction.SupportAppBindFlag) {
                                FunSDK.DevGetConfigByJson(getFunSdkId(),
                                        ByteUtils.bytesToString(deviceInfo.st_0_Devmac),
                                        "General.AppBindFlag", 1024, -1, 8000, 0);
                                break;
                            }
                        }
                    }
                    // Without bind support, or when the reply failed or could not be parsed, the
                    // device is added with "pid=<pid>" as options if logged in with a pid stored
                    // for its serial, and with empty options otherwise.
                    String pid = DeviceUtils.getDevicePid(this, deviceInfo.getSN());
                    String options = DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(pid)
                            ? "pid=" + pid : "";
                    FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toBytes(deviceInfo), options, "", 0);
                    break;
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (null != msgContent.pData) {
                        HandleConfigData<DevAppBindFlagBean> bindFlagObj = new HandleConfigData<>();
                        if (bindFlagObj.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean appBindBean = bindFlagObj.getObj();
                            // An unbound device is marked as bound, the flag is written back to it
                            // and every account linked to it is unlinked; break then leaves the
                            // switch.
                            if (null != appBindBean && !appBindBean.isBeBinded()) {
                                appBindBean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(getFunSdkId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac),
                                        "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08",
                                                appBindBean), -1, 8000, 0);
                                MpsClient.UnlinkAllAccountsOfDev(getFunSdkId(), ByteUtils.bytesToString(deviceInfo.st_0_Devmac), 0);
                                break;
                            }
                        }
                    }
                    // When the flag is already set or cannot be read, the device is added directly
                    // with the same pid options as the SystemFunction branch.
                    String pid = DeviceUtils.getDevicePid(this, deviceInfo.getSN());
                    String options = DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(pid)
                            ? "pid=" + pid : "";
                    FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toBytes(deviceInfo), options, "", 0);
                    break;
                } else if ("SystemInfo".equals(msgContent.str)) {
                    // On success, the pid, device state and hardware and software versions are
                    // cached under the serial that the device itself reports.
                    if (msg.arg1 >= 0) {
                        SystemInfoBean systemBean = null;
                        HandleConfigData<SystemInfoBean> configData = new HandleConfigData<>();
                        if (null != msgContent.pData
                                && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            systemBean = configData.getObj();
                            if (!TextUtils.isEmpty(systemBean.getPid())) {
                                DeviceUtils.saveDevicePid(this, deviceInfo.getSN(), systemBean.getPid());
                            }
                            DataCenter.getInstance().setDeviceStateWithInfo(systemBean.getSerialNo(), systemBean, msg.arg2);
                            // Keys are a fixed prefix followed by the serial, so each device gets
                            // its own "device_hardware" and "device_software" entries.
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemBean.getSerialNo(),
                                    systemBean.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + systemBean.getSerialNo(),
                                    systemBean.getSoftWareVersion());
                        }
                        // Time zone and clock are pushed to the device before the next screen
                        // opens.
                        setDeviceTimeZone(getFunSdkId(), devSn);
                        syncDeviceTime(getFunSdkId(), devSn);

                        // In mode 6, a device that reports a different type gets deviceInfo
                        // corrected and changed in the SDK; the 6001 branch then adds it again.
                        if (addDevType == 6 && systemBean != null
                                && deviceInfo.st_7_nType != systemBean.getDeviceType()) {
                            deviceInfo.st_7_nType = systemBean.getDeviceType();
                            FunSDK.SysChangeDevInfo(getFunSdkId(), ByteUtils.toBytes(deviceInfo), "", "", 0);
                        } else {
                            // Otherwise the user goes on to set the device password.
                            Intent intent = new Intent(this, SetDevPsdActivity.class);
                            intent.putExtra("devId", ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
                            startActivity(intent);
                        }
                    }

                    else if (msg.arg1 == -11301
                            || msg.arg1 == -11318) {
                        // These two error codes open the password entry screen, flagged as coming
                        // from this activity and given the current mode.
                        Intent intent = new Intent(this, InputDevicePsdActivity.class);
                        intent.putExtra("devId", ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
                        intent.putExtra("isFromSnAddActivity", true);
                        intent.putExtra("Add_Dev_Type", addDevType);
                        startActivity(intent);
                    }
                    else {
                        // Any other failure is still reported as an add success and opens the
                        // after-add guide, limited to the alarm setting.
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
                        intent.putExtra("devId", ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
                        intent.putExtra("isJustShowAlarmSet", true);
                        startActivity(intent);
                    }
                    // Loading stops for every SystemInfo outcome.
                    getHelper().dismissLoading();
                }
            }
            break;
            case 6001: {
                // Device type was updated; add the device again
                String pid = DeviceUtils.getDevicePid(this, deviceInfo.getSN());
                // These options differ from the 5128 branches: logged in with pid "abc" gives
                // "&pid=abc", and otherwise "ma=true&delOth=true" is sent.
                String options = DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(pid)
                        ? "&pid=" + pid : "ma=true&delOth=true";
                FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toBytes(deviceInfo), options, "", 0);
            }
            break;
        }

        return 0;
    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionResult(boolean isOnline, DeviceInfo info) {

    }

    @Override
    public void onShareEvent(ShareResponse response) {
        // Loading stops for every reply, including null; only ADD_DEVICE_FROM_SHARED replies are
        // handled further.
        getHelper().dismissLoading();
        if (null != response && response.getAction() == ShareManager.ShareAction.ADD_DEVICE_FROM_SHARED) {
            if (response.isSuccess()) {
                needLogout = true;
                // A local shared-device record is built from the decoded share info, with share
                // state 1 and the generated devName, before moving to the main page.
                if (shareQrInfo != null) {
                    shareUserBean = new OtherShareDevUserBean();
                    shareUserBean.setDevId(shareQrInfo.getDevId());
                    shareUserBean.setDevType("" + shareQrInfo.getDevType());
                    shareUserBean.setPassword(shareQrInfo.getPwd());
                    shareUserBean.setUsername(shareQrInfo.getLoginName());
                    shareUserBean.setShareState(1);
                    shareUserBean.setDevName(devName);
                    shareUserBean.setDevPermissions(shareQrInfo.getPermissions());
                    DataCenter.getInstance().addSharedDevice(this, shareUserBean);
                }
                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();

                startPage(MainActivity.class);
            } else {
                // Two share errors get a confirm dialog that leads to the main page; trying to add
                // one's own device also posts event 1 with the device id.
                if (response.getError() == ShareManager.ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF) {
                    AppDialogs.showSimpleConfirmDialog(this,
                            FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startPage(MainActivity.class);
                                }
                            });

                    MessageBus.getInstance().post(new MessageEvent(1, shareQrInfo.getDevId()));
                } else if (response.getError() == ShareManager.ShareError.DELETE_FROM_SHARED) {
                    AppDialogs.showSimpleConfirmDialog(this,
                            FunSDK.TS("TR_Delete_From_Shared"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startPage(MainActivity.class);
                                }
                            });
                } else {
                    // Other errors only show a toast and leave the user on this screen.
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 delivers an image to decode, and request 1 delivers the scanner's text.
        switch (requestCode) {
            case 2: {
                if (resultCode == RESULT_OK) {
                    // Observable.create is used without subscribeOn, so decoding runs on the
                    // thread that subscribes; observeOn delivers the value through MainScheduler's
                    // scheduler.
                    disposable = Observable
                            .<String>create(emitter -> {
                                decodeImageFromIntent(data, emitter);
                            })
                            .observeOn(MainScheduler.getMainThread())
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    // The stream emits a single value, so the subscription is
                                    // disposed when that value arrives.
                                    if (disposable != null) {
                                        disposable.dispose();
                                        disposable = null;
                                    }
                                    // An image without a readable code yields "", which
                                    // handleScannedCode rejects with a toast and then finishes.
                                    handleScannedCode(s, false);
                                }
                            });
                }
            }
            break;
            case 1: {
                if (resultCode == RESULT_OK) {
                    // Order of checks: a valid plain serial first, then any text containing
                    // "http", then everything else as an encrypted payload.
                    String sn = data.getStringExtra("Scan_QrCode_Result");
                    FunSDK.Log("scan Qrcode get result info=" + sn);

                    if (null != sn) {
                        if (DeviceUtils.isValidSn(sn)) {
                            // Setting the text runs the watcher, which syncs the type spinner; the
                            // add itself waits for the add button.
                            snEdit.setText(sn);
                            devTypeButton.setVisibility(View.VISIBLE);
                        } else if (sn.contains("http")) {
                            // Authorize-login links are accepted only in mode 7; in other modes
                            // they end the activity as invalid.
                            if (sn.contains("/CSee?qrLogin")) {
                                if (addDevType == 7) {
                                    handleAuthorizeQr(sn);
                                } else {
                                    Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            } else {
                                // All other links are treated as device share links.
                                handleShareQrCode(sn);
                            }
                        } else {
                            // Text that is not a link goes to the decrypting handler.
                            handleScannedCode(sn, false);
                        }
                    }
                } else if (resultCode == 3) {
                    // Result 3 from the scanner closes this activity; a cancelled scan leaves it
                    // open.
                    finish();
                }
                break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After a successful add, the SDK session for devSn is logged out and event 10 (shared) or
        // 5 (any other add) is posted with the serial and type.
        if (needLogout) {
            FunSDK.DevLogout(-1, devSn, 0);
            MessageBus.getInstance().post(new MessageEvent(isShared ? 10 : 5, devSn, snEdit.getType()));
        }
        if (null != shareManager) {
            // Unregisters the ShareManager created in initIntentData.
            shareManager.unregister();
        }
    }

    /**
     * Starts the add for the serial in snEdit; an invalid serial is tracked, shown in a toast and
     * ends the activity. A share QR whose device id matches goes through ShareManager when logged
     * in, with the result arriving in onShareEvent, and is refused otherwise. Every other serial
     * gets a fresh deviceInfo and, when logged in, a SystemFunction request that starts the 5128
     * checks; without a login SysAddDevice runs at once and its reply arrives as 5004.
     */
    public final void startAddDevice() {
        devSn = snEdit.getDevSn();
        if (!DeviceUtils.isValidSn(devSn)) {
            new AnalyticsEvent(TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                    .put("type", addDevType)
                    .put("error_what", FunSDK.TS("sn_invalid"))
                    .put("reason", FunSDK.TS("sn_invalid"))
                    .track();
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        getHelper().showLoading(FunSDK.TS("Adding_device"));

        if (shareQrInfo != null && StringUtils.contrast(devSn, shareQrInfo.getDevId())) {
            if (DataCenter.getInstance().isLoggedIn(this)) {
                if (!TextUtils.isEmpty(shareQrInfo.getDt())) {
                    // A non-empty dt from the share info is set as the local token for this serial
                    // before the share request is sent.
                    FunSDK.DevSetLocalEncToken(devSn, shareQrInfo.getDt());
                }
                shareManager.addDeviceFromShare(devSn, shareQrInfo.getUserId(),
                        shareQrInfo.getLoginName(), shareQrInfo.getPwd(), shareQrInfo.getDevType(),
                        shareQrInfo.getPermissions());
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Local_Login_Not_Add_Shared_Dev_Tip"), Toast.LENGTH_LONG).show();
                finish();
            }
        }
        else {
            deviceInfo = new SDBDeviceInfo();
            // The serial goes into the mac field, which the other branches read back as the device
            // id.
            ByteUtils.fillBytes(deviceInfo.st_0_Devmac, devSn);
            ByteUtils.fillBytes(deviceInfo.st_4_loginName, TextUtils.isEmpty(loginName) ? "admin" : loginName);
            if (devName.equals("")) {
                // With no name chosen yet, the serial bytes also serve as the name.
                ByteUtils.copyBytes(deviceInfo.st_1_Devname, deviceInfo.st_0_Devmac);
            } else {
                ByteUtils.fillBytes(deviceInfo.st_1_Devname, devName);
            }
            ByteUtils.fillBytes(deviceInfo.st_5_loginPsw, snEdit.getDevPsd());
            // A negative type such as -1 is stored as 0.
            deviceInfo.st_7_nType = Math.max(snEdit.getType(), 0);

            if (DataCenter.getInstance().isLoggedIn(this)) {
                // Logged in: device functions are checked first (5128), so that bind flags are
                // handled before the add.
                FunSDK.DevGetConfigByJson(getFunSdkId(), devSn, "SystemFunction",
                        1024, -1, 8000, 0);
            }
            else {
                FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.toBytes(deviceInfo), "", "", 0);
            }

        }

    }

    /**
     * Handles an authorize-login link in mode 7. The text after the first "=" is decrypted with
     * AES-ECB and the fixed key, and its JSON must hold "loginOs"; for "...qrLogin=ABC" the
     * decrypted part is "ABC", and a second "=" would cut the value there. A logged-in account
     * opens the login confirmation with loginOs and the full link, while a logged-out one gets a
     * toast and the activity ends. An empty loginOs does nothing, and any failure (no "=", bad
     * cipher text, missing key) is tracked, shown in a toast and ends the activity.
     */
    public final void handleAuthorizeQr(String s) {
        try {
            String[] split = s.split("=");
            String qrKey = "SFpASnVGZW5nMjAy";
            String deEncryptPhoneJson = CryptoUtils.decryptAesEcb(split[1], qrKey, false);
            String loginOs = new JSONObject(deEncryptPhoneJson).getString("loginOs");
            if (!TextUtils.isEmpty(loginOs)) {
                if (DataCenter.getInstance().isLoggedIn(this)) {
                    Intent intent = new Intent(this, LoginConfirmActivity.class);
                    intent.putExtra("loginOs", loginOs);
                    intent.putExtra("code", s);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_Authorize_need_login_tips"), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new AnalyticsEvent(TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                    .put("type", addDevType)
                    .put("error_what", FunSDK.TS("sn_invalid"))
                    .put("reason", FunSDK.TS("sn_invalid"))
                    .track();
            Toast.makeText(this, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    /**
     * Asks the server at DeviceUtils.buildRequestUrl, passing the URL-encoded code, to resolve a
     * mode-7 code, and reports the outcome to uiHandler. The reply must hold a valid "sn" and must
     * not have a false "sendStatus"; "notifyPhone", "notifyEmail" and "securityCode" are then
     * checked in that order and give what 0, 1 or 2, with the value as target. A network failure,
     * bad JSON, an invalid sn or a false sendStatus give what 3, and a reply with none of the
     * three keys posts nothing, so the activity stays open.
     */
    public void requestSnFromUrl(String qrCode) {
        try {
            String url = DeviceUtils.buildRequestUrl(this,
                    URLEncoder.encode(qrCode, "UTF-8"));
            Request request = new Request.Builder().get().url(url).build();
            // The QR code service's client, which the verify-code request uses too.
            Call call = RetrievePasswordActivity.httpClient.newCall(request);
            // OkHttp runs these callbacks off the main thread, so results go through uiHandler
            // instead of touching views here.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = new RetrievePasswordActivity.CodeInfo("", "");
                    uiHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String jsonData = response.body().string();
                    try {
                        JSONObject json = new JSONObject(jsonData);
                        String sn = json.optString("sn");

                        if (!DeviceUtils.isValidSn(sn)) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, "");
                            uiHandler.sendMessage(message);
                            return;
                        }

                        if (json.has("sendStatus") && !json.optBoolean("sendStatus")) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, "");
                            uiHandler.sendMessage(message);
                            return;
                        }

                        if (json.has("notifyPhone")) {
                            String notifyPhone = json.optString("notifyPhone");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, notifyPhone);
                            uiHandler.sendMessage(message);
                        } else if (json.has("notifyEmail")) {
                            String notifyEmail = json.optString("notifyEmail");
                            Message message = new Message();
                            message.what = 1;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, notifyEmail);
                            uiHandler.sendMessage(message);
                        } else if (json.has("securityCode")) {
                            String securityCode = json.optString("securityCode");
                            Message message = new Message();
                            message.what = 2;
                            message.obj = new RetrievePasswordActivity.CodeInfo(sn, securityCode);
                            uiHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 3;
                        message.obj = new RetrievePasswordActivity.CodeInfo("", "");
                        uiHandler.sendMessage(message);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            // Every Java platform has to support UTF-8, so this catch only logs.
            e.printStackTrace();
        }
    }

    /**
     * Bound to the main looper, so toasts and finish run on the UI thread even when messages are
     * posted from the HTTP callback; each what value matches one outcome of requestSnFromUrl.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RetrievePasswordActivity.CodeInfo codeInfo = (RetrievePasswordActivity.CodeInfo) msg.obj;
            switch (msg.what) {
                // Failure: mode 7 reports an invalid code and other modes a failed code request;
                // both end the activity.
                case 3: {
                    if (addDevType == 7) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Get_Code_Failed"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
                }
                // Phone or email: the toast shows where the code was sent, then the activity ends.
                case 0: {
                    Toast.makeText(SnAddDevActivity.this,
                            FunSDK.TS("RegCode_Send_To") + " " + codeInfo.getTarget(), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
                case 1: {
                    Toast.makeText(SnAddDevActivity.this,
                            FunSDK.TS("RegCode_Send_To") + " " + codeInfo.getTarget(), Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
                case 2: {
                    // The security code itself is shown, and the activity ends when the dialog is
                    // confirmed.
                    AppDialogs.showConfirmDialog(SnAddDevActivity.this, FunSDK.TS("TR_Verification_Code") + "\n" + codeInfo.getTarget(),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            }, false);
                    break;
                }
            }

        }
    };

    /**
     * True once a share QR with shareInfo has been accepted; confirmAddDevice then skips the name
     * dialog and onDestroy posts event 10 instead of 5.
     */
    public boolean isShared;
    /**
     * Decoded share payload; startAddDevice compares its device id with devSn to choose the share
     * path.
     */
    public DevShareQrCodeInfo shareQrInfo;
    public OtherShareDevUserBean shareUserBean;
    /**
     * Created in initIntentData with this activity as its listener.
     */
    public ShareManager shareManager;

    public boolean isQrOnlyType = false;

    /**
     * Handles share links from the scanner. A "shareInfo" parameter holds share data decoded by
     * the SDK; an "sv" parameter holds device data whose serial, user and password are decoded,
     * with the type taken from "dt" when present. Either form fills snEdit and devName and starts
     * the add at once when the type is known; a link with neither parameter ends the activity.
     */
    public final void handleShareQrCode(String code) {
        // Credentials from an earlier code are cleared so that they cannot be paired with this
        // serial.
        hasSavedCredentials = false;
        savedUserName = "";
        savedPassword = "";
        savedDevSn = "";
        String devId = "";
        String devPwd = "";
        int devType = -1;
        HashMap<String, String> params = JsonMapParser.parse(code);
        if (params.containsKey("shareInfo")) {
            shareQrInfo = JSON.parseObject(
                    FunSDK.DecGeneralDevInfo(params.get("shareInfo")),
                    DevShareQrCodeInfo.class);
            if (null != shareQrInfo) {

                // Share codes need an account: the dialog's confirm posts event 3, and cancel ends
                // the activity.
                if (!DataCenter.getInstance().isLoggedIn(this)) {
                    AppDialogs.showConfirmCancelCancelableDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MessageBus.getInstance().post(new MessageEvent(3));
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }, false);
                    return;
                }
                long now = System.currentTimeMillis() / 1000;
                // Codes older than two days (172800 seconds) are rejected; shared at 1000 and read
                // at 173801, the age of 172801 is too old.
                if (now - shareQrInfo.getShareTimes() > 60 * 60 * 24 * 2) {
                    Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                devId = shareQrInfo.getDevId();

                devPwd = shareQrInfo.getPwd();
                devType = shareQrInfo.getDevType();
                // Set only when the share info decodes; if it decodes to null, devId stays "" and
                // devType stays -1, so the fields are emptied and no add starts.
                isShared = true;
            }
        } else if (params.containsKey("sv")) {
            String encrySn = null;
            String userName = null;
            String pwd = null;
            HashMap<String, String> data = JsonMapParser.parse(FunSDK.DecQRCodeDevInfo(params.get("sv")));
            if (null != data) {
                encrySn = data.get("sn");
                userName = data.get("user");
                pwd = data.get("pwd");
            }
            if (encrySn != null && encrySn.length() > 0 && DeviceUtils.isValidSn(encrySn)) {
                if (!TextUtils.isEmpty(userName)) {
                    loginName = userName;
                    hasSavedCredentials = true;
                }

                if (!StringUtils.isStringNULL(pwd)) {
                    // The password is passed on with an "MD5_" prefix, so "abc" becomes "MD5_abc".
                    devPwd = "MD5_" + pwd;
                    hasSavedCredentials = true;
                }
                if (params.containsKey("dt")) {
                    try {
                        // A bad "dt" is logged and leaves the type at -1.
                        devType = Integer.parseInt(params.get("dt"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                devId = encrySn;
            } else {
                Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The serial is lower-cased, and setText fires the watcher, which syncs the type spinner.
        snEdit.setDevSn(devId.toLowerCase());
        snEdit.setText(snEdit.getDevSn());
        snEdit.setDevPsd(devPwd);
        // An unknown type in mode 6 falls back to the type that initIntentData presets for mode 6;
        // the local devType stays -1, so no automatic add follows.
        if (devType < 0 && addDevType == 6) { snEdit.setType(305201153); }
        else { snEdit.setType(devType); }

        devName = generateDeviceName(snEdit.getDevSn(), snEdit.getType());
        autoAdd = true;
        // These saved credentials are used only if the add then fails with one of the two codes
        // handled in the 5004 branch.
        if (hasSavedCredentials) {
            savedUserName = TextUtils.isEmpty(loginName) ? "admin" : loginName;
            savedPassword = devPwd;
            savedDevSn = snEdit.getDevSn();
        }
        // With a known type, the password row is hidden and the add starts without the name
        // dialog; otherwise the user picks a type and taps add.
        if (devType >= 0) {
            setViewVisibility2(R.id.connect_fast_config_pwd_ll, View.INVISIBLE);
            startAddDevice();
        }
    }

    /**
     * True when the current QR code carried a user name or a password; both QR handlers reset it.
     */
    public boolean hasSavedCredentials = false;
    /**
     * Decrypts a scanned payload with FunSDK.DecDevInfo and reads its comma-separated fields into
     * snEdit, the name and the saved credentials, starting the add when a type is present. Text
     * that does not decrypt into at least four fields with a valid serial is resolved online in
     * mode 7 and rejected in other modes. An exception while decoding or parsing ends in the
     * invalid-code toast at the bottom.
     */
    public final void handleScannedCode(String result, boolean isRetry) {
        scannedCode = result;
        // Empty input, such as an image with no code, is tracked as invalid and closes the
        // activity.
        if (StringUtils.isStringNULL(result)) {
            new AnalyticsEvent(TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                    .put("type", addDevType)
                    .put("error_what", FunSDK.TS("sn_invalid"))
                    .put("reason", FunSDK.TS("sn_invalid"))
                    .track();
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Defaults for this code; credentials from a previous code are discarded.
        loginName = "admin";
        String pwd = "";
        int devType = -1;

        hasSavedCredentials = false;
        savedUserName = "";
        savedPassword = "";
        savedDevSn = "";
        try {
            final String res = FunSDK.DecDevInfo(result);
            FunSDK.Log("scan Qrcode get dec result");

            // Decoded fields: sn, user, pwd, type, [share time], [pid], [oemId]
            String[] resInfo = res.split(",");
            // Example: "<serial>,admin,,21" has four fields and gives loginName "admin", an empty
            // password, type 21, and hasSavedCredentials true because the user field is set.
            if (resInfo.length >= 4 && DeviceUtils.isValidSn(resInfo[0])) {
                if (resInfo.length >= 5 && DeviceUtils.isNumeric(resInfo[4])) {
                    long now = System.currentTimeMillis() / 1000;
                    long shareTime = Long.parseLong(resInfo[4]);
                    // A share time of 0 turns off the expiry check; otherwise codes older than two
                    // days (172800 s) are refused.
                    if (shareTime > 0 && now - shareTime > 60 * 60 * 24 * 2) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
                result = resInfo[0];
                // The optional oemId (seventh field) and pid (sixth field) are stored per serial,
                // and the pid also starts the 4G check when an account is logged in.
                if (resInfo.length >= 7 && !StringUtils.isStringNULL(resInfo[6])) {
                    String oemId = resInfo[6];
                    FunSDK.Log("scan Qrcode get oemId=" + oemId);
                    DeviceUtils.saveOemId(this, result, oemId);
                }
                if (resInfo.length >= 6 && !StringUtils.isStringNULL(resInfo[5])) {
                    currentPid = resInfo[5];
                    FunSDK.Log("scan Qrcode get curPid=" + currentPid);
                    if (DataCenter.getInstance().isLoggedIn(this)) {
                        checkSupport4GAsync(currentPid,result);
                    }
                    DeviceUtils.saveDevicePid(this, result, currentPid);
                }
                if (resInfo.length > 2) {
                    // loginName and the local username both take the second field.
                    String username = loginName = resInfo[1];
                    pwd = resInfo[2];
                    if (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(pwd)) {
                        hasSavedCredentials = true;
                    }
                }

                if (resInfo.length > 3) {
                    // A non-numeric type throws, and the outer catch turns that into the
                    // invalid-code toast and finish.
                    devType = Integer.parseInt(resInfo[3]);
                }

                if (TextUtils.isEmpty(res) || !DeviceUtils.isValidSn(result)) {
                    if (scannedCode.startsWith("https://d.devshare.example") || scannedCode.startsWith("http://d.devshare.example")) {
                        HashMap<String, String> params = JsonMapParser.parse(scannedCode);
                        if (params.containsKey("shareInfo")) {
                            shareQrInfo = JSON.parseObject(
                                    FunSDK.DecGeneralDevInfo(params.get("shareInfo")),
                                    DevShareQrCodeInfo.class);
                            if (null != shareQrInfo) {

                                if (!DataCenter.getInstance().isLoggedIn(this)) {
                                    AppDialogs.showConfirmCancelCancelableDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    MessageBus.getInstance().post(new MessageEvent(3));
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            }, false);
                                    return;
                                }
                                long now = System.currentTimeMillis() / 1000;
                                if (now - shareQrInfo.getShareTimes() > 60 * 60 * 24 * 2) {
                                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                                    new AnalyticsEvent(TrackEvent.SCAN_SHARE_QRCODE_MSG_CODE_INVALID).track();
                                    finish();
                                    return;
                                }
                                result = shareQrInfo.getDevId();

                                pwd = shareQrInfo.getPwd();
                                devType = shareQrInfo.getDevType();
                                isShared = true;
                            } else {
                                new AnalyticsEvent(TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                                        .put("type", addDevType)
                                        .put("error_what", FunSDK.TS("sn_invalid"))
                                        .put("reason", FunSDK.TS("sn_invalid"))
                                        .track();
                                Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }
                        } else if (params.containsKey("sv")) {
                            String encrySn = null;
                            String userName = null;
                            String passWord = null;
                            HashMap<String, String> data = JsonMapParser.parse(FunSDK.DecQRCodeDevInfo(params.get("sv")));
                            if (null != data) {
                                encrySn = data.get("sn");
                                userName = data.get("user");
                                passWord = data.get("pwd");
                            }
                            if (encrySn != null && encrySn.length() > 0 && DeviceUtils.isValidSn(encrySn)) {
                                if (!TextUtils.isEmpty(userName)) {
                                    loginName = userName;
                                    hasSavedCredentials = true;
                                }

                                if (!StringUtils.isStringNULL(passWord)) {
                                    pwd = "MD5_" + passWord;
                                    hasSavedCredentials = true;
                                }
                                if (params.containsKey("dt")) {
                                    try {
                                        devType = Integer.parseInt(params.get("dt"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                result = encrySn;
                            } else {
                                new AnalyticsEvent(TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                                        .put("type", addDevType)
                                        .put("error_what", FunSDK.TS("sn_invalid"))
                                        .put("reason", FunSDK.TS("sn_invalid"))
                                        .track();
                                Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                                if (this.addDevType == 7) {
                                    finish();
                                }
                            }
                        } else {
                            new AnalyticsEvent(TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                                    .put("type", addDevType)
                                    .put("error_what", FunSDK.TS("sn_invalid"))
                                    .put("reason", FunSDK.TS("sn_invalid"))
                                    .track();
                            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    } else {
                        new AnalyticsEvent(TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                                .put("type", addDevType)
                                .put("error_what", FunSDK.TS("sn_invalid"))
                                .put("reason", FunSDK.TS("sn_invalid"))
                                .track();
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }

                // Same ending as handleShareQrCode: the serial is lower-cased into snEdit, the
                // password is set, the type is chosen and a name is generated.
                snEdit.setDevSn(result.toLowerCase());
                snEdit.setText(snEdit.getDevSn());
                snEdit.setDevPsd(pwd);

                if (devType < 0 && addDevType == 6) { snEdit.setType(305201153); }
                else{ snEdit.setType(devType); }
                devName = generateDeviceName(snEdit.getDevSn(), snEdit.getType());
                autoAdd = true;

                // Credentials are remembered for the 5004 failure branch, tied to this serial.
                if (hasSavedCredentials) {
                    savedDevSn = snEdit.getDevSn();
                    savedUserName = TextUtils.isEmpty(loginName) ? "admin" : loginName;
                    savedPassword = pwd;
                }


                // A known type starts the add; with -1 the user picks a type and taps add.
                if (devType >= 0){
                    setViewVisibility2(R.id.connect_fast_config_pwd_ll, View.INVISIBLE);
                    startAddDevice();
                }

                return;
            }

            // Decrypted text that lacks the four-field form: mode 7 sends the raw code to the
            // server to resolve, and other modes reject it.
            if (this.addDevType == 7) {
                new Intent().putExtra("Scan_QrCode_Result", result);
                requestSnFromUrl(result);
            } else {
                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                Log.d(BaseActivity.TAG, "dealWithQRCodeInfo: 1111");
                finish();
            }
            return;

        } catch (Exception e) {
            // Decryption, split or number errors are logged and fall through to the toast below;
            // every successful path has already returned.
            e.printStackTrace();
        }

        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
        finish();

    }

    /**
     * Returns the name for a device: a serial that is already known keeps its stored name, and
     * otherwise the first "<prefix><n>" not used by any device is chosen. The prefix comes from
     * the app's DEFAULT_DEVICE_NAME meta-data, or else from a translated string picked by type.
     * With prefix "Device" and existing names "Device1" and "Device2", n=1 and n=2 clash and
     * "Device3" is returned. The result is also passed to DataCenter.setLoginName.
     */
    public final String  generateDeviceName(String sn, int type) {
        String prefix = null;
        try {
            ApplicationInfo info = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // Without meta-data, metaData is null; the exception is caught and the type-based
            // prefix is used instead.
            String name = info.metaData.getString("DEFAULT_DEVICE_NAME");
            if (null != name) {
                prefix = name.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isStringNULL(prefix)) {
            if (type == 6 || type == 601) {
                prefix = FunSDK.TS("xiao_yu_dian");
            } else if (type == 7) {
                prefix = FunSDK.TS("ji_qi_ren");
            } else if (type == 11) {
                prefix = FunSDK.TS("xiao_huang_ren");
            } else if (type == 9) {
                prefix = FunSDK.TS("device_feye");
            } else if (type == 10) {
                prefix = FunSDK.TS("device_fbulb");
            } else if (type == 5) {
                prefix = FunSDK.TS("device_beye");
            } else if (type == 0x17) {
                prefix = FunSDK.TS("device_drum");
            } else if (type == 0x15) {
                prefix = FunSDK.TS("Device_door_bell");
            } else if (type == 0x1a) {
                prefix = FunSDK.TS("PEEPHOLE");
            } else if (type == 286457857) {
                prefix = FunSDK.TS("DEV_CZ_IDR");
            } else if (PrefsStore.isVideoCode(type)) {
                prefix = FunSDK.TS("DEV_DOORLOCK");
            }else if (type == 22) {
                prefix = FunSDK.TS("BULLET_ED");
            }else if (type == 288423984) {
                prefix = FunSDK.TS("BULLET_EB");
            }else if (type == 288423977) {
                prefix = FunSDK.TS("BULLET_EC");
            }else if (type == 288423976) {
                prefix = FunSDK.TS("BULLET_EG");
            }else {
                prefix = FunSDK.TS("device");
            }
        }

        String devName = null;

        List<SDBDeviceInfo> devList = DataCenter.getInstance().getDevices();
        int size = devList.size();

        // Reuse the stored name of a known device, else pick the first unused "<prefix><n>"
        boolean repeat = true;
        // At most size+1 candidates are tried, and size existing names can clash with at most size
        // of them, so a free name is always found.
        for (int i = 1; repeat && i <= size + 1; i++) {
            devName = prefix + i;
            repeat = false;
            for (int j = 0; j < size; j++) {
                // A matching serial ends the search with its stored name, because repeat stays
                // false.
                if (sn.equals(ByteUtils.bytesToString(devList.get(j).st_0_Devmac))) {
                    devName = ByteUtils.bytesToString(devList.get(j).st_1_Devname);
                    break;
                }
                if (devName.equals(ByteUtils.bytesToString(devList.get(j).st_1_Devname))) {
                    repeat = true;
                    break;
                }
            }
        }

        DataCenter.getInstance().setLoginName(devName);
        return devName;
    }

    /**
     * Defers checkSupport4G to a later turn of the calling thread's looper; new Handler() requires
     * that thread to have a looper.
     */
    public final void checkSupport4GAsync(String currentPid,String devId ) {
        new Handler().post(() -> checkSupport4G(currentPid, devId));
    }

    /**
     * Loads product info for the pid; when connectType contains "4", true is stored under
     * "find_is_support_4g_by_pid" plus devId in app-wide preferences, otherwise false, and a null
     * reply stores nothing.
     */
    private void checkSupport4G(String pid,String devId) {
        DataCenter.getInstance().loadDeviceType(pid, new FindDeviceAdapter.OnDeviceInfoListener() {
            @Override
            public void onDeviceInfo(GroupDeviceListResp deviceInfos) {
                if (null != deviceInfos) {
                    boolean isSupport4G = deviceInfos.connectType.contains("4");
                    PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("find_is_support_4g_by_pid"
                            + devId, isSupport4G);
                }
            }
        });
    }

    /**
     * Reads the entry data. A valid pending push token is used once as the serial; then the mode
     * extra decides which views show and which type is preset, and launches the scanner. Mode 0
     * instead takes a "devId" extra as the serial. The method ends by creating the ShareManager.
     */
    public final void initIntentData() {

        if (DataCenter.getInstance().getPushToken() != null
                && DeviceUtils.isValidSn(DataCenter.getInstance().getPushToken())) {
            snEdit.setText(DataCenter.getInstance().getPushToken());
            // Cleared so the same token is not used again on the next visit.
            DataCenter.getInstance().setPushToken(null);
        }

        Intent intent = getIntent();
        addDevType = intent.getIntExtra("Add_Dev_Type", 0);
        isQrOnlyType = addDevType == 7;
        if (addDevType != 0) {
            if (addDevType == 2) {
                devTypeButton.setVisibility(View.GONE);
            }else if (addDevType == 3) {
                devTypeButton.setVisibility(View.VISIBLE);
            }
            else if (addDevType == 6) {
                devTypeButton.setVisibility(View.GONE);
                // Modes 6 and 8 hide the type button and preset the same type, which is the
                // spinner's third entry.
                snEdit.setType(305201153);
            }
            else if (addDevType == 8) {
                devTypeButton.setVisibility(View.GONE);
                snEdit.setType(305201153);
            }else if (addDevType == 7) {
                devTypeButton.setVisibility(View.GONE);
            }
            Intent scanIntent = new Intent(this, GoogleScanQRCodeActivity.class);
            scanIntent.putExtra("Add_Dev_Type", addDevType);
            // Any non-zero mode opens the scanner at once; its result comes back as request 1.
            startActivityForResult(scanIntent, 1);
        } else {
            String sn = intent.getStringExtra("devId");
            if (DeviceUtils.isValidSn(sn)) {
                snEdit.setText(sn);
            }
        }
        shareManager = new ShareManager(this, this);
    }

    /**
     * Builds the device type list. Labels and values are parallel arrays, so label i names value
     * i, and any change to one array needs the same change to the other. The first entry (value 0)
     * starts selected, and its label is shown on devTypeButton.
     */
    public final void initTypeSpinner() {
        typeSpinner = new ExtraSpinner<>(this);
        typeSpinner.initDataAt(
                new String[]{
                        FunSDK.TS("DEV_MONITOR"),
                        FunSDK.TS("DEV_ROBOT"),
                        FunSDK.TS("DEV_WBS"),
                        FunSDK.TS("TR_IOT_Base_station"),
                        FunSDK.TS("DEV_IDR"),
                        FunSDK.TS("DEV_BULLET"),
                        FunSDK.TS("DEV_CAMERA"),
                        FunSDK.TS("DEV_PEEPHOLE"),
                        FunSDK.TS("DEV_LOW_POWER"),
                        FunSDK.TS("DEV_DOORLOCK"),
                },
                new Integer[]{0, 7, 305201153, 305201155, 0x15, 0x16, 0x18,
                        0x1a, 285409282, 286326823},
                R.layout.xm_ui_item_extraspinner_cz
        );

        typeSpinner.setOnExtraSpinnerItemListener(this::onTypeSelected);

        typeSpinner.setValue(0);

        devTypeButton.setLeftText(typeSpinner.getSelectedName());
    }

    private void finishOnWifiDismiss() { this.finish(); }

    private void finishOnStationDismiss() { this.finish(); }

    /**
     * Runs when the add button is tapped. An invalid serial is tracked and shown in a toast but,
     * unlike in startAddDevice, the activity stays open. Modes 2 and 6 and shared codes add at
     * once; every other case first asks for a name, and blank or whitespace-only input keeps
     * devNameTemp.
     */
    public final void confirmAddDevice(String devNameTemp) {
        devSn = snEdit.getDevSn();
        if (!DeviceUtils.isValidSn(devSn)) {
            new AnalyticsEvent(TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED)
                    .put("type", addDevType)
                    .put("error_what", FunSDK.TS("sn_invalid"))
                    .put("reason", FunSDK.TS("sn_invalid"))
                    .track();
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (addDevType == 2 || addDevType == 6 || isShared) {
            autoAdd = false;
            startAddDevice();
        } else {
            AppDialogs.showEditDialogWithOptions(this, FunSDK.TS("set_dev_name"), FunSDK.TS("devname_null"),
                    devNameTemp, devNameTemp, 32, new EditTextDialog.OnEditConfirmListener() {
                        @Override
                        public void onConfirm(String content) {
                            if (StringUtils.isStringNULL(content) || StringUtils.isStringNULL(content.trim())) {
                                devName = devNameTemp;
                            } else {
                                devName = content;
                            }
                            autoAdd = false;
                            startAddDevice();
                        }
                    });
        }
    }

    /**
     * Runs when a type is picked in the popup: closes the popup, sets the picked Integer value as
     * snEdit's type and shows its label on the button.
     */
    private void onTypeSelected(int index, String text, Object value) {
        deviceTypePopup.dismiss();
        snEdit.setType((Integer) value);
        devTypeButton.setLeftText(text);
    }

    /**
     * QR credentials kept together with the serial they came with; the 5004 failure branch stores
     * them only when that serial matches.
     */
    public String savedUserName = "";
    public String savedPassword = "";
    public String savedDevSn = "";

    /**
     * Reads the picked image from its URI and decodes a QR code from it; a null result becomes ""
     * because RxJava 2 rejects null values in onNext.
     */
    private void decodeImageFromIntent(Intent data, ObservableEmitter emitter) throws Exception {
        String imagePath = DeviceUtils.getPathFromUri(this, data.getData());
        Bitmap bp = StatusBarUtils.readBitmap(this, imagePath);
        String res = QrCodeDecoder.decode(bp);
        if(res==null){
            res="";
        }
        emitter.onNext(res);
        emitter.onComplete();
    }
}
