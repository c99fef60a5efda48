/*
 * Runs the add-device screen: a product catalog (category list on the left, paged product list on
 * the right), a Bluetooth scan for nearby devices, and bottom-sheet and dialog entry points for
 * the other pairing modes. Lifecycle callbacks and a fixed-rate SearchRefreshTask keep the
 * Bluetooth scan going while the user is logged in; found devices are collected in foundMacs and
 * devicePojos and shown in bleDeviceAdapter. Picking a single LAN device starts a chain of FunSDK
 * requests whose replies all come back through OnFunSDKResult. That chain reads or rotates the
 * device login, checks the app-bind flag and system info, and adds the device with SysAddDevice.
 * The shared fields devInfo, loginUserName/loginPassword, randomUserName/randomUserPwd, adminToken
 * and configJson carry state from one reply to the next.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.errors.BaseActivity3;
import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.cz.czeye.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.entity.DeviceTypesMenu;
import com.sydevia.activity.adddevice.entity.DeviceTypesResp;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.AddDevBy4GDlg;
import com.sydevia.dialog.AddDevByStationDlg;
import com.sydevia.dialog.AddDevByWifiDlg;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.model.DeviceDetail;
import com.sydevia.widget.RadarSearchMiniView;
import com.sydevia.widget.SpaceItemDecoration;

import app.ui.adapter.AddDeviceAdapter;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.AppContext;
import bluetooth.manager.BleCallback;
import bluetooth.manager.BleManagerImpl;
import app.jalsazo.DeviceLoginManager;
import app.device.dialog.BlueToothOpenDialog;
import app.device.dialog.WifiConfigDialog;
import devicemenu.LeftMenuAdapter;
import devicemenu.RightMenuAdapter;
import alarm.push.ListenerHelper;
import alarm.push.StateListener;
import guide.DeviceGuideView;
import loading.LoadingDialog;
import app.util.AccountInfo;
import app.util.NetworkUtils;
import app.pairing.DeviceGuideLoader;
import permission.DeviceInfo;
import bytes.ByteUtils;
import common.ClickDebouncer;
import common.DeviceUtils;
import common.PreferenceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

/**
 * 添加设备界面
 */

