/*
 * Shows the Bluetooth devices passed in by the intent, refreshed over EventBus, and adds a device
 * picked from the LAN list to the user's system. A Bluetooth pick only hands the device on to
 * RouteSettingActivity. A LAN pick builds deviceInfo and starts a chain of FunSDK requests, and
 * every reply comes back through OnFunSDKResult, told apart by message.what and, for config
 * replies, by the config name in ex.str. In its longest form the chain runs GetRandomUser,
 * SystemFunction, General.AppBindFlag, SystemInfo, ChangeRandomUser and then SysAddDevice, whose
 * result registers the device and syncs its clock. The steps share the fields deviceInfo,
 * devUserName/devPassword, adminToken, tokenJson and newUserName/newPassword, so one device is
 * handled at a time and startLanAddDevice must run before any handler reads deviceInfo.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.jalsazo.DeviceLoginManager;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import bytes.ByteUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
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
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.BluetoothDeviceSearchMessageEvent;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.AppDialogs;

import app.device.dialog.WifiConfigDialog;

import app.AppContext;

import app.errors.ErrorManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import common.DeviceUtils;
import common.PreferenceHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import alarm.push.StateListener;

import loading.LoadingDialog;

import org.apache.commons.lang3.RandomStringUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import app.util.AccountInfo;
import app.util.NetworkUtils;

public class SearchDeviceByBleActivity extends BaseActivity implements StateListener {

    public XTitleBar titleBar;
    public RecyclerView bleDevRecycler;
    public RecyclerView lanDevRecycler;
    public AddDeviceAdapter bleAdapter;
    public AddDeviceAdapter lanAdapter;
    public List<DevicePojo> dataList;
    public LinearLayout lanSearchLayout;
    public LinearLayout bleSearchLayout;
    /**
     * Both lists are filled and cleared in place by initData and refreshDeviceList, so they stay
     * the same objects that were handed to the adapters. Only entries whose getNetWorkType() is 2
     * go into bleDevices, and no code here adds to lanDevices.
     */
    public List<DevicePojo> bleDevices = new ArrayList<>();
    public List<DevicePojo> lanDevices = new ArrayList<>();
    public String devUserName; //设备的用户名
    public SDBDeviceInfo deviceInfo;
    public String devPassword; //设备的密码
    public LoadingDialog loadingDialog;

    public int funSdkId; //FUNSDK的ID
    /**
     * Shared parser for every config reply: getDataObj parses into it and getObj returns that last
     * result, so getObj must be read right after the matching getDataObj call.
     */
    public HandleConfigData<Object> handleConfigData;
    public String deviceName; //设备名称
    public String wifiSsid; //手机当前WiFi名称
    public String adminToken; //添加到系统需要的Token
    /**
     * Collects the AdminToken entry that later goes to SysAddDevice as its token argument; it
     * stays on the activity, so a token put here by one step is still sent by later steps.
     */
    public JSONObject tokenJson = new JSONObject();
    /**
     * Set to true when the credentials fail during the SystemFunction query and to false when they
     * fail during the NetWork.Wifi query.
     */
    public boolean isReLogin = false;
    /**
     * Empty until the first successful SystemInfo reply that comes with a token. After that, a
     * later SystemInfo reply goes straight to addDeviceToSystem instead of generating a new
     * account.
     */
    public String newUserName;
    public String newPassword;
    /**
     * Three states: null when GetRandomUser did not report AutoChangeRandomAcc, otherwise the
     * device's answer. ChangeRandomUser is sent only when this is exactly true.
     */
    public Boolean supportAutoChangeRandomAcc;
    public boolean isFromAddBluetoothDevice = false;
    public AccountInfo accountInfo;

    /**
     * Entry point of the LAN add flow. It resets deviceInfo to the picked device with login name
     * "admin" and an empty password. The GetRandomUser reply then arrives as message 5150 and may
     * replace those credentials.
     */
    public final void startLanAddDevice(DevicePojo devicePojo) {
        getHelper().show();
        new AnalyticsEvent(TrackEvent.START_LAN_ADD).send();
        deviceInfo = new SDBDeviceInfo();
        deviceName = devicePojo.deviceName;
        ByteUtils.setString(deviceInfo.st_0_Devmac, devicePojo.deviceId);
        ByteUtils.setString(deviceInfo.st_1_Devname, devicePojo.deviceName);
        ByteUtils.setString(deviceInfo.st_4_loginName, "admin");
        ByteUtils.setString(deviceInfo.st_5_loginPsw, "");
        deviceInfo.st_6_nDMZTcpPort = 34567;
        deviceInfo.isOnline = true;

        //获取登录的用户名密码
        FunSDK.DevConfigJsonNotLogin(getFunSdkId(), devicePojo.deviceId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);

    }


    /**
     * Sends the final add request. The pid is attached as "pid=<pid>" only when the app account is
     * logged in and a pid was saved earlier from SystemInfo, so a missing pid sends empty data.
     */
    public final void addDeviceToSystem() {
        String token = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
        String pid = DeviceUtils.getDevicePid(this, deviceInfo.getSN());
        String data = "";
        if (DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(pid)) {
            data += "pid=" + pid;
        }
        // Whether the token argument is sent depends on the local encryption token, yet the value
        // sent is the whole of tokenJson, which earlier steps may have filled.
        FunSDK.SysAddDevice(this.getFunSdkId(), ByteUtils.structToBytes(deviceInfo), data, StringUtils.isStringNULL(token) ? "" : tokenJson.toJSONString(), 0);
    }

    /**
     * Reads the intent extras and builds both adapters. It needs bindViews to have run first
     * because it sets visibility on the layouts and adapters on the recyclers.
     */
    public final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            dataList = (List<DevicePojo>) intent.getSerializableExtra("dataList");
            isFromAddBluetoothDevice = intent.getBooleanExtra("isFromAddBluetoothDevice", false);
        }

        // Filters dataList down to Bluetooth entries. A list with none of type 2 hides the
        // Bluetooth section, and the LAN section is hidden whenever lanDevices is empty.
        for (DevicePojo pojo : dataList) {
            if (pojo.getNetWorkType() == 2) {
                bleDevices.add(pojo);
            }
        }
        if (lanDevices.size() == 0) {
            lanSearchLayout.setVisibility(View.GONE);
        }
        if (bleDevices.size() == 0) {
            bleSearchLayout.setVisibility(View.GONE);
        } else {
            bleSearchLayout.setVisibility(View.VISIBLE);
        }
        bleAdapter = new AddDeviceAdapter(this, bleDevices, true);
        lanAdapter = new AddDeviceAdapter(this, lanDevices, false);
        bleDevRecycler.setAdapter(bleAdapter);
        lanDevRecycler.setAdapter(lanAdapter);

        loadingDialog = LoadingDialog.getInstance(this);
        funSdkId = getFunSdkId();
        handleConfigData = new HandleConfigData<Object>();
        AccountInfo mAccountInfo = AccountInfo.getInstance(this);
        accountInfo = mAccountInfo;
        // Keeps the phone's current SSID in formatted form. After a successful add it is compared
        // with the device's NetWork.Wifi SSID.
        wifiSsid = DeviceUtils.formatSsid(mAccountInfo.getSsid());


    }

    /**
     * Must run after initData, because both adapters are created there and setListener is called
     * on them.
     */
    public final void setListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        lanAdapter.setListener(new AddDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DevicePojo devicePojo) {
                //LAN设备添加
                startLanAddDevice(devicePojo);
            }
        });
        // A Bluetooth pick never enters the FunSDK chain here. It passes the device on with isBle
        // set to true and logs the click.
        bleAdapter.setListener(new AddDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DevicePojo devicePojo) {
                Intent intent = new Intent(SearchDeviceByBleActivity.this, RouteSettingActivity.class);
                intent.putExtra("devicePojo", devicePojo);
                intent.putExtra("isBle", true);
                startActivity(intent);
                new AnalyticsEvent(TrackEvent.CLICK_BLUE_DEV_DEV_LIST).send();
            }
        });
    }

    public final void bindViews() {
        titleBar = findViewById(R.id.xtb_add_dev);
        bleDevRecycler = findViewById(R.id.recycle_blue_dev);
        lanDevRecycler = findViewById(R.id.recycle_lan_dev);
        lanSearchLayout = findViewById(R.id.lan_search_dev_lay);
        bleSearchLayout = findViewById(R.id.ble_search_dev_lay);
    }

    /**
     * Single callback for every FunSDK reply. message.arg1 below zero is an error code. For config
     * replies ex.str names the config and ex.pData holds the reply bytes. The method always
     * returns 0.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent ex) {
        //对逻辑包的返回数据进行解析
        switch (message.what) {
            //局域网的添加结果
            case 5004: {
                // Message 5004 is the result of SysAddDevice. deviceInfo still holds the device
                // that startLanAddDevice set up.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String deviceId = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                if (message.arg1 < 0) {
                    new AnalyticsEvent(TrackEvent.LAN_SYS_ADD_DEV_FAILED).put("error_code_str", "" + message.arg1).send();
                    // For these two error codes a MessageEvent of type 1 with the device id is
                    // posted before the usual error handling.
                    if (message.arg1 == -604101 || message.arg1 == -99992) {
                        EventBus.getDefault().post(new MessageEvent(1, deviceId));
                    }
                    ErrorManager.getInstance().handleError(message.what, message.arg1, ex.str, false);
                    return 0;
                }
                // When the MAC is already in DataCenter, the device is not added a second time and
                // the user sees the already-exists dialog instead.
                if (!DataCenter.getInstance().hasDeviceMac(deviceId)) { //是否已经添加过
                    new AnalyticsEvent(TrackEvent.LAN_SYS_ADD_DEV_SUCCESS).put("devType", deviceInfo.st_7_nType).put("devId", deviceId).send();

                    Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                    DataCenter.getInstance().getDeviceList().add(deviceInfo);
                    // Runs only for a newly added device. The clock sync, ability query and type-5
                    // MessageEvent all happen before any navigation.
                    syncDeviceTime(deviceId);
                    DeviceLoginManager.getInstance().queryAbility(deviceId);
                    EventBus.getDefault().post(new MessageEvent(5, deviceId, deviceInfo.st_7_nType));

                    //名称匹配 bullet_ 且有网络时查询设备WiFi信息
                    if (AccountInfo.startsWith(deviceName, "bullet_") && NetworkUtils.getNetType(this) != 0 && !AccountInfo.isInvalidSsid(wifiSsid)) {
                        //查询设备WiFi信息, 用于判断设备WiFi名和手机WiFi是否一致
                        FunSDK.DevGetConfigByJson(funSdkId, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
                    } else {
                        //直接跳回首页
                        startPage(MainActivity.class);
                    }
                } else {
                    //已存在显示已存在, 不添加到系统
                    AppDialogs.showFeedbackDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                }
                break;
            }

            // Message 5128 carries config read replies. Each branch below handles one config name,
            // and each can start the next request in the chain.
            case 5128:
                if ("NetWork.Wifi".equals(ex.str)) {
                    switch (message.arg1) {
                        // Credential failures on the WiFi query leave isReLogin false and open the
                        // login dialog for the stored copy of the device, looked up by MAC. Type 2
                        // asks for the password, and the flow stops here.
                        case -11301: //设备用户名为空
                        case -11318: { //设备用户名不合法
                            isReLogin = false;
                            String devMac = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devMac);
                            AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), dev, message.what, FunSDK.TS("input_device_psd"), 2, true, SearchDeviceByBleActivity.this, true);
                            return 0;
                        }
                        case -11302: { // 密码错误
                            isReLogin = false;
                            String devMac = ByteUtils.bytesToString(deviceInfo.st_0_Devmac);
                            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(devMac);
                            AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), dev, message.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true, SearchDeviceByBleActivity.this, true);
                            return 0;
                        }
                        default:
                            break;
                    }
                    // Any other error is reported and the user stays on this page, with no
                    // navigation to the main page.
                    if (message.arg1 < 0) {
                        ErrorManager.getInstance().handleError(message.what, message.arg1, ex.str, false);
                        return 0;
                    }
                    if (ex.pData != null && handleConfigData.getDataObj(ByteUtils.bytesToString(ex.pData), NetWorkWiFiBean.class)) {
                        NetWorkWiFiBean wiFiBean = (NetWorkWiFiBean) handleConfigData.getObj();
                        if (wiFiBean != null) {

                            // The device's WiFi settings are stored in DataCenter before the SSID
                            // check, so they are kept even when the SSIDs differ.
                            DataCenter.getInstance().setNetWorkWiFiBean(wiFiBean);

                            Log.d("rroe", wifiSsid + "///" + wiFiBean.getSsid());
                            // WiFI名和手机WIFI不一致
                            if (!wifiSsid.equals(wiFiBean.getSsid())) {
                                // SSID mismatch: a WiFi config dialog is shown for this device and
                                // the user stays here. Matching or unparsable data falls through
                                // to the main page.
                                new WifiConfigDialog(this, accountInfo, wifiSsid, ByteUtils.bytesToString(deviceInfo.st_0_Devmac)).showDialog();
                                return 0;
                            }
                        }
                    }
                    //直接跳回首页
                    startPage(MainActivity.class);
                } else if ("SystemFunction".equals(ex.str)) {
                    // Reply to the SystemFunction capability query. Here the dialogs get this
                    // activity's own deviceInfo rather than the DataCenter copy, and isReLogin is
                    // set to true.
                    switch (message.arg1) {
                        case -11301:
                        case -11318:
                            isReLogin = true;
                            AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), this.deviceInfo, message.what, FunSDK.TS("input_device_psd"), 2, true, SearchDeviceByBleActivity.this, true);
                            break;
                        case -11302: // 密码错误
                            isReLogin = true;
                            AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), this.deviceInfo, message.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true, SearchDeviceByBleActivity.this, true);
                            break;
                        default:
                            // Every code other than the three credential errors, success or
                            // failure, lands here. adminToken is refreshed from the local
                            // encryption token and goes into tokenJson only when it is non-empty.
                            if (!StringUtils.isStringNULL(adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                                tokenJson.put("AdminToken", adminToken);
                            }
                            if (ex.pData != null && handleConfigData.getDataObj(ByteUtils.bytesToString(ex.pData), SystemFunctionBean.class)) {
                                SystemFunctionBean bean = (SystemFunctionBean) handleConfigData.getObj();
                                // Devices that report SupportAppBindFlag take the extra
                                // General.AppBindFlag step. The break stops SystemInfo or the add
                                // from being requested twice.
                                if (bean != null && bean.OtherFunction.SupportAppBindFlag) {
                                    //查询设备的绑定标记
                                    FunSDK.DevGetConfigByJson(funSdkId, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                                    break;
                                }
                            }
                            // Known device credentials lead to SystemInfo. Without them the device
                            // is added right away, with tokenJson sent only when adminToken is
                            // non-empty.
                            if (!TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword)) {
                                FunSDK.DevGetConfigByJson(funSdkId, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                            } else {
                                FunSDK.SysAddDevice(funSdkId, ByteUtils.structToBytes(deviceInfo), "", StringUtils.isStringNULL(adminToken) ? "" : tokenJson.toJSONString(), 0);
                            }
                            break;
                    }
                } else if ("General.AppBindFlag".equals(ex.str)) {
                    DevAppBindFlagBean bean;
                    // The assignment inside the condition works only because getObj is read right
                    // after getDataObj succeeds. A failed parse, a null bean or an already-bound
                    // flag all take the else path.
                    if (ex.pData != null && handleConfigData.getDataObj(ByteUtils.bytesToString(ex.pData), DevAppBindFlagBean.class)
                            && (bean = (DevAppBindFlagBean) handleConfigData.getObj()) != null && !bean.isBeBinded()) {
                        //设备未设置绑定标记, 设置标记
                        bean.setBeBinded(true);
                        // Writes the flag back with bound set to true and then asks MpsClient to
                        // unlink all accounts from the device.
                        FunSDK.DevSetConfigByJson(funSdkId, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean), -1, 8000, 0);
                        //同时解绑所有帐号
                        MpsClient.UnlinkAllAccountsOfDev(funSdkId, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), 0);
                    } else {
                        // Same next step as the SystemFunction fallback: SystemInfo when
                        // credentials are known, otherwise a direct add.
                        if (!TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword)) {
                            FunSDK.DevGetConfigByJson(funSdkId, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            FunSDK.SysAddDevice(funSdkId, ByteUtils.structToBytes(deviceInfo), "", StringUtils.isStringNULL(adminToken) ? "" : tokenJson.toJSONString(), 0);
                        }
                    }
                } else if ("SystemInfo".equals(ex.str)) {
                    // SystemInfo reply. The loading dialog is closed first, so it does not stay on
                    // screen after an error.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (message.arg1 < 0) {
                        ErrorManager.getInstance().handleError(message.what, message.arg1, ex.str, false);
                        return 0;
                    }
                    // Reads the token again because it may have changed since SystemFunction. Its
                    // emptiness then decides between setting a password and adding directly.
                    if (!StringUtils.isStringNULL(adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                        tokenJson.put("AdminToken", adminToken);
                    }

                    if (ex.pData != null && handleConfigData.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                        SystemInfoBean bean = (SystemInfoBean) handleConfigData.getObj();
                        if (!TextUtils.isEmpty(bean.getPid())) {
                            //存在PID  这是PID 注意判空
                            DeviceUtils.saveDevicePid(this, deviceInfo.getSN(), bean.getPid());
                        }
                        //把获取到的设备信息设置好
                        DataCenter.getInstance().setDeviceStateWithInfo(bean.getSerialNo(), bean, message.arg2);

                        // Looked up by serial number after setDeviceStateWithInfo, to find out
                        // whether the device is already in DataCenter.
                        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN());
                        {
                            PreferenceHelper.getInstance(this).putString("device_hardware" + bean.getSerialNo(), bean.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + bean.getSerialNo(), bean.getSoftWareVersion());
                            Intent intent = null;
                            // No token: the device is added to DataCenter first if it is not there
                            // yet, and the user goes to SetDevPsdActivity. There the login name
                            // field shows only when both device credentials were recovered.
                            if (DeviceUtils.isStringEmpty(adminToken)) {
                                if (dev == null) {
                                    //预先添加设备
                                    DataCenter.getInstance().addDevice(deviceInfo);
                                }
                                intent = new Intent(this, SetDevPsdActivity.class);
                                intent.putExtra("isShowLoginNameEt", (!TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword))); //用户名和密码都存在时显示登录名
                                intent.putExtra("devId", ByteUtils.bytesToString(deviceInfo.st_0_Devmac));
                                startActivity(intent);
                            } else {
                                //Token 存在就直接添加
                                //需要改账号
                                if (TextUtils.isEmpty(newUserName)) {
                                    //创建新用户
                                    newUserName = RandomStringUtils.randomAlphanumeric(8);
                                    //创建随机密码
                                    newPassword = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
                                    // Runs only once per activity. It creates an 8-character
                                    // alphanumeric user name and a 16-character alphanumeric
                                    // password from SecureRandom, then builds a ChangeRandomUser
                                    // request that names the current local login, or "admin" when
                                    // it is empty.
                                    final String oldName = FunSDK.DevGetLocalUserName(deviceInfo.getSN());

                                    //下达修改随机帐号的命令
                                    org.json.JSONObject sendJson = new org.json.JSONObject();
                                    try {
                                        org.json.JSONObject randomAccount = new org.json.JSONObject();
                                        randomAccount.put("RandomName", TextUtils.isEmpty(oldName) ? "admin" : oldName);
                                        randomAccount.put("RandomPwd", FunSDK.DevGetLocalPwd(deviceInfo.getSN()));
                                        randomAccount.put("NewName", newUserName);
                                        randomAccount.put("NewPwd", newPassword);
                                        sendJson.put("ChangeRandomUser", randomAccount);
                                        sendJson.put("Name", "ChangeRandomUser");
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    LoadingDialog.getInstance(this).show();
                                    // The request goes out only when the device reported
                                    // AutoChangeRandomAcc as true. In every other case the device
                                    // is added with its current account, although newUserName is
                                    // already filled in.
                                    if (supportAutoChangeRandomAcc != null && supportAutoChangeRandomAcc) {
                                        FunSDK.DevConfigJsonNotLoginPtl(getFunSdkId(), deviceInfo.getSN(), "ChangeRandomUser", sendJson.toString(), 1660, -1, 0, 15000, 0, 0);
                                    } else {
                                        addDeviceToSystem();
                                    }
                                } else {
                                    // Reached on a later SystemInfo reply, for example after
                                    // ChangeRandomUser returned no token, so the device is added
                                    // instead of generating another account.
                                    addDeviceToSystem();
                                }

                            }
                        }
                    }
                }
                break;

            case 5150: {
                // Message 5150 carries replies to the not-logged-in JSON requests. reply holds the
                // raw payload and ex.str names the command.
                String reply = ByteUtils.bytesToString(ex.pData);
                Log.e("jdoe", "DEV_CONFIG_JSON_NOT_LOGIN str:" + ex.str);
                if (StringUtils.contrast(ex.str, "ChangeRandomUser")) {
                    // If the account change fails, the add still goes ahead with whatever
                    // tokenJson already holds.
                    if (message.arg1 < 0) {
                        addDeviceToSystem();

                    } else {
                        JSONObject json = com.alibaba.fastjson.JSON.parseObject(reply);
                        String token = null;
                        // When the device returns AdminToken, it is stored locally and under
                        // "AdminToken" in tokenJson before the add, so the system add carries the new
                        // token.
                        if (json.containsKey("AdminToken")) {
                            token = json.getString("AdminToken");
                        }
                        if (token != null) {
                            // 保存设备返回的新Token, 使用新用户名密码添加设备
                            adminToken = token;
                            tokenJson.put("AdminToken", token);
                            DeviceUtils.saveLoginInfo(deviceInfo.getSN(), newUserName, newPassword);
                            FunSDK.DevLogout(getFunSdkId(), deviceInfo.getSN(), 0);
                            FunSDK.DevSetLocalEncToken(deviceInfo.getSN(), token);
                            Log.e("SDK_LOG", "ChangeRandomUser jsonToken received");
                            addDeviceToSystem();

                        } else {
                            // No token came back: the new login is saved, falling back to "admin"
                            // for the name, and SystemInfo is requested again. Because newUserName
                            // is now set, that reply goes straight to addDeviceToSystem when a
                            // token exists.
                            DeviceUtils.saveLoginInfo(deviceInfo.getSN(), !TextUtils.isEmpty(newUserName) ? newUserName : "admin", newPassword);
                            FunSDK.DevLogout(getFunSdkId(), deviceInfo.getSN(), 0);
                            FunSDK.DevGetConfigByJson(funSdkId, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        }
                    }
                } else if (StringUtils.contrast(ex.str, "GetRandomUser")) {

                    // An empty reply skips parsing and keeps the "admin" login with the empty
                    // password set in startLanAddDevice.
                    if (!DeviceUtils.isStringEmpty(reply)) {
                        //创建JSON对象
                        try {
                            JSONObject json = com.alibaba.fastjson.JSON.parseObject(reply);
                            if (json != null) {
                                JSONObject getRanJSON = json.getJSONObject("GetRandomUser");
                                if (getRanJSON != null) {
                                    String info = getRanJSON.getString("Info");
                                    // The device's AutoChangeRandomAcc answer is also saved under
                                    // "support_AutoChangeRandomAcc" plus the serial number,
                                    // whenever the device reported one.
                                    if ((supportAutoChangeRandomAcc = getRanJSON.getBoolean("AutoChangeRandomAcc")) != null) {
                                        //设备是否支持随机修改用户名密码
                                        PreferenceHelper.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + deviceInfo.getSN(), supportAutoChangeRandomAcc);
                                    }
                                    // FunSDK decodes Info for this serial number, and PasswordBean
                                    // then splits out the user and password. They are saved, and
                                    // the device logged out, only when both are non-empty.
                                    String infoStr = FunSDK.DecDevRandomUserInfo(deviceInfo.getSN(), info);
                                    if (!DeviceUtils.isStringEmpty(infoStr)) {
                                        PasswordBean code = PasswordBean.decEncode(infoStr);
                                        if (code != null) {
                                            devUserName = code.getUser();
                                            devPassword = code.getPwd();
                                        }

                                        if (!TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword)) {
                                            DeviceUtils.saveLoginInfo(deviceInfo.getSN(), devUserName, devPassword);
                                            FunSDK.DevLogout(getFunSdkId(), deviceInfo.getSN(), 0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged, and the flow still goes on to the
                            // branch below with whatever credentials were set before the failure.
                            e.printStackTrace();
                        }
                    }


                    // This step goes through SystemFunction when the app account is logged in or
                    // when the device handed back both a user name and a password. Otherwise the
                    // device is added directly, with tokenJson as extra data.
                    if (DataCenter.getInstance().isLoggedIn(this) || !TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword)) {
                        FunSDK.DevGetConfigByJson(funSdkId, deviceInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
                    } else {
                        FunSDK.SysAddDevice(funSdkId, ByteUtils.structToBytes(deviceInfo), "", StringUtils.isStringNULL(adminToken) ? "" : tokenJson.toJSONString(), 0);
                    }
                }
                break;
            }

            // Message 6001 resumes the chain the same way as the SystemFunction fallback:
            // SystemInfo when credentials are known, otherwise a direct add.
            case 6001:
                if (!TextUtils.isEmpty(devUserName) && !TextUtils.isEmpty(devPassword)) {
                    FunSDK.DevGetConfigByJson(funSdkId, ByteUtils.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                } else {
                    FunSDK.SysAddDevice(funSdkId, ByteUtils.structToBytes(deviceInfo), "", StringUtils.isStringNULL(adminToken) ? "" : tokenJson.toJSONString(), 0);
                }
                break;

            default:
                break;
        }
        return 0;
    }

    /**
     * 同步设备时间
     */
    public final void syncDeviceTime(String deviceId) {
        // Writes the time zone first and then the local date and time. Both writes use the handle
        // from FunSDK.RegUser(this) instead of funSdkId.
        SDK_TimeZone timeZone = new SDK_TimeZone();
        timeZone.st_0_minuteswest = getDevTimeZoneOffset();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), deviceId, ECONFIG.CFG_TIME_ZONE,
                ByteUtils.structToBytes(timeZone), -1, 8000, 0);

        Date date = Calendar.getInstance(Locale.getDefault()).getTime();
        SDK_SYSTEM_TIME systemTime = new SDK_SYSTEM_TIME();
        // java.util.Date counts years from 1900 and months from 0, so 2024 is stored as 124 + 1900
        // and March as 2 + 1 = 3. getDay gives 0 for Sunday through 6 for Saturday.
        systemTime.st_0_year = date.getYear() + 1900;
        systemTime.st_1_month = date.getMonth() + 1;
        systemTime.st_2_day = date.getDate();
        systemTime.st_3_wday = date.getDay();
        systemTime.st_4_hour = date.getHours();
        systemTime.st_5_minute = date.getMinutes();
        systemTime.st_6_second = date.getSeconds();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), deviceId, ECONFIG.SYS_TIME,
                ByteUtils.structToBytes(systemTime), -1, 8000, 0);
    }

    /**
     * 获取设备GMT时区偏移(分钟)
     */
    private int getDevTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int offset = calendar.get(Calendar.ZONE_OFFSET);
        // ZONE_OFFSET is the raw offset in milliseconds and leaves out daylight saving. Dividing
        // by 60,000 gives minutes, so UTC+8 (28,800,000 ms) gives 480 and UTC+5:30
        // (19,800,000 ms) gives 330.
        int min = offset / 60 / 1000;
        // The sign is flipped to give minutes west of UTC, so UTC+8 returns -480 and UTC-5
        // (-18,000,000 ms) returns 300.
        return -min;
    }

    /**
     * Runs on each Bluetooth search event. It refilters the new list exactly as initData does, but
     * only bleAdapter is told to redraw.
     */
    public final void refreshDeviceList(List<DevicePojo> devicePojos) {
        bleDevices.clear();
        lanDevices.clear();
        for (DevicePojo pojo : devicePojos) {
            if (pojo.getNetWorkType() == 2) {
                bleDevices.add(pojo);
            }
        }
        if (lanDevices.size() == 0) {
            lanSearchLayout.setVisibility(View.GONE);
        }
        if (bleDevices.size() == 0) {
            bleSearchLayout.setVisibility(View.GONE);
        } else {
            bleSearchLayout.setVisibility(View.VISIBLE);
        }
        bleAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews(Bundle bundle) {
        // The order matters: views are bound before initData uses them, and listeners are attached
        // after initData creates the adapters.
        setContentView(R.layout.activity_add_device_by_bluetooth);
        bindViews();
        initData();
        setListeners();
        // Only screens opened from the Bluetooth add flow listen for search updates, and onDestroy
        // unregisters under the same condition so the register and unregister calls stay paired.
        if (isFromAddBluetoothDevice) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onPageEvent(int action) {

    }

    @Override
    public void onStatusChanged(int stateNum) {
        Log.d(TAG, "onSendMsg: ");
        // StateListener callback. It starts the chain again from the SystemFunction query for the
        // current deviceInfo, so startLanAddDevice must have run first.
        FunSDK.DevGetConfigByJson(getFunSdkId(), deviceInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * Delivered on the main thread, so the lists and views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothDeviceSearchMessageEvent(BluetoothDeviceSearchMessageEvent message) {
        if (null != message) {
            refreshDeviceList(message.getDevicePojoList());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isFromAddBluetoothDevice) {
            EventBus.getDefault().unregister(this);
        }
    }

}
