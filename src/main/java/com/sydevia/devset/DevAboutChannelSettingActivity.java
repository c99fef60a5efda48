/*
 * Shows one device channel's identity and firmware details and drives its firmware upgrade,
 * factory reset and reboot. When the channel first reports state 4, startVersionQuery asks the
 * device for CameraVersionInfo. The reply fills the list rows, draws a QR code of the serial,
 * starts an HTTP release-status lookup and then sends an OPVersionReq query, whose reply decides
 * whether an update is offered. Every SDK reply arrives in OnFunSDKResult, which dispatches on
 * msg.what and on the config name in msgContent.str. The upgrade runs from onUpdate through
 * showUpgradePrompt, which starts it and holds a wake lock; progress messages update updateDialog
 * and upgradeStage, and the failure paths dismiss the dialog and release the lock.
 */
package com.sydevia.devset;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.CharacterSetECI;

import app.errors.BaseActivity2;
import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraVersionInfoBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.OPVersionRep;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.FirmwareUpdateDialog;

import app.util.FileUtils2;

import bytes.ByteUtils;

import common.DeviceUtils;

import db.DevConfigStore;

import permission.DeviceInfo;

import firmware.upgrade.FirmwareInfoManager;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import app.device.dialog.OperationPromptDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import alarm.push.UpgradeChecker;

/**
 * getDevId, getChannelNumber, getFunSdkId, getHelper, setViewEnabled and the screen sizes used
 * below are inherited, and SDK replies for this activity's SDK id come back through
 * OnFunSDKResult.
 */