public class AddDeviceWithWifiBaseStationActivity extends BaseActivity3 implements FindDeviceAdapter.OnDeviceSelectListener, StateListener,
        SearchDevicePopup.SearchPopupListener,DeviceGuideView {

    /**
     * Source of randomness for the 16-character device password generated in the SystemInfo
     * branch; the 8-character user name uses RandomStringUtils' default source instead.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    public FindDeviceAdapter bleDeviceAdapter;
    public BlueToothOpenDialog bluetoothPresenter;
    public WifiManager.MulticastLock multicastLock;
    /**
     * The device currently being added. startLanAdd creates it, and every later reply in
     * OnFunSDKResult reads its serial (getSN or st_0_Devmac), so a second startLanAdd during a
     * running chain swaps the target of the remaining steps.
     */
    public SDBDeviceInfo devInfo;
    public XTitleBar titleBar;
    public ImageView addDeviceIcon,searchFailedImage;
    /**
     * Handle of the fixed-rate refresh task, kept so stopSearchTimer can cancel it; null whenever
     * no timer is scheduled.
     */
    public SearchRefreshTask searchRefreshTask;
    /**
     * Checked by SearchRefreshTask before it touches the UI, so a run that was already queued when
     * stopSearchTimer ran does nothing.
     */
    public boolean searchPaused;
    public AddDevByWifiDlg addWifiDlg;
    public AddDevByStationDlg addStationDlg;
    public ListSelectItem bluetoothTipItem,wifiTipItem;
    public LinearLayout bleSearchLayout;
    /**
     * Formatted SSID of the phone's Wi-Fi, set only by refreshPermissionViews while Wi-Fi is
     * connected; the NetWork.Wifi reply compares the device's SSID against it.
     */
    public String currentWifiSsid;
    public DeviceGuideLoader productPresenter;
    public RecyclerView findDevRecycler;
    public AddDeviceAdapter deviceDetailAdapter;
    public ConnectivityReceiver connectivityReceiver;
    /**
     * Chooses where a granted location (or nearby-Wi-Fi) permission leads: true opens the AP
     * search screen, false opens or requests Bluetooth. The local bottom-sheet option sets it;
     * requestLocation clears it.
     */
    public boolean searchByApFlag;
    public AccountInfo deviceHelper;
    public SearchDevicePopup addDeviceHelper;
    public BottomSheetDialog bottomSheet;
    /**
     * Shared parser for JSON config replies: getDataObj fills it and reports success, and getObj
     * then returns the parsed bean, so each parse must be read before the next one overwrites it.
     */
    public HandleConfigData<Object> configData;
    public String currentDevName;
    /**
     * Holds the value of getFunSdkId(), assigned in setupRecyclers, so requests sent with either
     * sdkHandle or getFunSdkId() use the same handle.
     */
    public int sdkHandle;
    public RelativeLayout searchResultLayout,searchFailLayout;
    public AddDevBy4GDlg wifiDlg4G;
    public View noNetLayout;
    public TextView searchDevText;
    public RadarSearchMiniView radarSearchView;
    public Button retrySearchButton;
    public AccountInfo wifiHelper;
    public LoadingDialog loadingDialog;
    // 设备登录用户名密码
    public String loginUserName;
    /**
     * Device credentials decrypted from the GetRandomUser reply. Whether both are non-empty
     * decides, at several steps, between adding the device directly and first fetching SystemInfo.
     */
    public String loginPassword;
    /**
     * Local encrypted token for the device, refreshed from FunSDK after the SystemFunction and
     * SystemInfo replies; when present it is put into configJson under AdminToken.
     */
    public String adminToken;
    /**
     * Extra JSON passed to SysAddDevice; it is only sent when a token exists, otherwise an empty
     * string is passed.
     */
    public JSONObject configJson = new JSONObject();
    public JSONObject requestJson = new JSONObject();

    /**
     * Dispatches every FunSDK reply for this screen and drives the LAN add chain. Typical path:
     * GetRandomUser → SystemFunction → (optional General.AppBindFlag) → SystemInfo → optional
     * ChangeRandomUser → SysAddDevice → 5004 result, then an optional NetWork.Wifi check. Each
     * branch either sends the next request or stops with a dialog; the return value is always 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5004: // 本地局域网设备添加到SDK返回
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The serial of devInfo is read before the error check because both the failure
                // event and the success path need it.
                String devMac = ByteUtils.bytesToString(devInfo.st_0_Devmac);
                // A negative arg1 is a failed add: the failure is reported to analytics with its
                // code and reason, and ErrorManager shows it, after which the chain ends.
                if (msg.arg1 < 0) {
                    new AnalyticsEvent(TrackEvent.LAN_SYS_ADD_DEV_FAILED)
                            .put("error_code", ""+ msg.arg1)
                            .put("reason", DeviceUtils.getErrorReason(msg.arg1))
                            .report();
                    // Only these two failure codes also post a MessageEvent of kind 1 with the
                    // serial, so other listeners can react to them.
                    if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(1, devMac));
                    }
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str,false);
                    return 0;
                }
                // Even after the SDK accepted the device, a serial already present in DataCenter
                // stops here with the "already exists" feedback and the device is not added a
                // second time.
                if (DataCenter.getInstance().containsDeviceMac(devMac)) {
                    AppDialogs.showFeedbackDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                    return 0;
                }
                // Success path in order: analytics, toast, append devInfo to the in-memory device
                // list, push time zone and clock to the device, query its abilities, and post a
                // kind-5 MessageEvent carrying serial and type.
                new AnalyticsEvent(TrackEvent.LAN_SYS_ADD_DEV_SUCCESS)
                        .put("devType", devInfo.st_7_nType)
                        .put("devId", devMac)
                        .report();
                Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                DataCenter.getInstance().getDevList().add(devInfo);
                syncDeviceTime(devMac);
                DeviceLoginManager.getInstance().queryAbility(devMac);
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(5, devMac, devInfo.st_7_nType));
                // Devices whose name starts with "bullet_" get one more step when the phone has a
                // network and a known SSID: their Wi-Fi config is fetched and checked in the
                // NetWork.Wifi branch. All other devices go straight to MainActivity.
                if (AccountInfo.startsWith(currentDevName, "bullet_") && NetworkUtils.getNetworkType(this) != 0 && !AccountInfo.isEmpty(currentWifiSsid)) {
                    FunSDK.DevGetConfigByJson(sdkHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
                } else {
                    startPage(MainActivity.class);
                }
                break;
            case 5150://无需登录获取配置
                // The reply payload is converted to a string once; the ChangeRandomUser and
                // GetRandomUser branches below both parse it.
                String replyJson = ByteUtils.bytesToString(msgContent.pData);
                Log.e("lmy", "DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                // Reply to the ChangeRandomUser request sent from the SystemInfo branch. On
                // failure the device is still added, using the credentials stored earlier.
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {//判断是否是自动修改随机用户名的配置返回
                    if(msg.arg1 < 0){//判断配置是否失败
                        addDeviceToSdk();
                    }else{
                        // An AdminToken in the reply means the new random account is active: the
                        // token goes into configJson, the new name and password are stored for the
                        // serial, the session is logged out, the token is set as the local token,
                        // and the device is added.
                        JSONObject jsonObject = JSON.parseObject(replyJson);
                        String admin = null;
                        if(jsonObject.containsKey("AdminToken")){ //尝试获取本地Token
                            admin = jsonObject.getString("AdminToken");
                        }
                        if(admin != null){//配置返回的Admin，意味着修改已生效
                            adminToken = admin;
                            configJson.put("AdminToken",adminToken);
                            DeviceUtils.saveDevLoginInfo(devInfo.getSN(), randomUserName, randomUserPwd);
                            FunSDK.DevLogout(getFunSdkId(),devInfo.getSN(),0);
                            FunSDK.DevSetLocalEncToken(devInfo.getSN(),admin);
                            Log.e("SDK_LOG","ChangeRandomUser token updated");
                            addDeviceToSdk();
                        } else{//配置未返回Admin,使用随机用户名
                            // Without a token the new credentials are still stored (falling back
                            // to "admin" as the name) and SystemInfo is fetched again. Because
                            // randomUserName is now set, that second SystemInfo reply does not
                            // generate another account and calls addDeviceToSdk whenever a token
                            // exists.
                            DeviceUtils.saveDevLoginInfo(devInfo.getSN(), TextUtils.isEmpty(randomUserName)?"admin":randomUserName, randomUserPwd);
                            FunSDK.DevLogout(getFunSdkId(),devInfo.getSN(),0);
                            FunSDK.DevGetConfigByJson(sdkHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {//判断是否是获取随机用户名的配置返回
                    // Parsing problems are swallowed by the catch below; in every case the code
                    // continues to the decision after the block, with whatever credentials were
                    // obtained.
                    if(!DeviceUtils.isEmpty(replyJson)){//获取能否解析出json
                        try {
                            JSONObject jsonObject = JSON.parseObject(replyJson);
                            if (jsonObject != null) {
                                JSONObject randomUser = jsonObject.getJSONObject("GetRandomUser");//解析随机用户名的json
                                if (randomUser != null) {
                                    String encString = randomUser.getString("Info");//获取随机用户名加密字符串
                                    // The flag is stored per serial under
                                    // "support_AutoChangeRandomAcc" plus the serial, and kept in
                                    // the field for the later decision in the SystemInfo branch;
                                    // it stays null when the reply lacks it.
                                    autoChangeRandomAcc = randomUser.getBoolean("AutoChangeRandomAcc");//判断是否是支持自动修改随机用户名
                                    if(autoChangeRandomAcc != null)
                                        PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putBoolean("support_AutoChangeRandomAcc"+devInfo.getSN(),autoChangeRandomAcc);//根据sn判断该设备是否支持自动修改随机用户名
                                    // The encrypted Info string is decrypted for this serial, and
                                    // PasswordBean.decEncode splits the result into user and
                                    // password. A failed decryption leaves the fields unchanged.
                                    String userInfo = FunSDK.DecDevRandomUserInfo(devInfo.getSN(),encString);//解密加密字符串
                                    if(!DeviceUtils.isEmpty(userInfo)){//判断解密是否成功
                                        PasswordBean passwordBean = PasswordBean.decEncode(userInfo);
                                        if(passwordBean != null) {
                                            loginUserName = passwordBean.getUser();
                                            loginPassword = passwordBean.getPwd();
                                        }
                                        // Credentials are stored and the serial logged out only
                                        // when both parts are non-empty, so a half-filled result
                                        // never replaces the stored login.
                                        if(!TextUtils.isEmpty(loginUserName)&&!TextUtils.isEmpty(loginPassword) ){//保存随机用户名
                                            DeviceUtils.saveDevLoginInfo(devInfo.getSN(), loginUserName, loginPassword);
                                            FunSDK.DevLogout(getFunSdkId(),devInfo.getSN(),0);
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Decision after GetRandomUser: if the app user is not logged in and no random
                    // credentials were obtained, the device is added at once. Otherwise
                    // SystemFunction is requested so the bind-flag and SystemInfo steps run.
                    if (!DataCenter.getInstance().isLoggedIn(this) && (TextUtils.isEmpty(loginUserName) || TextUtils.isEmpty(loginPassword))){  //未获取到随机用户名,程序未登录,直接走sdk添加
                        FunSDK.SysAddDevice(sdkHandle, ByteUtils.objToBytes(devInfo), "", StringUtils.isStringNULL(adminToken) ? "" : configJson.toJSONString(), 0);
                    } else { //有随机用户名 | 用户已登录
                        // This request uses getSN() as the device id while most others use
                        // st_0_Devmac; both read from devInfo.
                        FunSDK.DevGetConfigByJson(sdkHandle, devInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
                    }
                }
                break;
            case 5128: //获取JSON格式配置信息回调
                // Reply to the Wi-Fi check sent after a successful add of a "bullet_" device.
                if ("NetWork.Wifi".equals(msgContent.str)) {
                    // These codes open the device login error dialog: the first pair with the
                    // "input device password" title and mode 2, -11302 with the user/password
                    // error title and mode 1. wifiPwdError is cleared so the flag records that the
                    // NetWork.Wifi request raised the dialog.
                    if (msg.arg1 == -11301|| msg.arg1 == -11318) {
                        wifiPwdError = false;
                        AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), DataCenter.getInstance().getDeviceByMac(ByteUtils.bytesToString(devInfo.st_0_Devmac)), msg.what, FunSDK.TS("input_device_psd"), 2, true, this,true);
                        return 0;
                    }else if (msg.arg1 == -11302) {
                        wifiPwdError = false;
                        AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), DataCenter.getInstance().getDeviceByMac(ByteUtils.bytesToString(devInfo.st_0_Devmac)), msg.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true, this,true);
                        return 0;
                    }
                    // Any other negative code ends this branch through ErrorManager, and the user
                    // stays on this screen.
                    if (msg.arg1 < 0) {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str,false);
                        return 0;
                    }
                    // The double negation means: continue only when a payload exists and parses as
                    // NetWorkWiFiBean. A missing or unparsable payload skips the SSID check and
                    // falls through to MainActivity.
                    if (!(msgContent.pData == null || !configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetWorkWiFiBean.class))) {
                        NetWorkWiFiBean netWorkWiFiBean = (NetWorkWiFiBean) configData.getObj();
                        if (netWorkWiFiBean != null) {
                            DataCenter.getInstance().setNetWorkWiFiBean(netWorkWiFiBean);
                            String s1 = netWorkWiFiBean.getSsid();
                            Log.d("ccy", currentWifiSsid + "///" + s1);
                            // When the device's SSID differs from the phone's current SSID,
                            // WifiConfigDialog is shown instead of leaving; if the device reports
                            // "HomeNet" while the phone is on "Office", the dialog opens.
                            if (!currentWifiSsid.equals(s1)) {
                                new WifiConfigDialog(this, wifiHelper, currentWifiSsid, ByteUtils.bytesToString(devInfo.st_0_Devmac)).showDialog();
                                return 0;
                            }
                        }
                    }
                    // Reached when the SSIDs match or the payload could not be read.
                    startPage(MainActivity.class);
                } else if ("SystemFunction".equals(msgContent.str)) {
                    // Same error handling as the NetWork.Wifi branch, but using devInfo itself and
                    // setting wifiPwdError to true, so the flag shows that SystemFunction raised
                    // the login dialog.
                    if (msg.arg1 == -11301|| msg.arg1 == -11318) {
                        wifiPwdError = true;
                        AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), devInfo, msg.what, FunSDK.TS("input_device_psd"), 2, true,this,true);
                        return 0;
                    }else if (msg.arg1 == -11302) {
                        wifiPwdError = true;
                        AppDialogs.showDeviceLoginErrorDialog(AppContext.get(), devInfo, msg.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true,this,true);
                        return 0;
                    }
                    // The token is re-read from FunSDK here because the earlier steps can change
                    // it; it only goes into configJson when non-empty.
                    adminToken = FunSDK.DevGetLocalEncToken(devInfo.getSN());
                    if (!StringUtils.isStringNULL(adminToken))
                        configJson.put("AdminToken", adminToken);
                    if (!(msgContent.pData == null || !configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class))) {
                        SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configData.getObj();
                        if (systemFunctionBean != null) {
                            // Devices that support the app-bind flag first have that flag read;
                            // the chain continues in the General.AppBindFlag branch and this
                            // branch returns.
                            if (systemFunctionBean.OtherFunction.SupportAppBindFlag) {
                                FunSDK.DevGetConfigByJson(sdkHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                                return 0;
                            }
                        }
                    }
                    // With no random credentials the device is added now; with credentials
                    // SystemInfo is fetched first, because that branch can rotate the account or
                    // ask for a password.
                    if (TextUtils.isEmpty(loginUserName)||TextUtils.isEmpty(loginPassword)){
                        FunSDK.SysAddDevice(sdkHandle, ByteUtils.objToBytes(devInfo), "", StringUtils.isStringNULL(adminToken) ? "" : configJson.toJSONString(), 0);
                    }else {
                        FunSDK.DevGetConfigByJson(sdkHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    // Same parse guard as above: a missing or unparsable bind-flag payload falls
                    // through to the add-or-SystemInfo decision.
                    if (!(msgContent.pData == null
                            || !configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class))) {
                        DevAppBindFlagBean appBindFlagBean = (DevAppBindFlagBean) configData.getObj();
                        // When the device reports it is not yet bound, the flag is set to true,
                        // written back under "General.AppBindFlag", and the device's links to all
                        // accounts are removed; the branch returns without adding the device.
                        if (appBindFlagBean != null && !appBindFlagBean.isBeBinded()) {
                            appBindFlagBean.setBeBinded(true);
                            FunSDK.DevSetConfigByJson(sdkHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", appBindFlagBean), -1, 8000, 0);
                            MpsClient.UnlinkAllAccountsOfDev(sdkHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), 0);
                            return 0;
                        }
                    }
                    // Reached when the device is already bound or the flag could not be read; same
                    // decision as in the SystemFunction branch.
                    if (TextUtils.isEmpty(loginUserName)||TextUtils.isEmpty(loginPassword)){
                        FunSDK.SysAddDevice(sdkHandle, ByteUtils.objToBytes(devInfo), "", StringUtils.isStringNULL(adminToken) ? "" : configJson.toJSONString(), 0);
                    }else {
                        FunSDK.DevGetConfigByJson(sdkHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    // SystemInfo is the last step before the add or the password screen, so any
                    // loading dialog is closed before the reply is handled.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (msg.arg1 < 0) {
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str,false);
                        return 0;
                    }
                    // The token is read again so that the empty-token check below reflects the
                    // device's current state.
                    adminToken = FunSDK.DevGetLocalEncToken(devInfo.getSN());
                    if (!StringUtils.isStringNULL(adminToken))
                        configJson.put("AdminToken", adminToken);
                    // When the payload parses, the device state is stored under the serial
                    // reported by the device, and hardware and software versions go into
                    // preferences under "device_hardware" and "device_software" plus that serial.
                    if (!(msgContent.pData == null || !configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class))) {
                        SystemInfoBean systemInfoBean = (SystemInfoBean) configData.getObj();
                        DataCenter.getInstance().setDeviceStateWithInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devInfo.getSN());
                        PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                        PreferenceHelper.getInstance(this).putString("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                        // An empty token means the device has no password set yet. The device is
                        // put into local data if missing, and SetDevPsdActivity opens; it shows
                        // the user-name field only when random credentials exist.
                        if (DeviceUtils.isEmpty(adminToken)) { //判断设备是否未设置过密码
                            if (dev == null) {//将设备添加至本地数据
                                DataCenter.getInstance().addDevice(devInfo);
                            }
                            Intent intent = new Intent(this, SetDevPsdActivity.class);
                            intent.putExtra("isShowLoginNameEt", !TextUtils.isEmpty(loginUserName) && !TextUtils.isEmpty(loginPassword));//判断是否显示用户名设置
                            intent.putExtra("devId", ByteUtils.bytesToString(devInfo.st_0_Devmac));
                            startActivity(intent);
                        } else {
                            // Random credentials are generated only once per screen: the first
                            // SystemInfo reply creates them, and a repeated reply goes straight to
                            // addDeviceToSdk.
                            if (TextUtils.isEmpty(randomUserName)){
                                // New name: 8 random letters or digits. New password: 16 letters
                                // or digits drawn over the full character range with
                                // SECURE_RANDOM, which RandomStringUtils filters down to letters
                                // and digits.
                                randomUserName = RandomStringUtils.randomAlphanumeric(8);//随机设备名称
                                randomUserPwd = RandomStringUtils.random(16, 0, 0, true, true, null, SECURE_RANDOM);//随机设备密码
                                // The change request carries the current local user name (or
                                // "admin" when empty) and the current local password as the old
                                // account, plus the new pair, wrapped under "ChangeRandomUser"
                                // with a matching Name field.
                                String srcName = FunSDK.DevGetLocalUserName(devInfo.getSN());//获取设备原有名字
                                org.json.JSONObject json = new org.json.JSONObject();
                                try {
                                    org.json.JSONObject object = new org.json.JSONObject();
                                    object.put("RandomName", TextUtils.isEmpty(srcName)?"admin":srcName);
                                    object.put("RandomPwd", FunSDK.DevGetLocalPwd(devInfo.getSN()));
                                    object.put("NewName",randomUserName);
                                    object.put("NewPwd",randomUserPwd);
                                    json.put("ChangeRandomUser", object);
                                    json.put("Name", "ChangeRandomUser");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadingDialog = LoadingDialog.getInstance(AddDeviceWithWifiBaseStationActivity.this);
                                loadingDialog.show();
                                // Only devices that reported AutoChangeRandomAcc as true get the
                                // change request; its reply returns as a ChangeRandomUser message
                                // with a 15-second timeout. Otherwise the device is added with the
                                // existing login and the loading dialog stays until the add result
                                // closes it.
                                if(autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                    FunSDK.DevConfigJsonNotLoginPtl(getFunSdkId(), devInfo.getSN(), "ChangeRandomUser", json.toString(), 1660, -1, 0, 15 * 1000, 0, 0);
                                } else {
                                    addDeviceToSdk();
                                }
                            } else {
                                addDeviceToSdk();
                            }
                        }
                    }

                }
                break;
            // Same decision as at the end of the SystemFunction and bind-flag branches, used here
            // for this message without looking at its payload.
            case 6001: // 已有随机用户名时获取设备信息，否则直接添加
                if (!TextUtils.isEmpty(loginUserName) && !TextUtils.isEmpty(loginPassword)) {
                    FunSDK.DevGetConfigByJson(sdkHandle, ByteUtils.bytesToString(devInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                } else {
                    FunSDK.SysAddDevice(sdkHandle, ByteUtils.objToBytes(devInfo), "", StringUtils.isStringNULL(adminToken) ? "" : configJson.toJSONString(), 0);
                }
                break;
        }
        return 0;
    }

    // 随机用户名密码
    public String randomUserName;
    /**
     * Random account created in the SystemInfo branch and stored after the ChangeRandomUser reply;
     * once randomUserName is set, later SystemInfo replies skip generation.
     */
    public String randomUserPwd;
    /**
     * Tri-state: null when the device did not report the flag, true or false when it did; only
     * true triggers the ChangeRandomUser request.
     */
    public Boolean autoChangeRandomAcc;
    /**
     * Sends the final add request with this screen's SDK id. The extra field is "pid=" plus the
     * product id only when the app user is logged in and a pid is known, so pid "A1" becomes
     * "pid=A1", otherwise "". The config JSON is attached only when FunSDK holds a local token for
     * the serial.
     */
    public final void addDeviceToSdk(){
        String encToken = FunSDK.DevGetLocalEncToken(devInfo.getSN());
        String pid = DeviceUtils.getDevPid(this, devInfo.getSN());
        if (!DataCenter.getInstance().isLoggedIn(this)||TextUtils.isEmpty(pid)){
            pid = ""; // 未登录或无 pid 时不带 pid
        }else {
            pid = "pid=" + pid;
        }
        FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.objToBytes(devInfo), pid, StringUtils.isStringNULL(encToken) ? "" : configJson.toJSONString(), 0);
    }


    /**
     * Called once CHANGE_WIFI_MULTICAST_STATE is granted: it registers for connectivity changes
     * and acquires a multicast lock. Both are released in onDestroy; nothing happens when the
     * Wi-Fi service is unavailable.
     */
    public final void registerConnectivityReceiver() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager != null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)//android 13以上 需指定导出标志
                registerReceiver(connectivityReceiver, filter, RECEIVER_EXPORTED);
            else registerReceiver(connectivityReceiver, filter);
            // The lock stays held while this screen exists, so multicast traffic from the device
            // search is not filtered out by the Wi-Fi driver.
            multicastLock = wifiManager.createMulticastLock("multicast.test");
            multicastLock.acquire();
        }
    }

    /**
     * On each connectivity change the multicast lock is released and acquired again, so the held
     * count stays at one while the lock is renewed on the new network.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (multicastLock != null) {
                    multicastLock.release();
                    multicastLock.acquire();
                }
            }
        }
    }

    /**
     * Syncs the two tip rows with the current radio state; it also caches the Wi-Fi helper and
     * formatted SSID that the NetWork.Wifi check later compares against.
     */
    public final void refreshPermissionViews() {
        if (isWifiConnected()) {
            wifiHelper = AccountInfo.getInstance(this);
            currentWifiSsid = DeviceUtils.formatSsid(wifiHelper.getSSID());
            wifiTipItem.setVisibility(View.GONE);
        } else {
            wifiTipItem.setVisibility(View.VISIBLE);
        }
        if (isBluetoothEnabled()) {
            bluetoothTipItem.setVisibility(View.GONE);
        } else {
            bluetoothTipItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ListenerHelper receives this activity as its listener when the state listener reports it has
     * finished.
     */
    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }

    /**
     * Resumes the add chain from the SystemFunction request, so the bind-flag and SystemInfo steps
     * run again for devInfo.
     */
    @Override
    public void onStatusChanged(int status) {
        Log.d(BaseActivity.TAG, "onSendMsg: ");
        FunSDK.DevGetConfigByJson(getFunSdkId(), devInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
    }

    public RightMenuAdapter productAdapter;
    public LeftMenuAdapter menuAdapter;
    /**
     * The popup reports single selection, multiple selection and cancel back to this activity
     * through the listener set here.
     */
    public final void createAddDeviceHelper() {
        addDeviceHelper = new SearchDevicePopup(AddDeviceWithWifiBaseStationActivity.this); // 初始化实例（传入当前上下文）
        addDeviceHelper.setListener(AddDeviceWithWifiBaseStationActivity.this); // 设置监听，接收弹窗事件回调
    }



    public long bleScanTimeoutMs = 4000;
    public long bleScanIntervalMs = 800;
    /**
     * Scan length for startBleSearch, converted to milliseconds: 30 s becomes 30000 ms.
     */
    public long bleSearchSeconds = 30; // 蓝牙搜索时长（秒）
    public long refreshDelaySeconds = 12;
    public long refreshPeriodSeconds = 12;
    public int pageIndex;
    public List<DeviceDetail> deviceDetails = new ArrayList<>();
    public List<String> scannedDevIds = new ArrayList<>();
    public RecyclerView deviceRecycler;
    /**
     * MACs already seen by the Bluetooth scan; it decides whether a scan hit is new or may replace
     * an existing entry. An empty list makes the refresh task show the search-failed layout.
     */
    public List<String> foundMacs = new ArrayList<>();//发现设备的Mac地址
    public List<DevicePojo> devicePojos = new ArrayList<>();

    public XTitleBar rightTitleBar;

    /**
     * Categories from the catalog loader; the index into this list is the same as pageIndex and
     * the left menu position.
     */
    public List<DeviceTypesMenu> deviceTypesMenus;//产品分类及其产品列表
    public PageTurningRecycleView rightListView;//产品列表
    public RecyclerView leftMenuRecycler;//产品分类列表
    /**
     * Creates the Wi-Fi, 4G and base-station dialogs that the label dispatch and click handlers
     * show; each dialog is only shown when its field is non-null.
     */
    public final void createDialogs() {
        addWifiDlg = new AddDevByWifiDlg();
        wifiDlg4G = new AddDevBy4GDlg();
        addStationDlg = new AddDevByStationDlg();
    }

    /**
     * Order matters: initViews finds the views that setupRecyclers attaches adapters to, and
     * setupListeners needs the menu and product adapters that setupRecyclers creates.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device_wifi);
       
        Log.d("CUR_ADD_PRODUCT_DATA","CUR_ADD_PRODUCT_DATA clear() MyOnCreate()");
        
        // Any product picked on an earlier visit is forgotten, so a later success event is not
        // credited to it.
        clearCurrentProduct();
        // The Bluetooth/Wi-Fi receiver is registered only for logged-in users; onDestroy applies
        // the same condition when unregistering.
        if (DataCenter.getInstance().isLoggedIn(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){//android 13以上 需指定导出标志
                registerReceiver(blueWifiDataReceiver, buildBluetoothFilter(), RECEIVER_EXPORTED);
            } else {
                registerReceiver(blueWifiDataReceiver, buildBluetoothFilter());
            }
        }
        initViews();//初始化控件、弹出框和对话框
        setupRecyclers();
        setupListeners();
    }

    /**
     * Records which request last raised the login error dialog: true for SystemFunction, false for
     * NetWork.Wifi.
     */
    public boolean wifiPwdError = false;
    /**
     * Keeps the two tip rows in step with the radios while the screen is open and updates the open
     * button of the Bluetooth dialog.
     */
    public BroadcastReceiver blueWifiDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case BluetoothAdapter.ACTION_STATE_CHANGED://蓝牙状态改变
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_ON:
                            // From Android 12 a running adapter is not enough: the tip hides only
                            // if BLUETOOTH_SCAN is granted.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                                if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                                    bluetoothTipItem.setVisibility(View.GONE);
                                }else {
                                    bluetoothTipItem.setVisibility(View.VISIBLE);
                                }
                            }else {
                                bluetoothTipItem.setVisibility(View.GONE);
                            }

                            if(bluetoothPresenter != null){
                                bluetoothPresenter.updateOpenButton(true);
                            }

                            break;
                        case BluetoothAdapter.STATE_OFF:
                            bluetoothTipItem.setVisibility(View.VISIBLE);
                            if(bluetoothPresenter != null){
                                bluetoothPresenter.updateOpenButton(false);
                            }
                            break;
                    }
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION://WiFi开关状态改变
                    //WiFi未开启时显示提示
                    int type = intent.getIntExtra("wifi_state", 0);
                    // The extra name and value are WifiManager.EXTRA_WIFI_STATE and
                    // WIFI_STATE_ENABLED, so every state other than enabled, including enabling,
                    // shows the tip.
                    if (type == 3) {
                        wifiTipItem.setVisibility(View.GONE);
                    }else {
                        wifiTipItem.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 设置监听
     */
    public final void setupListeners() {
        // The title bar's right text opens the bottom sheet of other pairing modes and clears the
        // picked product, so those modes are not counted as catalog adds.
        rightTitleBar = findViewById(R.id.add_device_title);
        rightTitleBar.setRightTextNoUnderLine();
        rightTitleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                if(bottomSheet != null)
                    bottomSheet.show();
                clearCurrentProduct();
            }
        });
        // pageIndex follows the tapped category so the page-turn handler below starts from it.
        menuAdapter.setOnSelectListener(new LeftMenuAdapter.MenuSelectListener() {
            @Override
            public void onSelect(int position) {
                showMenuProducts(position);
                pageIndex = position;
            }
        });
        // A product tap, debounced per view, asks the loader for that product's guide detail; the
        // result arrives in onGuideDetailLoaded. The product is remembered for
        // logProductAddSuccess.
        productAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (ClickDebouncer.getInstance().isFastClick(view.hashCode()))
                    return;
                DeviceTypesResp item = productAdapter.getData().get(position);
                productPresenter.queryDeviceDetail(item.getPid(),item);
                currentProduct = item;//设置当前产品
                new AnalyticsEvent(TrackEvent.CLICK_ADD_DEVICE_FROM_PRODUCT)
                        .put("productName",item.getDeviceTypeName())
                        .put("pid",item.getPid())
                        .report();
            }
        });
        // Over-scrolling the product list moves to the next or previous category, clamped to the
        // ends. With 5 categories, scrolling up at index 4 leaves isChanged false, while at index
        // 2 it moves to 3 and scrolls the left menu there.
        rightListView.setOnTurnPageListener(new PageTurningRecycleView.OnTurnPageListener() {
            @Override
            public void onPageTurn(boolean isScrollUp) {
                boolean isChanged = true;
                if (isScrollUp){
                    if (pageIndex >= menuAdapter.getData().size() - 1){
                        if (pageIndex == menuAdapter.getData().size() - 1)
                            isChanged = false;
                        pageIndex = menuAdapter.getData().size() - 1;
                    }else {
                        pageIndex ++ ;
                    }
                }else {
                    if (pageIndex <= 0){
                        if ( pageIndex == 0)
                            isChanged = false;
                        pageIndex = 0;
                    }else {
                        pageIndex -- ;
                    }
                }
                Log.i("PageTurningRecycleView","mLastPosition=" + pageIndex + ",isChanged=" + isChanged);
                // Only a real change scrolls the left menu, shows the new category's products and
                // moves the highlight.
                if (isChanged){
                    LinearLayoutManager layoutManager = (LinearLayoutManager) leftMenuRecycler.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(pageIndex,0);
                    showMenuProducts(pageIndex);
                    menuAdapter.updateSelection(pageIndex);
                }
            }
        });
    }

    /**
     * 设置左右两个列表的适配器
     */
    public final void setupRecyclers(){
        // The loader reports back through the DeviceGuideView callbacks, onProductListLoaded and
        // onGuideDetailLoaded.
        productPresenter = new DeviceGuideLoader(AddDeviceWithWifiBaseStationActivity.this);
        configData = new HandleConfigData<>();

        //连接设备适配器
        bleDeviceAdapter = new FindDeviceAdapter(this);
        bleDeviceAdapter.setListener(this);
        findDevRecycler.setAdapter(bleDeviceAdapter);

        // The layout params are read and set back unchanged.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findDevRecycler.getLayoutParams();
        findDevRecycler.setLayoutParams(params);

        // For logged-in users the permission chain starts here: location check, then permissions,
        // then Bluetooth, then scanning.
        if (DataCenter.getInstance().isLoggedIn(this)){
            checkLocationEnabled();
        }

        bluetoothTipItem.setOnClickListener(this);
        wifiTipItem.setOnClickListener(this);

        bluetoothPresenter = new BlueToothOpenDialog(this);
        // Cached before any request that uses sdkHandle can be sent.
        sdkHandle = getFunSdkId();
        menuAdapter = new LeftMenuAdapter();
        productAdapter = new RightMenuAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        leftMenuRecycler.setLayoutManager(linearLayoutManager);
        leftMenuRecycler.setAdapter(menuAdapter);
        rightListView.setAdapter(productAdapter);

        // Starts the catalog load; the menus are filled when onProductListLoaded runs.
        productPresenter.loadDeviceTypes();
    }

    /**
     * 初始化控件
     */
    public final void initViews(){
        noNetLayout = findViewById(R.id.no_net_layout);
        titleBar = findViewById(R.id.add_device_title);
        searchDevText = findViewById(R.id.tv_search_dev);
        searchDevText.setOnClickListener(this);
        radarSearchView = (RadarSearchMiniView) findViewById(R.id.rect_loading);
        bluetoothTipItem = findViewById(R.id.open_bluetooth_tip);
        wifiTipItem = findViewById(R.id.open_wifi_tip);
        findDevRecycler = findViewById(R.id.find_dev_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        findDevRecycler.setLayoutManager(linearLayoutManager);
        addDeviceIcon = (ImageView)findViewById(R.id.iv_add_dev);
        addDeviceIcon.setOnClickListener(this);
        retrySearchButton = (Button) findViewById(R.id.retry_search);
        retrySearchButton.setOnClickListener(this);
        searchResultLayout = findViewById(R.id.rl_search_result_layout);
        searchFailLayout = findViewById(R.id.rl_search_fail);
        bleSearchLayout = findViewById(R.id.ll_search_ble);
        // The nearby-device area is only shown to logged-in users, matching the login checks that
        // gate scanning elsewhere.
        bleSearchLayout.setVisibility(DataCenter.getInstance().isLoggedIn(this)?View.VISIBLE:View.GONE);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        setupBottomSheet();
        createDialogs();
        createAddDeviceHelper();
        deviceHelper = AccountInfo.getInstance(this);
        searchFailedImage = (ImageView)findViewById(R.id.iv_search_failed);
        com.bumptech.glide.Glide.with(this).load(R.drawable.ic_search).into(searchFailedImage);

        deviceRecycler = findViewById(R.id.recyclerView);//产品列表

        // 创建 GridLayoutManager，设置两列
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        deviceRecycler.setLayoutManager(layoutManager);

        // 添加间距装饰器
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(5);
        deviceRecycler.addItemDecoration(itemDecoration);

        // 创建适配器
        deviceDetailAdapter = new AddDeviceAdapter(this, deviceDetails, new AddDeviceAdapter.DeviceItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same label dispatch as onGuideDetailLoaded, but without a product id: 0 opens
                // Wi-Fi config type 0, 1 the 4G dialog, 2 the base-station dialog, 4 Wi-Fi config
                // type 6. Other labels do nothing.
                if (deviceDetails.get(position) != null) {
                    DeviceDetail detail = deviceDetails.get(position);
                    PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putString("DEV_DESC_DATA", detail.getDescriptionData());
                    if (detail.getLabel() == 0) {
                        startWifiConfig(null, 0);
                    } else if (detail.getLabel() == 1) {
                        if (wifiDlg4G != null) {
                            PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 2);
                            wifiDlg4G.showDialog(AddDeviceWithWifiBaseStationActivity.this);
                        }
                    } else if (detail.getLabel() == 2) {
                        if (addStationDlg != null) {
                            PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 6);
                            addStationDlg.showDialog(AddDeviceWithWifiBaseStationActivity.this);
                        }
                    } else if (detail.getLabel() == 4) {
                        startWifiConfig(null, 6);
                    }
                }
            }
        });
        deviceRecycler.setAdapter(deviceDetailAdapter);

        findViewById(R.id.ll_add_bulb_camera).setOnClickListener(this);
        findViewById(R.id.ll_add_indoor_camera).setOnClickListener(this);
        findViewById(R.id.ll_add_outdoor_camera).setOnClickListener(this);
        findViewById(R.id.ll_add_wifi_kit).setOnClickListener(this);

        // The bottom sheet and the three dialogs are created again here after createDialogs, so
        // the fields end up holding these later instances.
        setupBottomSheet();
        addWifiDlg = new AddDevByWifiDlg();
        wifiDlg4G = new AddDevBy4GDlg();

        addStationDlg = new AddDevByStationDlg();
        leftMenuRecycler =  findViewById(R.id.ry_left_menu);
        rightListView = (PageTurningRecycleView) findViewById(R.id.ry_right_list);
    }

    /**
     * Builds the bottom sheet of other pairing modes. Each option stores the add_dev_type it uses
     * (4 for AP, 3 for share) before opening its screen.
     */
    public final void setupBottomSheet() {
        bluetoothPresenter = new BlueToothOpenDialog(this);
        bottomSheet = new BottomSheetDialog(this);
        bottomSheet.setContentView(R.layout.bottom_dialog_add_device); // 设置自定义布局
        // The sheet's container is made transparent so the custom layout's own background shows,
        // and its texts go through BaseActivity.translateViews.
        View bottomSheetView = bottomSheet.findViewById(R.id.design_bottom_sheet);
        bottomSheetView.setBackgroundColor(AddDeviceWithWifiBaseStationActivity.this.getResources().getColor(R.color.transparent));
        ViewGroup layoutRoot = bottomSheet.findViewById(R.id.layoutRoot);
        BaseActivity.translateViews(layoutRoot);
        bottomSheet.findViewById(R.id.lsi_add_dev_by_ap).setOnClickListener(v -> {
            PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 4);
            startPage(APConfigNetWorkTip.class);
            bottomSheet.hide();
            new AnalyticsEvent(TrackEvent.CLiCK_AP_DEV)
                    .report();
        });
        bottomSheet.findViewById(R.id.lsi_add_dev_by_local).setOnClickListener(v -> {
            new AnalyticsEvent(TrackEvent.CLiCK_CONNECT_BY_AP_DEV)
                    .report();
          // The flag is set before requesting location so onPermissionGranted sends the user to
          // the AP search. The sheet hides only when requestPermission returns true.
          searchByApFlag = true;
          if (requestPermission(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION)){
              bottomSheet.hide();
          }

        });
        bottomSheet.findViewById(R.id.lsi_add_dev_by_wifi).setOnClickListener(v -> {
            Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevActivity.class);
            startActivity(intent);
            new AnalyticsEvent(TrackEvent.CLiCK_NEARBY_DEV)
                    .report();
        });
        bottomSheet.findViewById(R.id.lsi_add_dev_by_share).setOnClickListener(v -> {
            PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 3);
            Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SnAddDevActivity.class);
            intent.putExtra("Add_Dev_Type",3);
            startActivity(intent);
        });

    }


    /**
     * Actions for blueWifiDataReceiver: Bluetooth adapter state and Wi-Fi on/off state.
     */
    public final IntentFilter buildBluetoothFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return intentFilter;
    }

    /**
     * Tapping any card in the found-device row runs the same handling as the add icon, for the
     * whole list rather than the tapped item.
     */
    @Override
    public void onDeviceSelected(int position, DevicePojo devicePojo) {
        clearCurrentProduct();
        onAddDeviceClicked();
    }

    /**
     * One found device: a Bluetooth one (network type 2) goes to RouteSettingActivity for network
     * setup, any other goes through startLanAdd. With zero or several devices,
     * SearchDeviceByBleActivity opens with the full list.
     */
    public final void onAddDeviceClicked() {
        if (devicePojos.size() == 1) {
            DevicePojo pojo = devicePojos.get(0);
            if (pojo.getNetWorkType() == 2) {
                Intent intent = new Intent(this, RouteSettingActivity.class);
                intent.putExtra("devicePojo", pojo);
                intent.putExtra("isBle", true);
                startActivity(intent);
                new AnalyticsEvent(TrackEvent.CLICK_DEV_ICON)
                        .report();
            } else {
                startLanAdd(pojo);
            }
        } else {
            Intent intent = new Intent(this, SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) devicePojos);
            startActivity(intent);
            new AnalyticsEvent(TrackEvent.CLICK_DEV_ICON)
                    .report();
        }
    }

    /**
     * Builds devInfo with default login "admin", empty password, port 34567 and online state, then
     * asks the device for its random user without logging in. The reply continues the chain in the
     * GetRandomUser branch of OnFunSDKResult.
     */
    public final void startLanAdd(DevicePojo devicePojo) {
        getHelper().show();
        new AnalyticsEvent(TrackEvent.START_LAN_ADD)
                .report();
        devInfo = new SDBDeviceInfo();
        currentDevName = devicePojo.deviceName;
        ByteUtils.setValue(devInfo.st_0_Devmac, devicePojo.deviceId);
        ByteUtils.setValue(devInfo.st_1_Devname, devicePojo.deviceName);
        ByteUtils.setValue(devInfo.st_4_loginName, "admin");
        ByteUtils.setValue(devInfo.st_5_loginPsw, "");
        devInfo.st_6_nDMZTcpPort = 34567;
        devInfo.isOnline = true;
        FunSDK.DevConfigJsonNotLogin(getFunSdkId(), devicePojo.deviceId, "GetRandomUser",null, 1660, -1, 0, 8000, 0);
    }

    @Override
    public void onSingleDeviceSelected(DevicePojo devicePojo) {
        clearCurrentProduct();
        Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, RouteSettingActivity.class);
        intent.putExtra("devicePojo", devicePojo);
        intent.putExtra("isBle", true);
        startActivity(intent);
        addDeviceHelper.dismiss();
    }

    @Override
    public void onMultipleDevicesSelected(List<DevicePojo> dataList) {
        clearCurrentProduct();
        // Only more than one device opens the list screen; either way the popup is dismissed.
        if (dataList.size() > 1) {
            Intent intent = new Intent(this, SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) dataList);
            startActivity(intent);
        }
        addDeviceHelper.dismiss();
    }

    /**
     * A null list becomes an empty one so the adapters never get null; the first category's
     * products are shown right away.
     */
    @Override
    public void onProductListLoaded(List<DeviceTypesMenu> menus) {
        deviceTypesMenus = menus;
        if (menus == null) {
            deviceTypesMenus = new ArrayList<>();
        }
        menuAdapter.setList(deviceTypesMenus);
        if (deviceTypesMenus != null && deviceTypesMenus.size() != 0) {
            productAdapter.setList(deviceTypesMenus.get(0).getDeviceTypes());
        } else {
            productAdapter.setList(new ArrayList<>());
        }
    }

    /**
     * Reply to the product tap: the description is stored under DEV_DESC_DATA and the label picks
     * the mode, with the product id passed to the Wi-Fi config. A null detail is ignored.
     */
    @Override
    public void onGuideDetailLoaded(String pid, DeviceDetail detail) {
        if (detail == null) {
            return;
        }
        PreferenceHelper.getInstance(this).putString("DEV_DESC_DATA", detail.getDescriptionData());
        if (detail.getLabel() == 0) {
            startWifiConfig(pid, 0);
        } else if (detail.getLabel() == 1) {
            if (wifiDlg4G != null) {
                PreferenceHelper.getInstance(this).putInt("add_dev_type", 2);
                wifiDlg4G.showDialog(this);
            }
        } else if (detail.getLabel() == 2) {
            if (addStationDlg != null) {
                PreferenceHelper.getInstance(this).putInt("add_dev_type", 6);
                addStationDlg.showDialog(this);
            }
        } else if (detail.getLabel() == 4) {
            startWifiConfig(pid, 6);
        }
    }

    @Override
    public void onCancel() {
        addDeviceHelper.dismiss();
    }

    /**
     * Request 1 comes back from SearchDevApActivity, whose "Scan_QrCode_Result" is forwarded to
     * SnAddDevActivity in share mode 3. Request 3 is the system Bluetooth enable prompt: accepted
     * starts scanning for logged-in users, declined shows the tip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String snCode = data.getStringExtra("Scan_QrCode_Result");
                Intent intentSerialAdd = new Intent(this, SnAddDevActivity.class);
                intentSerialAdd.putExtra("Scan_QrCode_Result",snCode);
                intentSerialAdd.putExtra("Add_Dev_Type",3);
                startActivity(intentSerialAdd);
            }
        } else if (requestCode == 3){
            if (resultCode == RESULT_OK){
               setBluetoothTipVisible(false);
                if (DataCenter.getInstance().isLoggedIn(this)){
                    startBleSearch();
                    startSearchTimer();
                }
            }else if (resultCode == RESULT_CANCELED){
                setBluetoothTipVisible(true);
            }
        }
    }

    /**
     * Reports false when the adapter is missing, Bluetooth is off, or on Android 12+ when scan and
     * connect permissions are not both granted. The off case also updates the dialog's open
     * button.
     */
    public final boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT))return false;
        if (bluetoothAdapter == null )return false;
        if (bluetoothAdapter.isEnabled())
            return true;
        else {
            if(bluetoothPresenter != null){
                bluetoothPresenter.updateOpenButton(bluetoothAdapter.isEnabled());
            }
            return false;
        }
    }
    public final boolean isWifiConnected() {
        if (!deviceHelper.isWifi())return false;
        return true;
    }
    /**
     * GPS or network location must be on; otherwise a dialog leads to the location settings
     * (request 2, not handled in onActivityResult).
     */
    public void checkLocationEnabled() {
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        boolean locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if ( locationEnabled ) {
            requestLocation();
        } else {
            AppDialogs.showSimpleConfirmDialog(this,FunSDK.TS("TR_GPS_Permission_Denied_Tip"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent,2);
                        }
                    });
        }
    }

    /**
     * Continues the permission chain. On Android 13+ a location grant leads to the
     * NEARBY_WIFI_DEVICES request, and that grant does what a location grant does below 13: AP
     * search if searchByApFlag is set, else the Bluetooth step. Every location or nearby grant
     * also refreshes the dialog's permission button.
     */
    @Override
    public void onPermissionGranted(DeviceInfo result) {
        if (result != null) {
            if (result.permission.equals(Manifest.permission.BLUETOOTH_SCAN) || result.permission.equals(Manifest.permission.BLUETOOTH_CONNECT)){
                if (bluetoothPresenter != null) {
                    if(PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN))
                        bluetoothPresenter.updatePermissionButton(true);
                }
            }else if (result.permission.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)){
                // The multicast receiver and lock are set up only after this permission is
                // granted.
                registerConnectivityReceiver();
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(result.permission)){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){//android 13 需申请NEARBY_WIFI_DEVICES权限
                    requestPermission(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
                }else{
                    if ( searchByApFlag) {
                        Intent intent = new Intent(this, SearchDevApActivity.class);
                        startActivityForResult(intent, 1);
                    }else {
                        openBluetoothOrRequest();
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                        if (bluetoothPresenter != null) {
                            bluetoothPresenter.updatePermissionButton(true);
                        }
                    }
                }else {
                    if (bluetoothPresenter != null) {
                        bluetoothPresenter.updatePermissionButton(true);
                    }
                }
            }else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(result.permission)){
                if ( searchByApFlag) {
                    Intent intent = new Intent(this, SearchDevApActivity.class);
                    startActivityForResult(intent, 1);
                }else {
                    openBluetoothOrRequest();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                        if (bluetoothPresenter != null) {
                            bluetoothPresenter.updatePermissionButton(true);
                        }
                    }
                }else {
                    if (bluetoothPresenter != null) {
                        bluetoothPresenter.updatePermissionButton(true);
                    }
                }
            }

            // Checked after the chain above, so a BLUETOOTH_SCAN grant both updates the dialog
            // button and moves on to opening Bluetooth.
            if (result.permission.equals(Manifest.permission.BLUETOOTH_SCAN)) {
                openBluetoothOrRequest();
            }
        }
    }

    @Override
    public void onPermissionDenied(DeviceInfo result) {

    }

    @Override
    public void onPermissionResult(boolean res, DeviceInfo result) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Routes clicks from the views registered in initViews and setupRecyclers. Retry resets the
     * search area to the searching state and restarts the scan when permissions allow.
     */
    @Override
    public void onViewClick(int id) {
        switch (id){
            case R.id.open_bluetooth_tip://打开蓝牙
                bluetoothPresenter.show();
                bluetoothPresenter.setListener(new BlueToothOpenDialog.BlueToothListener() {
                    @Override
                    public void onOpenClicked() {
                        // 跳转蓝牙设置
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        AddDeviceWithWifiBaseStationActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onSetClicked() {
                        // The permission request from the dialog's set button happens only on
                        // Android 12+ when scan or connect is missing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !(PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)&&PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_CONNECT))){
                            requestPermission(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"),
                                    Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT);
                        }
                    }
                });
                break;
            case R.id.open_wifi_tip://打开wifi
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.iv_add_dev:
                onAddDeviceClicked();
                break;
            case R.id.ll_add_wifi_kit:
                PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putString("DEV_DESC_DATA", "");
                if (addStationDlg != null) {
                    PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type",6);
                    addStationDlg.showDialog(this);
                }
                break;
            case R.id.retry_search://重新搜索
                retrySearchButton.setVisibility(View.GONE);
                radarSearchView.setVisibility(View.VISIBLE);
                searchFailLayout.setVisibility(View.GONE);
                checkLocationAndSearch();

                break;
            default:
                break;
        }
    }


    /**
     * 按系统版本申请定位及蓝牙权限
     */
    public final void requestLocation() {
        // Clears the AP flag so the permission result leads to Bluetooth. Below 12 only location
        // is needed; on exactly API 31 location plus scan and connect; from 32 up the check also
        // includes NEARBY_WIFI_DEVICES, while the request names location, scan and connect. When
        // all are granted it goes straight to openBluetoothOrRequest.
        searchByApFlag = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermission(FunSDK.TS("TR_Location_Permission_Denied_Tip"), Manifest.permission.ACCESS_FINE_LOCATION);
            }else {
                openBluetoothOrRequest();
            }
        }else if ( Build.VERSION.SDK_INT <= 31 ){
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT)) {
                requestPermission(FunSDK.TS("TR_Location_Permission_Denied_Tip"), Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT);
            }else {
                openBluetoothOrRequest();
            }
        }else {
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT)) {
                requestPermission(FunSDK.TS("TR_Location_Permission_Denied_Tip"), Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT);
            } else
                openBluetoothOrRequest();
        }
    }
    /**
     * Starts a scan only when the needed permissions are already granted; it never asks for them,
     * so the lifecycle methods and the refresh task can call it freely.
     */
    public final void checkLocationAndSearch() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                startBleSearch();
            }

        }else {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                startBleSearch();
            }
        }

    }



    /**
     * One tick of the search timer. It runs off the main thread and posts the UI change to the
     * main looper: no found device shows the failed layout, otherwise the result layout stays and
     * another scan starts.
     */
    public class SearchRefreshTask<T> extends ThreadUtils.Task<T> {

        @Override
        public T doInBackground() throws Throwable {
            if (!searchPaused && foundMacs != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (foundMacs.isEmpty()) {
                            setSearchResultLayout(false);
                        }else {
                            setSearchResultLayout(true);
                            checkLocationAndSearch();
                        }
                    }
                });
            }
            return null;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFail(Throwable t) {

        }

        @Override
        public void onSuccess(T t) {
        }
    }
    /**
     * Each scan result travels from the BleCallback through the emitter to the main thread, where
     * it updates foundMacs, devicePojos and the adapter. Each call starts a new scan of
     * bleSearchSeconds.
     */
    public final void startBleSearch() {
        Log.d(BaseActivity.TAG, "searchDevice: startSearchByBlue");
        Observable.create(new ObservableOnSubscribe<XMBleInfo>() {
                    @Override
                    public void subscribe(ObservableEmitter<XMBleInfo> emitter) throws Exception {
                        // 蓝牙搜索
                        BleManagerImpl.getInstance()
                            .setScanDuration((int)(bleSearchSeconds*1000L))
                            .startScan(AddDeviceWithWifiBaseStationActivity.this, new BleCallback() {
                                @Override
                                public void onDeviceFound(XMBleInfo xmBleInfo) {
                                    super.onDeviceFound(xmBleInfo);
                                    Log.d(BaseActivity.TAG, "onBleScanResult() called with: xmBleInfo = [" + xmBleInfo + "]"
                                            + " productId: [" + xmBleInfo.getProductId() + "]"
                                            + " name: [" + xmBleInfo.getName() + "]"
                                            + " mac: [" + xmBleInfo.getMac() + "]");
                                    emitter.onNext(xmBleInfo);
                                }
                            });
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<XMBleInfo>() {
                    @Override
                    public void accept(XMBleInfo xmBleInfo) throws Exception {
                        String macId = xmBleInfo.getMac();
                        if (macId!=null){
                            // A MAC already known as a LAN entry (network type 1) is replaced by a
                            // Bluetooth entry (type 2) in both lists. A MAC already known as
                            // Bluetooth changes nothing, so repeated scans add no duplicates.
                            if (foundMacs.contains(macId)) {//已发现则判断是否需替换为蓝牙设备
                                for (int i = 0; i < devicePojos.size(); i++) {
                                    DevicePojo devicePojo = devicePojos.get(i);
                                    if (StringUtils.contrast(devicePojo.getMac(), macId) && devicePojo.getNetWorkType() == 1) {
                                        devicePojos.remove(devicePojo);
                                        if (bleDeviceAdapter.getData().contains(devicePojo)){
                                            bleDeviceAdapter.getData().remove(devicePojo);
                                        }
                                        DevicePojo bleDevicePojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                        Log.d(BaseActivity.TAG, "accept: devicepojo:" + bleDevicePojo.mac + bleDevicePojo.deviceId);
                                        devicePojos.add(bleDevicePojo);
                                        bleDeviceAdapter.addDevice(bleDevicePojo);
                                        setSearchResultLayout(true);
                                        break;
                                    }
                                }

                            } else {
                                // A new MAC is recorded, shown in the row, added to the popup and
                                // the popup shown, so the popup opens on every newly found device.
                                foundMacs.add(macId);
                                DevicePojo devicePojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
                                Log.d(BaseActivity.TAG, "accept: devicepojo:" + devicePojo.toString());
                                devicePojos.add(devicePojo);
                                bleDeviceAdapter.addDevice(devicePojo);
                                if (addDeviceHelper != null){
                                    addDeviceHelper.addFoundDevice(devicePojo);
                                    addDeviceHelper.show();
                                }
                                setSearchResultLayout(true);
                            }
                        }

                    }
                });
    }

    /**
     * Switches between the searching or result view and the failed view with its retry button; the
     * radar shows in the first case only.
     */
    public final void setSearchResultLayout(boolean isShowResult) {
        if (isShowResult) {
            searchResultLayout.setVisibility(View.VISIBLE);
            radarSearchView.setVisibility(View.VISIBLE);
            searchFailLayout.setVisibility(View.GONE);
            retrySearchButton.setVisibility(View.GONE);
        }else {
            radarSearchView.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
            retrySearchButton.setVisibility(View.VISIBLE);
            searchFailLayout.setVisibility(View.VISIBLE);
        }
    }
    public final void setBluetoothTipVisible(boolean isShow) {
        bluetoothTipItem.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    /**
     * A null catalog or an out-of-range position shows an empty product list instead of failing.
     */
    public final void showMenuProducts(int position) {
        if (deviceTypesMenus != null && position < deviceTypesMenus.size()) {
            productAdapter.setList(deviceTypesMenus.get(position).getDeviceTypes());
        } else {
            productAdapter.setList(new ArrayList<>());
        }
    }

    /**
     * Debounced. It stores add_dev_type 1 and the given dev_type (0 or 6 from the label dispatch)
     * for the Wi-Fi dialog and passes the product id, which may be null.
     */
    public final void startWifiConfig(String pid,int type) {
        if (DeviceUtils.isFastDoubleClick()) {
            return;
        }
        new AnalyticsEvent(TrackEvent.CLICK_WIFI_CONFIG_BUTTON)
                .put("type", type)
                .report();
        if (addWifiDlg != null){
            PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 1);
            PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("dev_type", type);
            addWifiDlg.setPid(pid);
            addWifiDlg.showDialog(this);
        }
    }



    /**
     * Asks the system to enable Bluetooth with request 3, whose result onActivityResult handles.
     * If that intent cannot start, the Bluetooth settings open instead.
     */
    public final void startBluetoothEnableIntent(){
        try {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 3);
        }catch (Exception e){
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Tears down what this screen set up: both receivers (the Bluetooth one under the same login
     * condition used at registration), the multicast lock, the search timer and the Bluetooth
     * manager. It also clears the group device list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("CUR_ADD_PRODUCT_DATA","CUR_ADD_PRODUCT_DATA clear() onDestroy()");
        
        clearCurrentProduct();
        if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver);
        if (blueWifiDataReceiver != null && DataCenter.getInstance().isLoggedIn(this)) unregisterReceiver(blueWifiDataReceiver);
        if (multicastLock != null) multicastLock.release();
        stopSearchTimer();
        BleManagerImpl.getInstance().release();
        DataCenter.getInstance().clearGroupDeviceList();
    }

    /**
     * Cancels any running task first so there is at most one timer; the first tick comes after
     * refreshDelaySeconds and then every refreshPeriodSeconds (12 s each).
     */
    public final void startSearchTimer() {
        stopSearchTimer();
        searchPaused = false;
        ThreadUtils.executeBySingleAtFixRate(searchRefreshTask = new SearchRefreshTask<>(), refreshDelaySeconds, refreshPeriodSeconds, TimeUnit.SECONDS);
    }
    /**
     * Sets the pause flag before cancelling so a tick already running skips its UI update.
     */
    public final void stopSearchTimer() {
        searchPaused = true;
        if (searchRefreshTask != null) {
            ThreadUtils.cancel(searchRefreshTask);
            searchRefreshTask = null;
        }
    }

    /**
     * When Bluetooth is off, a dialog offers to open it, asking on Android 12+ for
     * BLUETOOTH_CONNECT and below for BLUETOOTH before the enable prompt. When it is on and the
     * user is logged in, scanning and the timer start.
     */
    public final void openBluetoothOrRequest() {
        if (!isBluetoothEnabled()){
            AppDialogs.showCenteredDialog(this,
                    FunSDK.TS("tips"),
                    FunSDK.TS("TR_Ble_Open_Tips"),
                    FunSDK.TS("open"),
                    FunSDK.TS("cancel"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int targetSdkVersion = Build.VERSION.SDK_INT;
                            boolean isGreaterThan12 = targetSdkVersion >= Build.VERSION_CODES.S;
                            // 检查蓝牙权限
                            if (!PermissionUtils.isGranted(isGreaterThan12 ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH)) {
                                // 申请蓝牙权限
                                PermissionUtils.permission(isGreaterThan12 ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH)
                                        .callback(new PermissionUtils.FullCallback() {
                                    @Override
                                    public void onGranted(List<String> permissionsGranted) {
                                        startBluetoothEnableIntent();
                                    }
                                    @Override
                                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                    }
                                }).request();
                            }else {
                                startBluetoothEnableIntent();
                            }
                        }
                    },
                    null);
        }else {
            if (DataCenter.getInstance().isLoggedIn(this)){
                startBleSearch();
                startSearchTimer();
            }
        }
    }
    /**
     * Rechecks the tip rows each time the screen returns, because the user may have changed Wi-Fi
     * or Bluetooth in settings, then restarts scanning for logged-in users.
     */
    @Override
    public void onResume() {
        radarSearchView.setSearching(true);
        refreshPermissionViews();
        if (DataCenter.getInstance().isLoggedIn(this)) {
            checkLocationAndSearch();
            startSearchTimer();
        }
        if (bluetoothPresenter != null) {
            bluetoothPresenter.dismissPopup();
        }
        super.onResume();
    }

    /**
     * Stops the timer so no refresh runs while the screen is hidden; onRestart and onResume start
     * it again.
     */
    @Override
    public void onStop() {
        radarSearchView.setSearching(false);
        //停止搜索
        stopSearchTimer();
        super.onStop();
    }

    /**
     * Both onRestart and onResume start the timer on return; startSearchTimer cancels the previous
     * one, so only a single timer remains.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        radarSearchView.setSearching(true);
        if (DataCenter.getInstance().isLoggedIn(this)) {
            //检查定位权限
            checkLocationAndSearch();
            startSearchTimer();
        }

        Log.e("zx===", "onRestart: 我重新开始了搜索局域网设备");
    }

    /**
     * Product picked from the catalog, shared statically so logProductAddSuccess can read it from
     * elsewhere. It is cleared on create and destroy, when the bottom sheet opens, and when a
     * found device is chosen.
     */
    public static DeviceTypesResp currentProduct;
    public static void clearCurrentProduct() {
        currentProduct = null;
        Log.d("CUR_ADD_PRODUCT_DATA","CUR_ADD_PRODUCT_DATA clear()");
    }

    // 添加设备成功埋点
    public static void logProductAddSuccess(Context context, String id) {
        // The success event fires only when a catalog product is still remembered, so adds started
        // from other entry points are not credited to a product.
        if (currentProduct != null) {
            new AnalyticsEvent(TrackEvent.CLICK_ADD_DEVICE_FROM_PRODUCT_SUCCESS)
                    .put("productName", currentProduct.getDeviceTypeName())
                    .put("pid", currentProduct.getPid())
                    .put("devId", id)
                    .report();
            Log.d("CUR_ADD_PRODUCT_DATA","productName=" + currentProduct.getDeviceTypeName());
        }
    }

    /**
     * Returns minutes west of UTC. For UTC+8 (28800000 ms) the result is -480, and for UTC+5:30
     * it is -330. Daylight saving time is not included.
     */
    private int getTimezoneOffsetMinutes() {
        // Only ZONE_OFFSET is read, not DST_OFFSET, so during daylight saving the value stays at
        // the standard offset.
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        return -(cal.get(Calendar.ZONE_OFFSET) / 60 / 1000);
    }

    /**
     * Sends two config writes to the newly added device, time zone first and then the phone's
     * current local time, each with an 8-second timeout.
     */
    public final void syncDeviceTime(String devId){
        SDK_TimeZone sdk_TimeZone = new SDK_TimeZone();
        // The device field takes minutes west of UTC, so a phone at UTC+8 sends -480.
        sdk_TimeZone.st_0_minuteswest = getTimezoneOffsetMinutes();


        FunSDK.DevSetConfig(getFunSdkId(),
                devId,
                ECONFIG.CFG_TIME_ZONE,
                ByteUtils.objToBytes(sdk_TimeZone),-1, 8 * 1000, 0);

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        Date date = cal.getTime();
        SDK_SYSTEM_TIME sdk_SYSTEM_TIME = new SDK_SYSTEM_TIME();
        // Date's getters count years from 1900 and months from 0, so the offsets turn them into
        // the calendar year and months 1 to 12; day of week stays 0 for Sunday to 6 for Saturday.
        sdk_SYSTEM_TIME.st_0_year = date.getYear() + 1900;
        sdk_SYSTEM_TIME.st_1_month = date.getMonth() + 1;
        sdk_SYSTEM_TIME.st_2_day = date.getDate();
        sdk_SYSTEM_TIME.st_3_wday = date.getDay();
        sdk_SYSTEM_TIME.st_4_hour = date.getHours();
        sdk_SYSTEM_TIME.st_5_minute = date.getMinutes();
        sdk_SYSTEM_TIME.st_6_second = date.getSeconds();

        FunSDK.DevSetConfig(
                getFunSdkId(),
                devId,
                ECONFIG.SYS_TIME,
                ByteUtils.objToBytes(sdk_SYSTEM_TIME),-1, 8 * 1000, 0);
    }

}
