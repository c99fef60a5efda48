/*
 * Shows a device's about page: it asks the device, through FunSDK, for its clock, system info,
 * time zone, location, function flags, MCU version, OEM source and user list, and OnFunSDKResult
 * fills list items as each reply arrives. onCreateView runs initViews, initData and initListener
 * in that order, so every view, configData and devInfo exist before any request is sent or reply
 * parsed. The page also drives firmware upgrades: the upgrade check reply sets upgradeState,
 * onUpdate either confirms an upgrade by that state or opens a picker for a local .bin file, and
 * progress replies drive FirmwareUpdateDialog. It also builds a QR code for the serial number,
 * offers factory reset, reboot and time sync, and shows or masks the stored user name and
 * password.
 */
package com.sydevia.devset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.BasePermissionActivity;
import app.errors.ErrorManager;

import app.store.PrefsStore;

import app.util.DeviceFeatures;
import app.util.FileUtils2;
import util.PushManager;

import app.device.dialog.OperationPromptDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.CharacterSetECI;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.EncyptChipInfoBean;
import com.lib.sdk.bean.FishLensParam;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemInfoExBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.DeviceInfo;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.TimeTextView;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.FirmwareUpdateDialog;
import com.sydevia.fragment.FileManagerFragment;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.PreferenceHelper;

import firmware.upgrade.FirmwareInfoManager;