public class DevAboutChannelSettingActivity extends BaseActivity2 implements FirmwareInfoManager.FirmwareCallback {
    /**
     * Guards onChannelState so the version query is sent once per activity instance, even if the
     * channel reports the same state again.
     */
    public boolean channelStateReported;
    public XTitleBar titleBar;
    public ListSelectItem snItem;
    public ImageView snCoreImage;
    public ButtonCheck snCopyButton;
    public ListSelectItem devVersionItem;
    public ListSelectItem softItem;
    public ListSelectItem mcuVersionItem;
    public ListSelectItem dateItem;
    public ListSelectItem releaseStatusItem;
    public ListSelectItem runtimeItem;
    public Button tipButton;
    public Bitmap logoBitmap;
    public RelativeLayout videoUpdateLayout;
    public TextView videoUpdateText;
    public CircularProgressView progressView;
    /**
     * Parsed CameraVersionInfo reply; stays null until a reply parses, so the serial copy button
     * does nothing before then.
     */
    public CameraVersionInfoBean versionInfo;
    public HandleConfigData<Object> configData;
    /**
     * -1 before any update check, 1 once OPVersionReq reports an available update, 0 after a
     * successful upgrade; onUpdate only prompts when it is above 0.
     */
    public int videoUpdateState = -1;
    public FirmwareUpdateDialog updateDialog;
    public int upgradeStage;  // 1下载 2上传 3升级 10完成
    /**
     * Set once the device accepts the start-upgrade request, and cleared at stage 10; a 5103
     * message only shows an upgrade error while this is set and the stage is not 3.
     */
    public boolean upgrading;
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Hides part of the serial while keeping its length: the first 8 characters stay and a fixed
     * run replaces the middle. For "0123456789abcdefghij", charAt(5) is '5', so the else branch
     * gives "01234567" + "XXXXX0000" + "hij" = "01234567XXXXX0000hij".
     */
    public static String maskSerialNumber(String serialNo) {
        try {
            // The sixth character picks how many characters are replaced: 11 up to index 19 in the
            // first branch, 9 up to index 17 in the second.
            if (serialNo.charAt(5) < '5') {
                return serialNo.substring(0, 8) + "XXXXXXXXXXX" + serialNo.substring(19);
            } else {
                return serialNo.substring(0, 8) + "XXXXX0000" + serialNo.substring(17);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNo;
    }

    @Override
    public void onChannelState(String devId, int channel, int state, boolean bMiss404) {
        // Replies for other devices reach this activity too, so only the current device is
        // handled.
        if (!StringUtils.contrast(getDevId(), devId)) {
            return;
        }

        // Only state value 4 triggers the one-time version query; other states are ignored.
        if (state == 4) {
            if (!this.channelStateReported) {
                System.out.println("onChannelState:" + getDevId() + " chnId: " + channel + "chnState:" + state);
                startVersionQuery();
                channelStateReported = true;
            }
        }
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.about_tip) {
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The progress helper is shown non-cancelable and is dismissed by the 5131
                    // reply to the OPIPCControl command.
                    getHelper().show();
                    getHelper().setCancelable(false);

                    // Both reset and reboot go through the same OPIPCControl command; only the
                    // Command value differs.
                    sendDeviceCommand("ResetConfig");
                }
            }, null);
        } else if (id == R.id.reboot_dev) {
            AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendDeviceCommand("RebootDev");
                }
            }, null);
        }
    }

    /**
     * Dispatches on msg.what; for most cases a negative arg1 means failure and is passed to
     * ErrorManager. Returns 0 in every case.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // During stage 3 this message ends the upgrade through ErrorManager with a fixed code;
            // before that it is shown as an upgrade error in the dialog only if the device has
            // accepted the upgrade.
            case 5103:
                if (upgradeStage == 3) {
                    updateDialog.dismissDialog();
                    releaseWakeLock();
                    ErrorManager.getInstance().handleError(msg.what, -10007, msgContent.str, true);
                } else if (upgrading) {
                    showUpgradeError(msg.arg1);
                }
                break;
            // Both messages end the upgrade UI unconditionally; an error is reported only when
            // arg1 is negative.
            case 5121:
            case 5165:
                updateDialog.dismissDialog();
                releaseWakeLock();
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            // Reply to DevStartUpgradeIPC: a negative result closes the dialog and frees the wake
            // lock, otherwise the upgrade is marked as running.
            case 5163:
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    updateDialog.dismissDialog();
                    releaseWakeLock();
                } else {
                    upgrading = true;
                }
                break;
            // arg1 carries the stage (1, 2, 3 or 10, as on upgradeStage) and arg2 a percentage;
            // any arg2 outside 0 to 100 is treated as an error code and shown through
            // showUpgradeError.
            case 5164:
                switch (msg.arg1) {
                    case 1:
                        upgradeStage = 1;
                        if (updateDialog.isDialogShowing()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                updateDialog.updateProgress(FunSDK.TS("downloading"), msg.arg2);
                            } else {
                                showUpgradeError(msg.arg2);
                            }
                        }
                        break;
                    case 2:
                        upgradeStage = 2;
                        if (updateDialog.isDialogShowing()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                updateDialog.updateProgress(FunSDK.TS("uploading"), msg.arg2);
                            } else {
                                showUpgradeError(msg.arg2);
                            }
                        }
                        break;
                    case 3:
                        upgradeStage = 3;
                        // Stage 3 progress is ignored once the dialog has been marked succeeded,
                        // so a late progress message cannot overwrite the success state.
                        if (updateDialog.isDialogShowing() && !updateDialog.isSucceeded()) {
                            if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                                updateDialog.updateProgress(FunSDK.TS("upgrading"), msg.arg2);
                            } else {
                                showUpgradeError(msg.arg2);
                            }
                        }
                        break;
                    case 10:
                        // Clears the upgrade check flag for this device so a later check can find
                        // a newer firmware again.
                        UpgradeChecker.getInstance().resetCheckFlag(getDevId());
                        upgrading = false;
                        upgradeStage = 10;
                        // A non-negative arg2 at stage 10 means success: the row switches to
                        // "already latest", videoUpdateState becomes 0 so onUpdate no longer
                        // prompts, and the dialog's confirm button then finishes the activity.
                        if (msg.arg2 >= 0) {
                            if (updateDialog.isDialogShowing()) {
                                videoUpdateText.setText(FunSDK.TS("already_latest"));
                                videoUpdateState = 0;
                                updateDialog.showAllButtons();
                                updateDialog.setConfirmText(FunSDK.TS("ok"));
                                updateDialog.setUpgradeSucceeded();
                                updateDialog.setSuccessState();
                            }
                        } else {
                            showUpgradeError(msg.arg2);
                        }
                        break;
                }
                break;

            case 5131:
                // Dismissed for every 5131 reply, covering both the startup query and the reset
                // and reboot commands.
                getHelper().dismiss();

                // Reply to requestCameraVersionInfo; the row values are only shown if the payload
                // parses into CameraVersionInfoBean.
                if ("CameraVersionInfo".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), CameraVersionInfoBean.class)) {
                            versionInfo = (CameraVersionInfoBean) data.getObj();
                            showDeviceInfo();
                        }
                    }
                    // The update check is sent whether the version query succeeded or failed, so
                    // the update row always gets a result.
                    requestVersionInfo();
                } else if ("OPIPCControl".equals(msgContent.str)) {

                    if (msg.arg1 < 0) {
                        // This error code is treated like a successful reset: a restart toast,
                        // then the app returns to MainActivity.
                        if (msg.arg1 == -70150) {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                            ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                            startActivity(new Intent(this, MainActivity.class));
                        } else {
                            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                        }
                    } else {
                        // The Name field of the reply payload selects the toast; if parsing fails,
                        // command stays null and the factory-reset message is shown.
                        String command = null;
                        try {
                            JSONObject json = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                            if (json.getString("Name") != null) {
                                command = json.getString("Name");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if ("RebootDev".equals(command)) {
                            Toast.makeText(this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                        }
                        ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                        startActivity(new Intent(this, MainActivity.class));
                    }
                }
                break;
            case 5128:
                // Three cases end with "already latest" and no icon: an SDK error, a reply without
                // a change log, or a reply whose Ret check fails. Only a parsed reply that has a
                // change log and passes the Ret check sets videoUpdateState to 1.
                if (msgContent.str.equals("OPVersionReq")) {
                    progressView.setVisibility(View.GONE);
                    if (msg.arg1 < 0) {
                        videoUpdateLayout.setEnabled(false);
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        videoUpdateText.setCompoundDrawables(null, null, null, null);
                    } else {
                        HandleConfigData<OPVersionRep> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), OPVersionRep.class)) {
                            OPVersionRep versionRep = data.getObj();
                            if (versionRep.getChangeLog() == null) {
                                videoUpdateLayout.setEnabled(false);
                                videoUpdateText.setText(FunSDK.TS("already_latest"));
                                videoUpdateText.setCompoundDrawables(null, null, null, null);
                            } else {
                                if (!HandleConfigData.getDataRet(ByteUtils.bytesToString(msgContent.pData))) {
                                    videoUpdateLayout.setEnabled(false);
                                    videoUpdateText.setText(FunSDK.TS("already_latest"));
                                    videoUpdateText.setCompoundDrawables(null, null, null, null);
                                } else {
                                    videoUpdateState = 1;
                                    videoUpdateText.setEnabled(true);
                                    videoUpdateText.setText(FunSDK.TS("click_update"));
                                    videoUpdateText.setCompoundDrawables(
                                            loadDrawableWithBounds(R.drawable.down2_normal),
                                            null, null, null);
                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.devset_about);
        initViews();
    }

    /**
     * Asks the device for OPVersionReq on this channel; the reply is handled by the 5128 branch of
     * OnFunSDKResult. Exceptions while building the JSON are only printed.
     */
    public void requestVersionInfo() {
        try {
            JSONObject _params = new JSONObject();
            _params.put("Channel", getChannelNumber());
            JSONObject json = new JSONObject();
            json.put("OPVersionReq", _params);
            json.put("Name", "OPVersionReq");
            json.put("SessionID", "0x1");
            FunSDK.DevGetConfigJson(getFunSdkId(), getDevId(), "OPVersionReq",
                    -1, 2250, json.toString(), 999, 5000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the masked id and build time as JSON and shows the release row only if the response
     * has data.release. Nothing is shown on network failure, unparsable JSON or missing fields.
     */
    public final void checkReleaseStatus(String devId, String releaseTime) {
        JSONObject json = new JSONObject();
        // devId here is the joined version segments built in showDeviceInfo, not the device id.
        json.put("devId", maskSerialNumber(devId));
        json.put("releaseDate", releaseTime);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toJSONString());
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://firmware.example/soft/api/infoVersionView/findRelease").post(body).build();
        // enqueue runs the callback on an OkHttp worker thread, so view changes must be posted to
        // the main looper as below.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    // string() reads the whole body, which can be read only once.
                    String responseText = response.body().string();
                    try {
                        JSONObject res = JSON.parseObject(responseText);
                        if (res == null) {
                            return;
                        }
                        if (res.containsKey("data")) {
                            JSONObject data = res.getJSONObject("data");
                            if (data == null) {
                                return;
                            }
                            if (data.containsKey("release")) {
                                boolean release = data.getBoolean("release");
                                // releaseStatusItem may only be touched on the UI thread.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        releaseStatusItem.setVisibility(View.VISIBLE);
                                        releaseStatusItem.setRightText(release ? "Release" : "Debug");
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Requests CameraVersionInfo with the channel index appended to Name; the reply is matched in
     * the 5131 branch by the plain name "CameraVersionInfo".
     */
    public final void requestCameraVersionInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("SessionID", "0x00001");
            json.put("Name", BaseActivity.appendChannelIndex("CameraVersionInfo", getChannelNumber()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(),
                1042, "CameraVersionInfo", -1, 4096, json.toString().getBytes(), 5000, 0);
    }

    /**
     * Entry point of the startup query chain, called once from onChannelState.
     */
    public final void startVersionQuery() {
        configData = new HandleConfigData<>();
        requestCameraVersionInfo();
    }

    /**
     * Binds the views and builds the upgrade dialog; runs from onCreateActivity, so every field
     * used by the SDK callbacks is set before any reply arrives.
     */
    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.about_dev_title);
        tipButton = (Button) findViewById(R.id.about_tip);
        // Reset stays disabled until showDeviceInfo has a valid serial.
        setViewEnabled(R.id.about_tip, false);
        snCoreImage = (ImageView) findViewById(R.id.about_sn_core);
        snItem = (ListSelectItem) findViewById(R.id.about_sn);
        devVersionItem = (ListSelectItem) findViewById(R.id.about_dev_version);
        softItem = (ListSelectItem) findViewById(R.id.about_soft);
        mcuVersionItem = (ListSelectItem) findViewById(R.id.about_mcu_version);
        dateItem = (ListSelectItem) findViewById(R.id.about_date);
        dateItem.setShowBottomLine(false);
        releaseStatusItem = (ListSelectItem) findViewById(R.id.release_status);
        runtimeItem = (ListSelectItem) findViewById(R.id.about_runtime);
        findViewById(R.id.about_net_mode).setVisibility(View.GONE);
        findViewById(R.id.about_user).setVisibility(View.GONE);

        // The copy button exists only if the serial row has an extra right view; if it does not,
        // snCopyButton stays null.
        if (null != snItem.getRightExtraView()) {
            snCopyButton = (ButtonCheck) snItem.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            snCopyButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck buttonCheck, boolean flag) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (null != clipboardManager && null != versionInfo) {
                        clipboardManager.setText(versionInfo.getSerialNo());
                        Toast.makeText(DevAboutChannelSettingActivity.this,
                                FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                    }
                    // Returns false after copying; the copy happens whether or not versionInfo has
                    // a serial yet, as long as it is not null.
                    return false;
                }
            });
        }

        tipButton.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);

        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);

        titleBar.setTitleText(FunSDK.TS("TR_About_IPC"));
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });

        findViewById(R.id.rl_device_time).setVisibility(View.GONE);
        videoUpdateLayout = (RelativeLayout) findViewById(R.id.rl_dev_about_video_update);
        videoUpdateText = (TextView) findViewById(R.id.tv_dev_about_video_update);
        progressView = (CircularProgressView) findViewById(R.id.progress_view);

        // Built once and reused by every upgrade attempt. In its confirm button, a succeeded
        // dialog finishes the activity and a failed one restarts the upgrade without taking the
        // wake lock again.
        updateDialog = new FirmwareUpdateDialog(this);
        updateDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.left_btn) {
                    updateDialog.dismissDialog();
                } else if (id == R.id.right_btn) {
                    if (updateDialog.isSucceeded()) {
                        updateDialog.dismissDialog();
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        videoUpdateState = 0;
                        finish();
                    } else {
                        updateDialog.resetProgress();
                        updateDialog.showCancelOnly();
                        updateDialog.startUpgrade();
                        FunSDK.DevStartUpgradeIPC(getFunSdkId(), getDevId(), getChannelNumber(),
                                0, 12000, 0);
                    }
                }
            }
        });
        updateDialog.showAllButtons();
        updateDialog.setWindowSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.6));
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown and dismissed at once, so it is hidden until showUpgradePrompt calls
        // showDialog again.
        updateDialog.showDialog();
        updateDialog.dismissDialog();

        // Reset, reboot and the update row start hidden; nothing in this class makes them visible
        // again.
        tipButton.setVisibility(View.GONE);
        findViewById(R.id.reboot_dev).setVisibility(View.GONE);
        videoUpdateLayout.setVisibility(View.GONE);
    }

    /**
     * Asks the user before upgrading; only the right button starts the upgrade, and both buttons
     * close the prompt.
     */
    public final void showUpgradePrompt() {
        OperationPromptDialog promptDialog = new OperationPromptDialog(this);
        promptDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.right_btn) {
                    if (updateDialog == null)
                        return;

                    // The dialog shows only its cancel button while the upgrade runs;
                    // showUpgradeError and the stage 10 success path bring back both buttons.
                    updateDialog.showCancelOnly();
                    updateDialog.showDialog();
                    updateDialog.startUpgrade();
                    FunSDK.DevStartUpgradeIPC(getFunSdkId(), getDevId(), getChannelNumber(),
                            0, 12000, 0);

                    // Keeps the screen on during the upgrade; the SDK failure paths and onDestroy
                    // release it.
                    acquireWakeLock();
                }
                promptDialog.dismissDialog();
            }
        });
        promptDialog.setRightButtonText(FunSDK.TS("click_now"));
        promptDialog.setLeftButtonText(FunSDK.TS("click_later"));
        promptDialog.showAllButtons();
        promptDialog.setContentText(FunSDK.TS("firmware_update_prompt"));
        promptDialog.setTitle(FunSDK.TS("Important_Hints"));
        promptDialog.setWindowSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));

        // showIfActive is given this activity, so the prompt is tied to the activity's state
        // rather than shown unconditionally.
        promptDialog.showIfActive(this);
    }

    /**
     * Sends an OPIPCControl command with the given Command value to this channel; the reply
     * arrives as 5131 with str "OPIPCControl".
     */
    public void sendDeviceCommand(String command) {
        JSONObject params = new JSONObject();
        params.put("Command", command);

        FunSDK.DevCmdGeneral(getFunSdkId(),
                getDevId(), 4010, "OPIPCControl", -1, 1000 * 5,
                HandleConfigData.getSendData(BaseActivity.appendChannelIndex("OPIPCControl", getChannelNumber()), "0x01", params).getBytes(), -1, 0);
    }

    /**
     * Safe to call repeatedly: the field is cleared after release, so a second call does nothing.
     */
    public final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Fills the rows only for a valid serial; otherwise nothing changes, reset stays disabled and
     * no release check is sent.
     */
    public final void showDeviceInfo() {
        if (null != versionInfo && DeviceUtils.isValidSerialNumber(versionInfo.getSerialNo())) {
            setViewEnabled(R.id.about_tip, true);

            String serialNo = versionInfo.getSerialNo();
            // Assumes snCopyButton was found in initViews.
            snCopyButton.setLeftText(DeviceUtils.formatSerialNumber(serialNo));
            devVersionItem.setRightText(versionInfo.getHardWare());
            softItem.setRightText(versionInfo.getSoftWareVersion());

            dateItem.setRightText(versionInfo.getBuildTime());

            //运行时间
            byte[] btDevRunTime = versionInfo.getDeviceRunTime();
            // The device run time arrives as raw bytes; the int is split into day, hour and minute
            // parts for the row text.
            int iTime = ByteUtils.bytesToInt(btDevRunTime);

            int[] iTimeDesc = DeviceUtils.splitRunTime(iTime);
            String strTime = iTimeDesc[0] + FunSDK.TS("day") + iTimeDesc[1] + FunSDK.TS("hour") + iTimeDesc[2] + FunSDK.TS("minute");
            runtimeItem.setRightText(strTime);

            // 二维码作为SN备用显示
            try {
                Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8); // 设置字符编码
                hints.put(EncodeHintType.MARGIN, 0);//设置二维码边的空度，非负数
                // The QR code is 90% of the screen width, with the logo drawn in and no quiet-zone
                // margin; a null or recycled bitmap leaves the image empty or unchanged.
                Bitmap bitmap = BaseActivity.createQrCodeWithLogo(serialNo, logoBitmap, BarcodeFormat.QR_CODE, (int) (DeviceUtils.getScreenWidth(this) * 0.9), hints);
                if (bitmap == null) {
                    snCoreImage.setImageBitmap(null);
                } else {
                    if (!bitmap.isRecycled()) {
                        snCoreImage.setImageBitmap(bitmap);
                    }
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }

            // Builds the release lookup key from the version's fourth and later dot-separated
            // segments, joined without dots: "a.b.c.d.e" gives "de". Versions with fewer than four
            // segments skip the lookup.
            String version = versionInfo.getSoftWareVersion();
            if (version != null) {
                String[] split = version.split("\\.");
                if (split.length >= 4) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 3; i < split.length; i++) {
                        sb.append(split[i]);
                    }
                    checkReleaseStatus(sb.toString(), versionInfo.getBuildTime());
                }
            }
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        releaseWakeLock();
        // ON_AFTER_RELEASE keeps the screen on for a short time after the lock is released.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the upgrade wake lock when the activity ends, including after the success path,
        // which does not release it itself.
        releaseWakeLock();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Highlights the touched view grey on press and resets it to white on release or cancel.
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setBackgroundColor(getResources().getColor(R.color.little_grey));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        //这里必须返回false!
        return false;
    }

    /**
     * Empties the app's device folder on every tap, then prompts only if the last OPVersionReq
     * reply offered an update.
     */
    public void onUpdate(View view) {
        File deviceFolder = new File(MyApplication.deviceFolder);
        FileUtils2.clearDirectoryContents(deviceFolder);

        if (videoUpdateState > 0) {
            showUpgradePrompt();
        }
    }

    /**
     * Switches the dialog to its failure state with a retry button; the right button then restarts
     * the upgrade from the dialog listener.
     */
    public final void showUpgradeError(int errId) {
        updateDialog.setConfirmText(FunSDK.TS("retry"));
        updateDialog.showAllButtons();

        String errorMessage = ErrorManager.describeError(errId);
        // Error codes without a specific message fall back to the generic upgrade-failed text.
        if (StringUtils.contrast(errorMessage, FunSDK.TS("TR_Unknown_Error_Android"))) {
            updateDialog.setUpgradeFailed(FunSDK.TS("EE_UPGRADE_FAILED"));
        } else {
            updateDialog.setUpgradeFailed(errorMessage);
        }
    }

    /**
     * Both flags are read by the base class; this screen asks it to keep status checking active
     * and to wake the device.
     */
    @Override
    public boolean usesAlwaysAliveStatusChecker() {
        return true;
    }

    @Override
    public boolean needWakeupDevice() {
        return true;
    }

    /**
     * No view model is used; the base class receives null.
     */
    @Override
    public DevConfigStore createViewModel() {
        return null;
    }

    /**
     * These callbacks are required by the interfaces but do nothing on this screen.
     */
    @Override
    public void onFirmwareInfo(String s, DevFirmwareInfoBean devFirmwareInfoBean) {

    }

    @Override
    public void onPermissionGranted(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionDenied(DeviceInfo deviceInfo) {

    }

    @Override
    public void onPermissionResult(boolean b, DeviceInfo deviceInfo) {

    }
}