import listener.PermissionCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DevAboutSettingActivity extends BasePermissionActivity implements FileManagerFragment.FileSelectListener, FirmwareInfoManager.FirmwareCallback {

    /**
     * Holds the QR code bitmap built in refreshDeviceInfo; it is cleared when encoding returns
     * null.
     */
    public ImageView snCoreImage;
    public XTitleBar titleBar;
    /**
     * Decoded once in initViews and passed to createQrCodeWithLogo as the centre logo of every QR
     * code this page draws.
     */
    public Bitmap logoBitmap;
    /**
     * Stays hidden unless the first FishLensParam in the reply has a non-empty PCMac; a failed
     * FishLensParam reply also hides it.
     */
    public ListSelectItem productionAddressItem;
    /**
     * -1 until an upgrade check reply arrives, then that reply's arg1. A value above 0 starts
     * DevStartUpgrade with this value, 0 means upgrade from the local file in firmwarePath, and -1
     * makes onUpdate ignore taps. A finished upgrade sets it back to 0.
     */
    public int upgradeState = -1;
    /**
     * Shared parser for every config reply: each reply is parsed with getDataObj and read back at
     * once with getObj, so the cast after getObj must match the class passed just before it.
     */
    public HandleConfigData<Object> configData;
    /**
     * Null until a SystemInfo reply is parsed; refreshDeviceInfo and the serial copy button skip
     * their work while it is null.
     */
    public SystemInfoBean systemInfo;
    public ArrayList<FishLensParam> fishLensParams;
    /**
     * Obtained in initData and unregistered in onDestroy; removeInfo is called on it when a check
     * reports no update and when an upgrade is started.
     */
    public FirmwareInfoManager upgradeManager;

    public ButtonCheck snCopyButton;
    public ListSelectItem snItem;
    public ListSelectItem devVersionItem;
    public ListSelectItem dateItem;
    public ListSelectItem softItem;
    public ListSelectItem mcuVersionItem;
    public ListSelectItem netModeItem;
    public ListSelectItem runtimeItem;
    public ListSelectItem timeZoneItem;
    public ListSelectItem sourceItem;
    public ListSelectItem simItem;
    /**
     * Created, shown and dismissed once in initViews; its showing and succeeded states decide
     * whether upgrade progress replies touch it at all.
     */
    public FirmwareUpdateDialog upgradeDialog;
    public ListSelectItem releaseStatusItem;
    /**
     * Sent as the OPDefaultConfig payload with setAllConfig(1) when the user confirms a factory
     * reset.
     */
    public DefaultConfigBean defaultConfig;
    /**
     * Shows the device clock; each path first gives it a start time with setDevSysTime and then
     * calls start.
     */
    public TimeTextView autoSyncTimeView;
    public RelativeLayout videoUpdateLayout;
    public TextView videoUpdateText;
    public CircularProgressView progressView;
    /**
     * Set by the file picker or an activity result, and read by DevStartUpgradeByFile only while
     * upgradeState is not above 0.
     */
    public String firmwarePath;

    public ListSelectItem userItem;

    public ListSelectItem devPwdItem;

    public ListSelectItem modifyPwdItem;

    public Button tipButton;

    /**
     * Taken from DataCenter in initData; if it is null, initListener finishes the page. Its status
     * picks the network mode text and whether an upgrade may be offered.
     */
    public DeviceInfo devInfo;
    /**
     * Filled by the General.Location reply. It adds the summer-time suffix to the time zone row
     * and is passed to setDeviceLocation before a time sync. If the time zone reply is handled
     * first, it is still null and no suffix is shown.
     */
    public LocationBean locationBean;
    /**
     * Held only while an upgrade is running; acquireScreenWakeLock releases any earlier lock
     * first, and onDestroy releases it.
     */
    public PowerManager.WakeLock wakeLock = null;


    /**
     * The three init steps must keep this order: initListener reads devInfo set by initData, and
     * OnFunSDKResult writes into views found by initViews.
     */
    @Override
    public void onCreateView() {
        setContentView(R.layout.devset_about);
        initViews();
        initData();
        initListener(true);
    }

    /**
     * Sends the time query even when devInfo is null, then either sends every other device request
     * or closes the page. Every reply comes back through OnFunSDKResult.
     */
    public void initListener(boolean isInit) {
        // The Camera.FishLensParam request is sent only from the successful branch of this query's
        // reply, so the production address row depends on this query succeeding.
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1452, "OPTimeQuery", -1, 8000, null, 0, 0);
        if (devInfo != null) {
            // The progress indicator is dismissed at the top of every OnFunSDKResult call, so the
            // first reply of any kind hides it.
            getHelper().showProgress();
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "System.TimeZone", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "General.Location", 1024, -1, 8000, 0);
            FunSDK.DevGetConnectType(getFunSdkId(), getDevId(), 0);
            // Fills the source row from a cached value or from a server lookup plus an
            // EncyptChipInfo request.
            queryOemId();
            // Its reply sets upgradeState and the update row text.
            FunSDK.DevCheckUpgradeAllNet(getFunSdkId(), getDevId(), 0);
        } else {
            finish();
        }

    }

    /**
     * Dispatches each reply by msg.what, treats a negative arg1 as failure in most cases, and uses
     * msgContent.str to tell which request the reply belongs to. It always returns 0.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getHelper().dismissProgress();
        switch (msg.what) {
            // Replies here are matched by the command name in msgContent.str: OPTimeQuery,
            // SystemInfoEx, EncyptChipInfo or GetAllUser.
            case 5131:
                if("OPTimeQuery".equals(msgContent.str)){
                    if(msg.arg1>=0&&msgContent.pData!=null){
                        try {
                            // The reply JSON carries the device time as a string under the
                            // OPTimeQuery key, read with the pattern yyyy-MM-dd HH:mm:ss; a null
                            // value skips the clock update but still sends the fish lens request.
                            String value = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData)).getString("OPTimeQuery");
                            if(value!=null){
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = simpleDateFormat.parse(value);
                                autoSyncTimeView.setDevSysTime(date.getTime());
                                autoSyncTimeView.start();
                            }
                            FunSDK.DevGetConfigByJson(getFunSdkId(), getDevId(), "Camera.FishLensParam", 1024, -1, 8000, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        // When the query fails or returns no data, the clock falls back to the
                        // phone's current time.
                        autoSyncTimeView.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
                        autoSyncTimeView.start();
                    }
                }else if(StringUtils.contrast(msgContent.str,"SystemInfoEx")){
                    if(msgContent.pData!=null) {
                        // Unlike the other cases, this one does not check arg1; it only needs data
                        // to fill the MCU version row.
                        if(configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),SystemInfoExBean.class)){
                            SystemInfoExBean bean = (SystemInfoExBean)configData.getObj();
                            if(bean!=null){
                                mcuVersionItem.setRightText(bean.getMcuVersion());
                            }
                        }
                    }
                }else if(StringUtils.contrast(msgContent.str,"EncyptChipInfo")){
                    if(msg.arg1>=0&&msgContent.pData!=null){
                        if(configData.getDataObj(ByteUtils.bytesToString(msgContent.pData),EncyptChipInfoBean.class)){
                            EncyptChipInfoBean encyptChipInfoBean = (EncyptChipInfoBean)configData.getObj();
                            if(encyptChipInfoBean!=null){
                                // The id is stored under the device id; queryOemId checks
                                // getChannelIndex for the same id before going to the network.
                                DataCenter.getInstance().putChannelIndex(getDevId(),encyptChipInfoBean.getoEMID());
                                // Example: an oEMID of 8 shows original(8) and 9 shows
                                // licensee(9); queryOemId and its server callback apply the same
                                // cut-off.
                                if(encyptChipInfoBean.getoEMID()<=8){
                                    sourceItem.setRightText("original("+encyptChipInfoBean.getoEMID()+")");
                                }else{
                                    sourceItem.setRightText("licensee("+encyptChipInfoBean.getoEMID()+")");
                                }
                                sourceItem.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }else if(StringUtils.contrast(msgContent.str,"GetAllUser")){
                    FunSDK.Log("GetAllUser result:"+getDevId());
                    if(msgContent.pData!=null) {
                        try {
                            JSONObject infoObj = JSON.parseObject(ByteUtils.bytesToString(msgContent.pData));
                            JSONArray userArray = (JSONArray) infoObj.get("Users");
                            boolean isAuth = false;
                            // Each listed user is compared with the locally stored user name,
                            // which defaults to admin when empty, and with the MD5 of the locally
                            // stored password; a match on any entry sets isAuth.
                            for (Iterator<Object> iter = userArray.iterator(); iter.hasNext();) {
                                JSONObject user = (JSONObject) iter.next();
                                String userName = user.getString("Name");
                                String password = user.getString("Password");
                                String devPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(getDevId()));
                                String devUser = FunSDK.DevGetLocalUserName(getDevId());
                                if(StringUtils.isStringNULL(devUser)){
                                    devUser = "admin";
                                }
                                FunSDK.Log("GetAllUser result 1 userName:"+devUser);
                                if(StringUtils.contrast(devUser,userName)&&StringUtils.contrast(devPwd,password)){
                                    isAuth = true;
                                }
                            }
                            // Only a matching account keeps the user and modify-password rows
                            // visible; this is the reply to the request sent by
                            // refreshAccountItems.
                            if(!isAuth){
                                userItem.setVisibility(View.GONE);
                                modifyPwdItem.setVisibility(View.GONE);
                            }else{
                                userItem.setVisibility(View.VISIBLE);
                                modifyPwdItem.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // On a parse error, devPwdItem and modifyPwdItem are hidden while
                            // userItem keeps whatever visibility it had.
                            e.printStackTrace();
                            devPwdItem.setVisibility(View.GONE);
                            modifyPwdItem.setVisibility(View.GONE);
                            FunSDK.Log("GetAllUser result error:"+e.toString());
                        }
                    }
                }
                break;
            // arg1 selects the upgrade phase: 1, 2 and 3 report download, upload and install
            // progress, and 10 is the final result. For phases 1 to 3, an arg2 of 0 to 100 is a
            // percentage and anything else is an error code; e.g. arg1=2, arg2=40 shows uploading
            // at 40.
            case 5120: {
                if (msg.arg1 == 1) {
                    if (upgradeDialog.isDialogShowing()) {
                        if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                            upgradeDialog.updateProgress(FunSDK.TS("downloading"), msg.arg2);
                        } else {
                            showUpgradeError(msg.arg2);
                        }
                    }
                } else if (msg.arg1 == 2) {
                    if (upgradeDialog.isDialogShowing()) {
                        if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                            upgradeDialog.updateProgress(FunSDK.TS("uploading"), msg.arg2);
                        } else {
                            showUpgradeError(msg.arg2);
                        }
                    }
                } else if (msg.arg1 == 3) {
                    // Install progress is ignored once the dialog has been marked succeeded, so a
                    // late progress reply cannot overwrite the success view.
                    if (upgradeDialog.isDialogShowing() && !upgradeDialog.isSucceeded()) {
                        if (msg.arg2 >= 0 && msg.arg2 <= 100) {
                            upgradeDialog.updateProgress(FunSDK.TS("upgrading"), msg.arg2);
                        } else {
                            showUpgradeError(msg.arg2);
                        }
                    }
                } else if (msg.arg1 == 10) {
                    if (msg.arg2 < 0) {  // 升级失败
                        showUpgradeError(msg.arg2);
                    } else {// 升级成功
                        // Success only updates the dialog, resets upgradeState and logs the device
                        // out when the dialog is still showing; the download folder is cleared in
                        // both cases.
                        if (upgradeDialog.isDialogShowing()) {
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            upgradeState = 0;
                            upgradeDialog.showAllButtons();
                            upgradeDialog.setConfirmText(FunSDK.TS("ok"));
                            upgradeDialog.setUpgradeSucceeded();
                            upgradeDialog.setSuccessState();
                            DataCenter.getInstance().logoutDevice(getFunSdkId(), 0);
                        }
                        FileUtils2.clearDirectoryContents(new File(MyApplication.deviceFolder));
                    }
                }
            }
            // upgrade progress messages also pass through the config result handling below
            case 5128: {
                // A failed Camera.FishLensParam read only hides the production address row, since
                // many devices lack it; every other failure is passed to ErrorManager.
                if (msg.arg1 < 0) {
                    if ("Camera.FishLensParam".equals(msgContent.str)){
                        productionAddressItem.setVisibility(View.GONE);
                    }else {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else if (msgContent.pData != null) {
                    if (msgContent.str.equals("SystemInfo")) {
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) configData.getObj();
                            // arg2 of the reply is passed along with the serial and info to update
                            // the device state in DataCenter before the rows are redrawn.
                            DataCenter.getInstance().setDeviceStateWithInfo(systemInfo.getSerialNo(), systemInfo,msg.arg2);
                            refreshDeviceInfo();
                        }
                    } else if (msgContent.str.equals("Camera.FishLensParam")) {
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), FishLensParam.class)) {
                            // The FishLensParam reply parses to a list, and only its first
                            // element's PCMac is shown.
                            fishLensParams= (ArrayList<FishLensParam>) configData.getObj();
                            if(fishLensParams!=null&&!fishLensParams.isEmpty()){
                                FishLensParam fishLensParam = fishLensParams.get(0);
                                if (fishLensParam != null&&fishLensParam.getPCMac()!=null&&!fishLensParam.getPCMac().equals("")){
                                    productionAddressItem.setRightText(fishLensParam.getPCMac());
                                    productionAddressItem.setVisibility(View.VISIBLE);
                                }else{
                                    productionAddressItem.setVisibility(View.GONE);
                                }
                            }
                        }
                    }else if(StringUtils.contrast(msgContent.str,"General.Location")){
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), LocationBean.class)) {
                            locationBean = (LocationBean)configData.getObj();
                        }
                    }else if(StringUtils.contrast(msgContent.str,"System.TimeZone")){
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), TimeZoneBean.class)) {
                            TimeZoneBean bean = (TimeZoneBean)configData.getObj();
                            if(bean != null) {
                                timeZoneItem.setVisibility(View.VISIBLE);
                                // The summer-time label is added only when the location's DST rule
                                // equals On.
                                if(locationBean!=null&& StringUtils.contrast(locationBean.getdSTRule(),"On")) {
                                    timeZoneItem.setRightText(formatTimeZone(bean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                                }else {
                                    timeZoneItem.setRightText(formatTimeZone(bean.timeMin));
                                }
                            }
                        }
                    }else if(StringUtils.contrast(msgContent.str,"SystemFunction")){
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean bean = (SystemFunctionBean)configData.getObj();
                            // The MCU row is shown as soon as the flag is seen, and its text is
                            // filled later by the SystemInfoEx reply under 5131.
                            if(bean != null&&bean.OtherFunction.SupportGetMcuVersion) {
                                mcuVersionItem.setVisibility(View.VISIBLE);
                                FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1020, "SystemInfoEx", -1, 8000, null, 0, 0);
                            }
                        }
                    }
                }

            }
            break;
            // Handles results of operations sent from this page: factory reset (OPDefaultConfig)
            // and time sync (OPTimeSetting).
            case 5129:{
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
                } else if(msgContent.str.equals("OPDefaultConfig")){
                    // Devices whose type is not in the supported set get an explicit OPMachine
                    // Reboot command after the reset. Both paths then close every other activity
                    // and reopen MainActivity.
                    if(!PrefsStore.isSupportedCode(DataCenter.getInstance().getDeviceType(getDevId()))){
                        JSONObject object = new JSONObject();
                        object.put("Action", "Reboot");
                        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1450, "OPMachine", 1024, 8000, HandleConfigData.getSendData("OPMachine", "0x01", object).getBytes(), -1, 0);
                        Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
                    }
                    // 跳到设备列表刷新设备信息
                    ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                    startActivity(new Intent(this, MainActivity.class));
                }else if (msgContent.str.equals("OPTimeSetting") ) {
                    // The clock restarts from the phone's current time, and System.TimeZone is
                    // read again so its reply rewrites timeZoneItem.
                    final long time = System.currentTimeMillis();
                    autoSyncTimeView.setDevSysTime(new Date(time).getTime());
                    autoSyncTimeView.start();
                    FunSDK.DevGetConfigByJson(getFunSdkId(),getDevId(),"System.TimeZone",1024,-1,8000,0);
                    Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
                }
            }break;
            // Result of the upgrade check sent by DevCheckUpgradeAllNet.
            case 5125: {
                progressView.setVisibility(View.GONE);
                if (msg.arg1 < 0) {
                    // 拿不到固件信息时显示获取失败，禁止点击更新
                    videoUpdateText.setText(FunSDK.TS("get_update_failure"));
                    videoUpdateText.setEnabled(false);
                    showAlreadyLatestLocal();
                } else {
                    // 升级状态
                    upgradeState = msg.arg1;
                    // For 0 and for values above 1, a device whose status is 0 or 1 (P2P or
                    // transmit mode in updateNetModeText) gets a disabled row. Other devices get
                    // the local-file option or the update button. A value of exactly 1 always
                    // offers the update button.
                    if (upgradeState == 0) {
                        upgradeManager.removeInfo(getDevId());
                        if (devInfo.status == 0 || devInfo.status == 1) {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        } else {
                            showAlreadyLatestLocal();
                        }
                    } else if (upgradeState == 1) {
                        videoUpdateText.setEnabled(true);
                        videoUpdateText.setText(FunSDK.TS("click_update"));
                        videoUpdateText.setCompoundDrawables(loadDrawableWithBounds(R.drawable.down2_normal),
                                null, null, null);
                    } else {
                        if (devInfo.status == 0 || devInfo.status == 1) {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("Can_not_update_tips"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        } else {
                            videoUpdateText.setEnabled(true);
                            videoUpdateText.setText(FunSDK.TS("click_update"));
                            videoUpdateText.setCompoundDrawables(loadDrawableWithBounds(R.drawable.down2_normal),
                                    null, null, null);
                        }
                    }
                }
            }break;
            // A non-negative arg1 plays a spoken upgrade notice chosen by app language, with the
            // given text shown alongside; a negative arg1 is shown as the upgrade error.
            case 5119: {
                if (msg.arg1 >= 0) {// Dev状态为升级中
                    if (isVietnamese()) {
                        playAlarmSound(R.raw.update_vita,FunSDK.TS("update_en"),
                                "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else if (isJapanese()) {
                        playAlarmSound(R.raw.update_ja,FunSDK.TS("update_en"),
                                "The firmware is upgrading, please keep the device network normal, do not power off");
                    } else {
                        playAlarmSound(R.raw.update,FunSDK.TS("update_en"),
                                "The firmware is upgrading, please keep the device network normal, do not power off");
                    }
                } else {  // 升级失败
                    showUpgradeError(msg.arg1);
                }
            }break;
            // A non-negative arg1 replaces devInfo.status and redraws the network mode row; a
            // negative one keeps the old status.
            case 5151: {
                if (msg.arg1 >= 0) {
                    devInfo.status = msg.arg1;
                    updateNetModeText();
                }
            }break;
            // Both message ids end any running upgrade view with the generic error code -1.
            case 5103:
            case 5114:
                showUpgradeError(-1);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * A cached channel index of 0 or more is shown at once and ends the method, with no server
     * lookup and no EncyptChipInfo request. Otherwise both are sent, and whichever reply arrives
     * last sets sourceItem.
     */
    public final void queryOemId() {

        int sourceCode = DataCenter.getInstance().getChannelIndex(getDevId());
        if(sourceCode>=0){
            if(sourceCode<=8){
                sourceItem.setRightText("original("+sourceCode+")");
            }else{
                sourceItem.setRightText("licensee("+sourceCode+")");
            }
            sourceItem.setVisibility(View.VISIBLE);
                return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        // Asks the push server's /api/queryDevice endpoint about this serial number on an OkHttp
        // background thread.
        Request request = new Request.Builder().url(PushManager.instance.getServerUrl() + "/api/queryDevice?sn=" + getDevId()).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed off the main thread, and each UI or store update is posted to
                // the main looper. chipOemId, bossOemId and mfrsOemId are handled independently,
                // and each is skipped when missing or empty.
                if (response != null) {
                    String result = response.body().string();
                    String chipOemId = null;
                    String bossOemId = null;
                    String mfrsOemId = null;
                    try {
                        JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(result);
                        if (jsonObject != null && jsonObject.containsKey("device")) {
                            JSONObject deviceObject = jsonObject.getJSONObject("device");
                            if(deviceObject != null && deviceObject.containsKey("chipOemId")){
                                chipOemId = deviceObject.getString("chipOemId");
                                if (!StringUtils.isStringNULL(chipOemId)) {
                                    final String chipOemIdText = chipOemId;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Same threshold as the EncyptChipInfo reply: up to 8
                                            // shows original, above 8 shows licensee.
                                            int chipOemId = Integer.parseInt(chipOemIdText);
                                            DataCenter.getInstance().putChannelIndex(getDevId(),chipOemId);
                                            if(chipOemId<=8){
                                                sourceItem.setRightText("original("+chipOemId+")");
                                            }else{
                                                sourceItem.setRightText("licensee("+chipOemId+")");
                                            }
                                            sourceItem.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                            if(deviceObject != null && deviceObject.containsKey("bossOemId")){
                                bossOemId = deviceObject.getString("bossOemId");
                                if (!StringUtils.isStringNULL(bossOemId)) {
                                    final String boss = bossOemId;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DataCenter.getInstance().putDeviceProperty(getDevId(),boss);
                                        }
                                    });
                                }
                            }
                            if(deviceObject != null && deviceObject.containsKey("mfrsOemId")){
                                mfrsOemId = deviceObject.getString("mfrsOemId");
                                if (!StringUtils.isStringNULL(mfrsOemId)) {
                                    final String mfrs = mfrsOemId;
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The manufacturer id is kept in DataCenter, where
                                            // refreshDeviceInfo reads it back to build the serial
                                            // label, and is also saved in preferences under
                                            // DEV_MFRS_OEM_ID plus the serial.
                                            DataCenter.getInstance().putDeviceSetting(getDevId(),mfrs);
                                            PreferenceHelper.getInstance(DevAboutSettingActivity.this).putString("DEV_MFRS_OEM_ID" + getDevId(), mfrs);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1020, "EncyptChipInfo", -1, 8000, null, 0, 0);
    }

    /**
     * Maps devInfo.status to a label: 0 P2P, 1 transmit, 5 RPS, 6 RTS P2P, 7 RTS Proxy. Any other
     * value, such as 2 or -1, shows IP.
     */
    public final void updateNetModeText() {
        if (devInfo.status == 0) {
            netModeItem.setRightText(FunSDK.TS("P2P_Mode"));
        } else if (devInfo.status == 1) {
            netModeItem.setRightText(FunSDK.TS("Transmit_Mode"));
        } else if(devInfo.status == 5) {
            netModeItem.setRightText(FunSDK.TS("RPS"));
        }else if(devInfo.status == 6) {
            netModeItem.setRightText(FunSDK.TS("RTS P2P"));
        }else if(devInfo.status == 7) {
            netModeItem.setRightText(FunSDK.TS("RTS Proxy"));
        } else {
            netModeItem.setRightText("IP");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 with RESULT_OK carries the picked path in the save_path extra.
        if(requestCode==4&&resultCode==RESULT_OK){
            firmwarePath = data.getStringExtra("save_path");
            File file = new File(firmwarePath);
            // Only a path that is both a directory and not named .bin is rejected. A regular file
            // passes even without the .bin suffix, and the confirm dialog is posted 100 ms later.
            if (!firmwarePath.endsWith(".bin") && file.isDirectory()) {
                return;
            }
            //当前选中的是文件
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpgradeConfirmDialog();
                }
            }, 100);
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireScreenWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        releaseWakeLock();
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    public final void releaseWakeLock(){
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * false keeps the screen on while this page is shown; true lets it lock again.
     */
    public final void setScreenLockEnabled(boolean enabled) {
        // Called with false when an upgrade starts and with true from showUpgradeError.
        if (enabled) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Rebuilds the serial label, model, versions, build time, run time and QR code from
     * systemInfo, then always redraws the network mode even when systemInfo is null.
     */
    public final void refreshDeviceInfo() {
        if (systemInfo != null) {
            // The reset button, disabled in initViews, becomes usable only once system info has
            // loaded.
            setViewEnabled(R.id.about_tip, true);

            // sn
            String sn = systemInfo.getSerialNo();
            String firstDigit = DataCenter.getInstance().getDeviceSetting(sn);
            // The label is the formatted serial plus @ and the value stored by queryOemId's
            // mfrsOemId callback, or @000 when nothing is stored yet.
            if (TextUtils.isEmpty(firstDigit)) {
                snCopyButton.setLeftText(DeviceUtils.formatSerialNo(sn) + "@000");
            } else {
                snCopyButton.setLeftText(DeviceUtils.formatSerialNo(sn) + "@" + firstDigit);
            }
            // The device model is preferred; the hardware string is shown only when the model is
            // null or empty.
            if (systemInfo.getDeviceModel() != null && !systemInfo.getDeviceModel().equals("")) {
                devVersionItem.setRightText(systemInfo.getDeviceModel());
            } else {
                devVersionItem.setRightText(systemInfo.getHardWare());
            }
            softItem.setRightText(systemInfo.getSoftWareVersion());
            dateItem.setRightText(systemInfo.getBuildTime());

            // 运行时间
            int[] runTime = DeviceUtils.splitRunTime(ByteUtils.parseLong(systemInfo.getDeviceRunTime()));
            // The three elements of runTime are printed in order with the day, hour and minute
            // labels.
            runtimeItem.setRightText(runTime[0] + FunSDK.TS("day") + runTime[1] + FunSDK.TS("hour") + runTime[2] + FunSDK.TS("minute"));

            String dev_pwd  = FunSDK.DevGetLocalPwd(sn);
            String dev_user = FunSDK.DevGetLocalUserName(sn);
            String codeContent = "";
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(sn);
            // A share-link QR code is built only for a known device when the app account is logged
            // in and a local encryption token exists. In every other case it falls back to
            // EncDevInfo with the serial, user (admin if empty), password and a type value.
            if(deviceInfo != null && DataCenter.getInstance().isLoggedIn(this)&&!TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(sn))) {
                String realName = FunSDK.GetFunStrAttr(12);
                DevShareQrCodeInfo shareQrCodeInfo = new DevShareQrCodeInfo();
                // deviceInfo is known to be non-null on this branch; the fallback branch below
                // handles a missing record.
                shareQrCodeInfo.setDevType(deviceInfo.st_7_nType);
                shareQrCodeInfo.setUserId(realName);
                shareQrCodeInfo.setLoginName(TextUtils.isEmpty(dev_user)?"admin":dev_user);
                shareQrCodeInfo.setPwd(dev_pwd);
                shareQrCodeInfo.setDevId(sn);
                // The share time is in seconds, and the permission list grants PTZ, intercom,
                // local storage, config change, alarm push and cloud video.
                shareQrCodeInfo.setShareTimes(System.currentTimeMillis()/1000L);
                shareQrCodeInfo.setPermissions("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo");
                shareQrCodeInfo.setDt(FunSDK.DevGetLocalEncToken(sn));
                codeContent = "https://share.example/app"+"?shareInfo="+FunSDK.EncGeneralDevInfo(JSON.toJSONString(shareQrCodeInfo));

                // Devices that were shared to this account hide the QR frame entirely.
                if(deviceInfo.isSharedDev()){
                    findViewById(R.id.sn_core_fl).setVisibility(View.GONE);
                }
            }else {
                codeContent = FunSDK.EncDevInfo(sn, TextUtils.isEmpty(dev_user)?"admin":dev_user, dev_pwd, deviceInfo!=null?deviceInfo.st_7_nType:DataCenter.getInstance().getAlarmCount());
            }
            try {
                Bitmap bmp = null;
                Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
                hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8);
                hints.put(EncodeHintType.MARGIN, 0);
                // The code is 90 percent of the screen width, UTF-8, with no quiet-zone margin.
                bmp = BaseActivity.createQrCodeWithLogo(codeContent, logoBitmap, BarcodeFormat.QR_CODE, (int) (DeviceUtils.getScreenWidth(this) * 0.9), hints);
                if (bmp == null) {
                    snCoreImage.setImageBitmap(null);
                } else {
                    // A recycled bitmap is not set, so the image keeps its previous content.
                    if (!bmp.isRecycled()) {
                        snCoreImage.setImageBitmap(bmp);
                    }
                }

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        updateNetModeText();

    }


    View.OnClickListener onOperationClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Buttons of the upgrade dialog. Left always dismisses; right either finishes after
            // success or retries the upgrade.
            switch (view.getId()) {
                case R.id.left_btn: {
                    upgradeDialog.dismissDialog();
                }
                break;
                case R.id.right_btn: {
                    // After success the page is finished instead of restarting the upgrade.
                    if (upgradeDialog.isSucceeded()) {
                        upgradeDialog.dismissDialog();
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        upgradeState = 0;
                        finish();
                    } else {
                        upgradeDialog.resetProgress();
                        upgradeDialog.showCancelOnly();
                        upgradeDialog.startUpgrade();
                        // A retry starts the same kind of upgrade as the first attempt: by state
                        // when above 0, otherwise from firmwarePath.
                        if (upgradeState > 0) {
                            FunSDK.DevStartUpgrade(getFunSdkId(), getDevId(), upgradeState, 0);
                        } else {
                            FunSDK.DevStartUpgradeByFile(getFunSdkId(), getDevId(), firmwarePath, 0);
                        }
                    }
                }
                break;
            }
        }
    };

    @SuppressLint("ResourceAsColor")
    @Override
    public void onPageEvent(int ids) {
        switch (ids){
            case R.id.about_tip:{
                // 恢复出场配置
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress indicator cannot be cancelled until the OPDefaultConfig
                        // reply under 5129 dismisses it.
                        getHelper().showProgress();
                        getHelper().setCancelable(false);
                        defaultConfig.setAllConfig(1);
                        FunSDK.DevSetConfigByJson(getFunSdkId(), getDevId(), "OPDefaultConfig", HandleConfigData.getSendData("OPDefaultConfig", "0x1", defaultConfig), -1, 20000, 0);
                    }
                },null);
            }break;
            case R.id.reboot_dev:{
                // 重启设备
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject object = new JSONObject();
                        object.put("Action", "Reboot");
                        // The reboot command is sent and the app returns to MainActivity at once,
                        // without waiting for the device to answer.
                        FunSDK.DevCmdGeneral(getFunSdkId(), getDevId(), 1450, "OPMachine", 1024, 8000, HandleConfigData.getSendData("OPMachine", "0x01", object).getBytes(), -1, 0);
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
                        // 跳到设备列表刷新设备信息
                        ((MyApplication) getApplication()).finishOthersExcept(MainActivity.class.getSimpleName());
                        startActivity(new Intent(DevAboutSettingActivity.this, MainActivity.class));
                    }
                },null);
            }break;
            case R.id.auto_synctime: {
                AppDialogs.showConfirmCancelDismissDialog(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The location goes first, then the time; the OPTimeSetting reply under
                        // 5129 refreshes the clock and time zone.
                        setDeviceLocation(getFunSdkId(),getDevId(),locationBean);
                        syncDeviceTime(getFunSdkId(),getDevId());
                    }
                },null);
            }break;
            case R.id.dev_pwd: {
                Intent intent = new Intent(this, AboutDevModifyPwdActivity.class);
                startActivity(intent);
            }break;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the wake lock and unregisters from upgradeManager so neither outlives the page.
        super.onDestroy();
        releaseWakeLock();
        upgradeManager.unregister(this);
    }

    /**
     * Called from onResume, so the rows are recomputed when returning from the modify-password
     * page. Rows are shown or hidden by whether an encryption token exists, whether the device is
     * shared, and whether the user is empty or admin.
     */
    public final void refreshAccountItems() {
        String encToken = FunSDK.DevGetLocalEncToken(getDevId());
        String user = FunSDK.DevGetLocalUserName(getDevId());
        String pwd = FunSDK.DevGetLocalPwd(getDevId());

        userItem.setRightText(DeviceUtils.maskText(TextUtils.isEmpty(user)?"admin":user));
        userItem.setVisibility(View.VISIBLE);

        // For a non-admin, non-shared account with a token, visibility is left to the GetAllUser
        // reply under 5131, and the password row stays hidden.
        if(!TextUtils.isEmpty(encToken) && !TextUtils.isEmpty(user) && !DataCenter.getInstance().isSharedDevice(getDevId()) && !"admin".equals(user)) {
            //设备请求,请告诉我是不是有权限看账号密码
            queryAllUsers(getDevId());
            devPwdItem.setVisibility(View.GONE);
        } else {
            modifyPwdItem.setVisibility(View.GONE);

            // Example: with a token and user admin, this branch hides the password row, and
            // userItem is hidden as well because a token exists.
            if (DataCenter.getInstance().isSharedDevice(getDevId()) || StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getDevId())) || TextUtils.isEmpty(user) || "admin".equals(user)) {
                devPwdItem.setVisibility(View.GONE);
                if(DataCenter.getInstance().isSharedDevice(getDevId())) {
                    userItem.setVisibility(View.GONE);
                }
                if(!StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getDevId()))) {
                    userItem.setVisibility(View.GONE);
                }
            } else {
                userItem.setVisibility(View.VISIBLE);
                userItem.setRightImageResource(new int[] {
                        R.drawable.icon_pwd_hide_nor,
                        R.drawable.icon_pwd_hide_sel
                });
                userItem.setRightImageVisibility(View.VISIBLE);
                // A right value of 1 means the eye icon is open, so plain text is shown; any other
                // value shows masked text.
                if(userItem.getRightValue() == 1) {
                    userItem.setRightText(user);
                } else {
                    userItem.setRightText(DeviceUtils.maskText(user));
                }


                // The password row stays hidden when the stored password is empty or equals the
                // literal string 101.
                if (!TextUtils.isEmpty(pwd) && !"101".equals(pwd)) {
                    devPwdItem.setVisibility(View.VISIBLE);
                    if(devPwdItem.getRightValue() == 1) {
                        devPwdItem.setRightText(pwd);
                    } else {
                        devPwdItem.setRightText(DeviceUtils.maskText(pwd));
                    }
                } else {
                    devPwdItem.setVisibility(View.GONE);
                }
            }
        }
        modifyPwdItem.setRightClickEnable(false);
    }

    public final void queryAllUsers(String deviceSN) {
        // The reply arrives under 5131 as GetAllUser and decides the user and modify-password
        // rows.
        FunSDK.DevCmdGeneral(getFunSdkId(), deviceSN, 1472, "GetAllUser", -1, 8000, null, -1, 0);
    }

    public final void initData() {
        // Sets up the upgrade manager, config parser, reset bean and devInfo before initListener
        // needs them, then starts the ability query and the title check.
        upgradeManager = FirmwareInfoManager.getInstance(this);

        configData = new HandleConfigData<Object>();
        defaultConfig = new DefaultConfigBean();
        devInfo = DataCenter.getInstance().getCurrentDeviceState();

        AbilityManager.getInstance().queryAbilities(this, getDevId(), false, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> results) {
                // The SIM row appears only when the ability map holds a string under
                // net.cellular.iccid, and that string is shown as-is.
                if (results != null && results.containsKey("net.cellular.iccid")) {
                    Object cellular = results.get("net.cellular.iccid");
                    if (cellular instanceof String) {
                        simItem.setVisibility(View.VISIBLE);
                        simItem.setRightText((String) cellular);
                    }
                }
            }
        });
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        // Device types that count as special codes get a different page title.
        if (deviceInfo != null && DeviceFeatures.isSpecialCode(deviceInfo.st_7_nType)){
            titleBar.setTitleText(FunSDK.TS("TR_About_Wbs"));
        }
    }

    /**
     * Finds and wires every view, hides the upgrade dialog, and leaves the reset button disabled
     * until system info arrives.
     */
    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.about_dev_title);
        tipButton = (Button) findViewById(R.id.about_tip);
        setViewEnabled(R.id.about_tip, false);
        snCoreImage = (ImageView) findViewById(R.id.about_sn_core);

        // sn
        snItem = (ListSelectItem) findViewById(R.id.about_sn);
        // 主控版本
        devVersionItem = (ListSelectItem) findViewById(R.id.about_dev_version);

        // 软件版本
        softItem = (ListSelectItem) findViewById(R.id.about_soft);

        mcuVersionItem = (ListSelectItem)findViewById(R.id.about_mcu_version);

        // 软件日期
        dateItem = (ListSelectItem) findViewById(R.id.about_date);
        // 固件发布状态
        releaseStatusItem = (ListSelectItem)findViewById(R.id.release_status);
        // 软件运行时间
        runtimeItem = (ListSelectItem) findViewById(R.id.about_runtime);
        // 网络模式
        netModeItem = (ListSelectItem) findViewById(R.id.about_net_mode);

        timeZoneItem = (ListSelectItem) findViewById(R.id.about_dev_time_zone);

        sourceItem = (ListSelectItem) findViewById(R.id.about_source);

        simItem = (ListSelectItem) findViewById(R.id.about_dev_sim);


        //显示账号密码相关item
        modifyPwdItem = (ListSelectItem)findViewById(R.id.dev_pwd);
        modifyPwdItem.setOnClickListener(this);

        userItem = (ListSelectItem)findViewById(R.id.about_user);

        devPwdItem = (ListSelectItem)findViewById(R.id.about_dev_pwd);

        // The show and hide toggles for user and password are attached only when a local
        // encryption token exists.
        if(!DeviceUtils.isEmptyText(FunSDK.DevGetLocalEncToken(getDevId()))) {
            userItem.setOnClickListener(this::toggleUserName);
            userItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem item, View rightView) {
                    String user = FunSDK.DevGetLocalUserName(getDevId());
                    if(userItem.getRightValue() == 1) {
                        userItem.setRightText(user);
                    } else {
                        userItem.setRightText(DeviceUtils.maskText(user));
                    }
                }
            });
            devPwdItem.setOnClickListener(this::togglePassword);
            devPwdItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem item, View rightView) {
                    String pwd = FunSDK.DevGetLocalPwd(getDevId());
                    if(devPwdItem.getRightValue() == 1) {
                        devPwdItem.setRightText(pwd);
                    } else {
                        devPwdItem.setRightText(DeviceUtils.maskText(pwd));
                    }
                }
            });
        }

        // The copy button exists only if the serial item has a right extra view; it copies the raw
        // serial number, not the formatted label.
        if (snItem.getRightExtraView() != null) {
            snCopyButton = (ButtonCheck) snItem.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            snCopyButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    if (clipboard != null && systemInfo != null) {
                        clipboard.setText(systemInfo.getSerialNo());
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            });
        }
        tipButton.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);
        productionAddressItem = (ListSelectItem) findViewById(R.id.about_dev_production_address);
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        autoSyncTimeView = (TimeTextView)findViewById(R.id.auto_synctime);
        autoSyncTimeView.setOnClickListener(this);
        // The clock text is underlined to mark it as the tap target for time sync.
        autoSyncTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        autoSyncTimeView.getPaint().setAntiAlias(true);

        videoUpdateLayout = (RelativeLayout)findViewById(R.id.rl_dev_about_video_update);
        videoUpdateText = (TextView)findViewById(R.id.tv_dev_about_video_update);
        progressView = (CircularProgressView)findViewById(R.id.progress_view);

        upgradeDialog = new FirmwareUpdateDialog(this);
        upgradeDialog.setClickListener(onOperationClick);
        upgradeDialog.showAllButtons();
        // The dialog size is 80 percent of the screen width and 60 percent of its height, and it
        // cannot be dismissed by back or an outside touch, so only its buttons close it.
        upgradeDialog.setWindowSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.6));
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        // Shown and dismissed once right after setup, so it starts hidden until an upgrade begins.
        upgradeDialog.showDialog();
        upgradeDialog.dismissDialog();
    }

    /**
     * Lets the screen lock again and offers retry with both buttons. When describeError returns
     * the generic unknown-error text, the upgrade-failed text is shown instead.
     */
    public final void showUpgradeError(int error) {
        setScreenLockEnabled(true);
        upgradeDialog.setConfirmText(FunSDK.TS("retry"));
        upgradeDialog.showAllButtons();
        String errorInfo = ErrorManager.describeError(error);
        if (StringUtils.contrast(errorInfo, FunSDK.TS("TR_Unknown_Error_Android"))) {
            upgradeDialog.setUpgradeFailed(FunSDK.TS("EE_UPGRADE_FAILED"));
        } else {
            upgradeDialog.setUpgradeFailed(errorInfo);
        }
    }

    /**
     * Offers a local firmware file, with a folder icon, which onUpdate opens when upgradeState is
     * 0.
     */
    public final void showAlreadyLatestLocal() {
        videoUpdateText.setText(FunSDK.TS("already_latest_local_update"));
        videoUpdateText.setCompoundDrawables(loadDrawableWithBounds(R.drawable.xm_ui_lib_folder), null, null, null);
    }

    /**
     * Asks before upgrading. Only the right button starts the upgrade, and any button closes the
     * prompt.
     */
    public final void showUpgradeConfirmDialog() {
        final OperationPromptDialog dialog = new OperationPromptDialog(this);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.right_btn) {
                    if (upgradeDialog == null) {
                        return;
                    }
                    // The upgrade is started by state or by file after the screen is kept on, then
                    // the wake lock is taken and the cached firmware info for the device is
                    // dropped.
                    upgradeDialog.showCancelOnly();
                    upgradeDialog.showDialog();
                    upgradeDialog.startUpgrade();
                    setScreenLockEnabled(false);//防锁屏
                    if (upgradeState > 0) {
                        FunSDK.DevStartUpgrade(getFunSdkId(), getDevId(), upgradeState, 0);
                    } else {
                        FunSDK.DevStartUpgradeByFile(getFunSdkId(), getDevId(), firmwarePath, 0);
                    }
                    acquireScreenWakeLock();

                    upgradeManager.removeInfo(getDevId());
                }
                dialog.dismissDialog();
            }
        });
        dialog.setRightButtonText(FunSDK.TS("click_now"));
        dialog.setLeftButtonText(FunSDK.TS("click_later"));
        dialog.showAllButtons();
        dialog.setContentText(FunSDK.TS("firmware_update_prompt"));
        dialog.setTitle(FunSDK.TS("Important_Hints"));
        dialog.setWindowSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
        // showIfActive is given this activity and shows the prompt only through it.
        dialog.showIfActive(this);
    }

    /**
     * The picker lists .bin files, slides in over layoutRoot and is added to the back stack, so
     * back removes it; a chosen path comes back through onPathSelected.
     */
    public final void showFileManager() {
        FileManagerFragment fileManagerFragment = FileManagerFragment.newInstance(null, ".bin");
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out)
                .add(R.id.layoutRoot, fileManagerFragment)
                .addToBackStack(FileManagerFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
        }
        return false;
    }

    public void onUpdate(View view) {
        // The download folder is emptied before any upgrade choice, including when upgradeState is
        // -1 and nothing else happens.
        FileUtils2.clearDirectoryContents(new File(MyApplication.deviceFolder));
        if (upgradeState > 0) {
            showUpgradeConfirmDialog();
        } else if (upgradeState == 0) {
            // On API 33 and up the picker opens directly; below that, WRITE_EXTERNAL_STORAGE is
            // requested first and the picker opens in the callback.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showFileManager();
            }else {
                requestPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onResult(permission.DeviceInfo deviceInfo) {
                        showFileManager();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public void onPathSelected(String path) {
        firmwarePath = path;

        File file = new File(firmwarePath);
        if (!firmwarePath.endsWith(".bin") && file.isDirectory()) {
            //当前选中的是文件夹
            return;
        }
        //当前选中的是文件
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showUpgradeConfirmDialog();
            }
        }, 100 );
    }

    @Override
    public void onResume() {
        // The account rows are rebuilt before the base class resumes, each time the page returns
        // to the front.
        refreshAccountItems();
        super.onResume();
    }

    private void toggleUserName(View v) {
        String user = FunSDK.DevGetLocalUserName(getDevId());
        // The icon state is flipped first, e.g. 0 becomes 1, and the text follows the new value: 1
        // shows the plain name and 0 shows it masked.
        userItem.setRightImage(userItem.getRightValue() == 1 ? 0 : 1);
        if(userItem.getRightValue() == 1) {
            userItem.setRightText(user);
        } else {
            userItem.setRightText(DeviceUtils.maskText(user));
        }
    }

    private void togglePassword(View v) {
        String pwd = FunSDK.DevGetLocalPwd(getDevId());
        // Same flip as toggleUserName, applied to the locally stored password.
        devPwdItem.setRightImage(devPwdItem.getRightValue() == 1 ? 0 : 1);
        if(devPwdItem.getRightValue() == 1) {
            devPwdItem.setRightText(pwd);
        } else {
            devPwdItem.setRightText(DeviceUtils.maskText(pwd));
        }
    }

    @Override
    public void onFirmwareInfo(String deviceSN, DevFirmwareInfoBean firmwareInfo) {
    }
}
