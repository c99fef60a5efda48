/*
 * Finds devices on the local network, lists them, and adds the one the user taps through a chain
 * of SDK requests whose replies all arrive in OnFunSDKResult. In that method, message.what and,
 * for config replies, msgContent.str pick a branch, and each branch issues the next request. A tap
 * starts with GetRandomUser. The chain may then pass through SystemFunction, General.AppBindFlag,
 * SystemInfo and ChangeRandomUser before SysAddDevice, depending on the credentials and token
 * found. After a successful add, the device's time is set, and it may be checked against the
 * phone's Wi-Fi. The chain keeps its state in fields: selectedDevice, the decrypted and random
 * credentials, adminToken/jsonToken and inSystemFunctionStep. onItemClick resets most of them so
 * each attempt starts clean.
 */
package com.sydevia.activity.adddevice;

import app.ui.adapter.SearchDeviceAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorManager;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import app.jalsazo.DeviceLoginManager;

import app.device.dialog.WifiConfigDialog;

import app.util.NetworkUtils;

import app.util.AccountInfo;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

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
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.MyListView;

import bytes.ByteUtils;

import common.DeviceUtils;
import common.PreferenceHelper;

import executor.TaskExecutor;

import app.AppContext;

import loading.LoadingDialog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

/**
 * Registers itself as the pull-to-refresh listener, the row-click listener and the StateListener
 * handed to the password dialogs, whose onStatusChanged resumes the add chain.
 */
public class SearchDevActivity extends BaseActivity implements
        MyListView.RefreshListener, AdapterView.OnItemClickListener, StateListener {

    public SearchDeviceAdapter deviceAdapter;
    public MyListView deviceListView;
    public Button cancelButton;
    public XTitleBar titleBar;
    /**
     * Same list the adapter shows, so a clicked row position is used directly as an index here;
     * search results are merged into it.
     */
    public List<SDK_CONFIG_NET_COMMON_V2> devices;
    /**
     * SDK user handle from FunSDK.RegUser in initSearch; most device requests pass it, while
     * addDevice, DevLogout and ChangeRandomUser pass getFunSdkId() instead.
     */
    public int userId;
    /**
     * One parser shared by every config branch; getObj() returns whatever the latest getDataObj
     * call parsed, so it is read right after each parse.
     */
    public HandleConfigData<Object> configData;
    /**
     * Built in onItemClick from the tapped search result; every later step reads its serial back
     * through getSN() or st_0_Devmac.
     */
    public SDBDeviceInfo selectedDevice;
    public TextView noDeviceText;
    /**
     * Both this and wifiManager come from AccountInfo.getInstance(this); this one supplies the
     * SSID and is passed to WifiConfigDialog.
     */
    public AccountInfo networkManager;
    public LoadingDialog loadingDialog;
    public String deviceName;
    /**
     * Phone's SSID, formatted once at start, compared with the SSID the device reports in the
     * NetWork.Wifi branch.
     */
    public String currentSsid;
    public AccountInfo wifiManager;
    /**
     * Decrypted from the GetRandomUser reply; when both are non-empty, later steps go to
     * SystemFunction or SystemInfo instead of adding directly.
     */
    public String loginUser, loginPwd;
    /**
     * Set from the AutoChangeRandomAcc key of GetRandomUser; only a true value lets the SystemInfo
     * branch send ChangeRandomUser.
     */
    public Boolean autoChangeRandomAcc;
    /**
     * Encryption token read from the SDK's local store for the selected serial; when present it is
     * also copied into jsonToken.
     */
    public String adminToken;

    /**
     * Token sent along with SysAddDevice, under "AdminToken" after ChangeRandomUser, SystemInfo or
     * SystemFunction.
     */
    public JSONObject jsonToken = new JSONObject();
    /**
     * Generated once per attempt in the SystemInfo branch; an empty value there means
     * ChangeRandomUser has not been tried yet, and a set value sends the second pass straight to
     * addDevice.
     */
    public String randomUserName;
    public String randomPwd;
    /**
     * Tells onStatusChanged which request to retry after a password dialog: true after a
     * SystemFunction failure, false after a NetWork.Wifi failure.
     */
    public boolean inSystemFunctionStep = false;

    /**
     * Returns the device's minutes-west value, the negated zone offset in minutes.
     * UTC+8 gives 480, which is returned as -480, and UTC+5:30 gives -330. DST_OFFSET is not
     * included.
     */
    private int getTimeZoneMinutes() {
        // Calendar.getInstance uses the default time zone; ZONE_OFFSET is in milliseconds, and the
        // two divisions give whole minutes, with integer division dropping any leftover seconds.
        int offset = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 60 / 1000;
        return -offset;
    }

    @Override
    public void initViews(Bundle bundle) {
        // Order matters: the layout must be set before findViews, and findViews must run before
        // initData attaches the adapter and starts the search.
        setContentView(R.layout.dlg_search_dev);
        findViews();
        initData();
        initListeners();
    }

    private void findViews() {
        titleBar = (XTitleBar) findViewById(R.id.search_dev_title);
        deviceListView = (MyListView) findViewById(R.id.search_dev_list);
        cancelButton = (Button) findViewById(R.id.search_dev_cancel);
        noDeviceText = (TextView) findViewById(R.id.tv_no_device);

        // Only pull-to-refresh is enabled, which is why onLoadMore is left empty.
        deviceListView.setDivider(null);
        deviceListView.setPullLoadEnable(false);
        deviceListView.setPullRefreshEnable(true);
    }

    private void initData() {
        wifiManager = AccountInfo.getInstance(this);
        deviceAdapter = new SearchDeviceAdapter(this);
        deviceListView.setAdapter(deviceAdapter);
        networkManager = AccountInfo.getInstance(this);
        // Formatted through DeviceUtils.formatSsid so it can be compared directly with the
        // device's reported SSID.
        currentSsid = DeviceUtils.formatSsid(networkManager.getCurrentSsid());
        loadingDialog = LoadingDialog.getInstance(this);
        // Shown before the search starts; the search-result and add-result branches dismiss it.
        loadingDialog.show();

        initSearch();
    }

    private void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                finish();
            }
        });
        // The cancel button's id is matched in onPageEvent, which finishes the activity.
        cancelButton.setOnClickListener(this);
        deviceListView.setXListViewListener(this);
        deviceListView.setOnItemClickListener(this);
    }

    private void initSearch() {
        configData = new HandleConfigData<>();
        // Registers this activity with the SDK; the returned handle is stored for later requests.
        userId = FunSDK.RegUser(this);
        // Created before the search so the result branch has a list to clear and merge into.
        devices = new ArrayList<>();
        // When Wi-Fi is off, checkWifiEnabled returns false at once and no search starts here; the
        // user can start one from the dialog or by pulling to refresh.
        if (checkWifiEnabled()) {
            deviceListView.startRefresh();
            searchDevices();
        }
    }

    private void searchDevices() {
        // Results come back to OnFunSDKResult, where the branch that unpacks
        // SDK_CONFIG_NET_COMMON_V2 structures handles them.
        FunSDK.DevSearchDevice(userId, 0, 0);
    }

    @Override
    public void onRefresh() {
        // The empty-list text is hidden during a new search; the result branch shows it again if
        // the count is zero.
        noDeviceText.setVisibility(View.GONE);
        searchDevices();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only the message changes here; the dialog is dismissed later by the add-result or
        // SystemInfo branch.
        if (loadingDialog != null) {
            loadingDialog.showMessage(FunSDK.TS("Adding_device"));
        }
        // Clears the previous attempt's credentials and token so a second tap cannot send stale
        // values with SysAddDevice.
        randomUserName = null;
        randomPwd = null;
        loginUser = null;
        loginPwd = null;
        adminToken = null;
        jsonToken = new JSONObject();
        // Clicks are ignored until at least one search result has arrived.
        if (!devices.isEmpty()) {
            SDK_CONFIG_NET_COMMON_V2 device = devices.get(position);
            // Uses the host name as the display name, falling back to the serial when the host
            // name is empty.
            deviceName = ByteUtils.bytesToString(device.st_00_HostName);
            selectedDevice = new SDBDeviceInfo();
            if (DeviceUtils.isEmpty(deviceName)) {
                deviceName = ByteUtils.bytesToString(device.st_14_sSn);
            }
            // The serial goes into the Devmac field, so later calls read the serial back from
            // st_0_Devmac.
            ByteUtils.copyBytes(selectedDevice.st_0_Devmac, device.st_14_sSn);
            ByteUtils.setString(selectedDevice.st_1_Devname, deviceName);
            // Starts from the default admin login with an empty password; later steps save other
            // credentials through DeviceUtils.saveDevLoginInfo.
            ByteUtils.setString(selectedDevice.st_4_loginName, "admin");
            ByteUtils.setString(selectedDevice.st_5_loginPsw, "");
            selectedDevice.st_6_nDMZTcpPort = 34567;
            selectedDevice.st_7_nType = device.st_15_DeviceType;
            selectedDevice.isOnline = true;
            // First request of the add chain, made without logging in; its reply reaches the
            // not-logged-in branch with str "GetRandomUser".
            FunSDK.DevConfigJsonNotLogin(userId, selectedDevice.getSN(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);//未登录设备的接口
        }
    }

    /**
     * Returns true only when Wi-Fi is already on. Otherwise it tries to turn Wi-Fi on in the
     * background and returns false without waiting for the result.
     */
    private boolean checkWifiEnabled() {
        if (!wifiManager.isWifiEnabled()) {
            TaskExecutor.getInstance().execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    // openWifi runs on a TaskExecutor thread, so the dialog that follows a failure
                    // has to be posted back to the main looper.
                    boolean isOpen = wifiManager.openWifi();
                    if (!isOpen) {
                        //displaying dialog must be run in the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AppDialogs.showCustomButtonsDialog(SearchDevActivity.this
                                        , FunSDK.TS("TR_Open_WiFi")
                                        , FunSDK.TS("cancel")
                                        , FunSDK.TS("System_wifi_setting")
                                        , new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The first dialog button empties the list,
                                                // refreshes the adapter and starts a new search; the
                                                // second opens the system Wi-Fi settings.
                                                if(devices != null){
                                                    devices.clear();
                                                    if(deviceAdapter != null){
                                                        deviceAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                                deviceListView.startRefresh();
                                                onRefresh();
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                            }
                                        });
                            }
                        });
                    }
                }
            }));
            return false;
        }
        return true;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // isFresh is read before stopRefresh, so the search-result branch still knows this reply
        // ended a pull-to-refresh.
        boolean isFresh = deviceListView.isRefreshing();
        if (deviceListView != null && isFresh) {
            deviceListView.stopRefresh();
        }

        switch (message.what) {
            // Search-result branch: arg2 gives the number of structures packed in pData.
            case 5126: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                int count = message.arg2;
                // On a refresh, the old list is emptied so the new results replace it; otherwise
                // new results are merged into the existing rows.
                if (isFresh) {
                    devices.clear();
                    deviceAdapter.setDevices(devices);
                }
                if (count == 0) {
                    noDeviceText.setVisibility(View.VISIBLE);
                    Toast.makeText(this, FunSDK.TS("No_device"), Toast.LENGTH_SHORT).show();
                } else {
                    noDeviceText.setVisibility(View.GONE);
                    // Allocates count empty structures, which bytesToObjects then fills in order
                    // from pData; for example, a count of 3 yields three entries.
                    SDK_CONFIG_NET_COMMON_V2[] configArray = new SDK_CONFIG_NET_COMMON_V2[count];
                    for (int j = 0; j < configArray.length; j++) {
                        configArray[j] = new SDK_CONFIG_NET_COMMON_V2();
                    }

                    ByteUtils.bytesToObjects(configArray, msgContent.pData);

                    for (SDK_CONFIG_NET_COMMON_V2 device : configArray) {
                        // contains() keeps entries already present from being added twice when
                        // results are merged.
                        if (!devices.contains(device)) {
                            devices.add(device);
                        }
                    }
                    deviceAdapter.setDevices(devices);
                }
                break;
            }
            // Add-result branch for SysAddDevice: a negative arg1 is a failure, and the error is
            // reported to analytics before being handled.
            case 5004: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String sn = ByteUtils.bytesToString(selectedDevice.st_0_Devmac);
                if (message.arg1 < 0) {
                    // Add device statistics management, error
                    new AnalyticsEvent(TrackEvent.LAN_SYS_ADD_DEV_FAILED).putParam("error_code_str", "" + message.arg1).report();
                    // These two codes also post a MessageEvent with type 1 and the serial before
                    // the general error handling.
                    if (message.arg1 == -604101 || message.arg1 == -99992) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(1, sn));
                    }
                    ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                    break;
                }
                // Checked before the device is added locally, so an already-present serial shows
                // the exists dialog and stops here.
                if (DataCenter.getInstance().hasDeviceMac(sn)) {
                    AppDialogs.showFeedbackDialog(SearchDevActivity.this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                    break;
                }

                Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                // After a successful add, the device is stored, its time is set, its abilities are
                // queried, and a type-5 event carrying the device type is posted.
                DataCenter.getInstance().getDevices().add(selectedDevice);
                //设置设备时区
                syncDeviceTime(sn);
                DeviceLoginManager.getInstance().queryAbility(sn);
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(5, sn, selectedDevice.st_7_nType));
                // Only devices named with the "bullet_" prefix, on a network type other than 0 and
                // with a valid phone SSID, get a Wi-Fi check; all others go straight to
                // MainActivity.
                if (AccountInfo.startsWith(deviceName, "bullet_") && NetworkUtils.getNetworkType(this) != 0 && !AccountInfo.isInvalidSsid(currentSsid)) {//需要用户判断是否配网
                    FunSDK.DevGetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
                } else {
                    startPage(MainActivity.class);
                }
                break;
            }
            // Replies to requests made without logging in; msgContent.str names which request
            // answered.
            case 5150: {//未登录的command调用
                JSONObject json;
                String jsonValue = ByteUtils.bytesToString(msgContent.pData);
                String jsonTo = null;
                Log.e("dev_search", "DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    // A failed ChangeRandomUser does not stop the add: addDevice still runs with
                    // whatever token is stored locally.
                    if (message.arg1 < 0) {
                        addDevice();
                    } else {
                        json = JSON.parseObject(jsonValue);
                        if (json.containsKey("AdminToken")) {
                            jsonTo = json.getString("AdminToken");
                        }

                        // A returned token is stored for the serial, and the device is added at
                        // once with the new random credentials. Without a token, SystemInfo is
                        // asked again; on that pass randomUserName is already set, so the
                        // SystemInfo branch goes straight to addDevice.
                        if (jsonTo != null) {
                            adminToken = jsonTo;
                            jsonToken.put("AdminToken", adminToken);
                            DeviceUtils.saveDevLoginInfo(selectedDevice.getSN(), randomUserName, randomPwd);
                            // DevLogout follows each saveDevLoginInfo, ending the current session
                            // for the serial before the next request.
                            FunSDK.DevLogout(getFunSdkId(), selectedDevice.getSN(), 0);
                            FunSDK.DevSetLocalEncToken(selectedDevice.getSN(), jsonTo);

                            Log.e("SDK_LOG", "ChangeRandomUser token received");
                            addDevice();
                        } else if (!TextUtils.isEmpty(randomUserName)) {
                            DeviceUtils.saveDevLoginInfo(selectedDevice.getSN(), randomUserName, randomPwd);
                            FunSDK.DevLogout(getFunSdkId(), selectedDevice.getSN(), 0);
                            FunSDK.DevGetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            DeviceUtils.saveDevLoginInfo(selectedDevice.getSN(), "admin", randomPwd);
                            FunSDK.DevLogout(getFunSdkId(), selectedDevice.getSN(), 0);
                            FunSDK.DevGetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    // Any parse or decryption exception is only printed, and the flow continues to
                    // the routing decision below with whatever credentials were set.
                    if (!DeviceUtils.isEmpty(jsonValue)) {
                        try {
                            json = JSON.parseObject(jsonValue);
                            if (json != null) {
                                JSONObject bean = json.getJSONObject("GetRandomUser");
                                if (bean != null) {
                                    //解密Info字段
                                    String info = bean.getString("Info");
                                    autoChangeRandomAcc = bean.getBoolean("AutoChangeRandomAcc");
                                    if (autoChangeRandomAcc != null) {
                                        //将其保存到本地
                                        PreferenceHelper.getInstance(this).putBoolean("support_AutoChangeRandomAcc"+selectedDevice.getSN(), autoChangeRandomAcc);
                                    }
                                    // The Info field is decrypted for this serial. Only a
                                    // non-empty result is decoded into a PasswordBean, and the
                                    // credentials are saved only when both user and password are
                                    // non-empty.
                                    String decInfo = FunSDK.DecDevRandomUserInfo(selectedDevice.getSN(), info);
                                    if (!DeviceUtils.isEmpty(decInfo)) {
                                        //解密成功
                                        PasswordBean passwordBean = PasswordBean.decEncode(decInfo);
                                        if (passwordBean != null) {
                                            loginUser = passwordBean.getUser();
                                            loginPwd = passwordBean.getPwd();
                                        }
                                        if (!TextUtils.isEmpty(loginUser)
                                                && !TextUtils.isEmpty(loginPwd)) {
                                            DeviceUtils.saveDevLoginInfo(selectedDevice.getSN(), loginUser, loginPwd);
                                            FunSDK.DevLogout(getFunSdkId(), selectedDevice.getSN(), 0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // && binds tighter than ||, so this means "logged in, or both credentials
                    // present". For example, a guest user with a decrypted user and password still
                    // goes to SystemFunction.
                    if (DataCenter.getInstance().isLoggedIn(this) || !TextUtils.isEmpty(loginUser) && !TextUtils.isEmpty(loginPwd)) {
                        FunSDK.DevGetConfigByJson(userId, selectedDevice.getSN(), "SystemFunction", 1024, -1, 8000, 0);
                    } else {
                        // The token JSON is sent only when adminToken is set; otherwise an empty
                        // string is sent.
                        FunSDK.SysAddDevice(userId, ByteUtils.objToBytes(selectedDevice), "", StringUtils.isStringNULL(adminToken) ? "" : jsonToken.toJSONString(), 0);
                    }
                }
                break;
            }
            case 5128: {
                // SystemInfo branch: it re-reads the local token, saves the device's pid, hardware
                // and software strings, then either asks the user for a password or tries to
                // change to a random user.
                if ("SystemInfo".equals(msgContent.str)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    if (message.arg1 < 0) {
                        // 获取信息失败
                        ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                    } else {
                        adminToken = FunSDK.DevGetLocalEncToken(selectedDevice.getSN());
                        if (!StringUtils.isStringNULL(adminToken)) {
                            jsonToken.put("AdminToken", adminToken);
                        }
                        // With no payload, only the token refresh above happens and the chain
                        // stops.
                        if (msgContent.pData == null) {
                            break;
                        }
                        if (configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfoBean = (SystemInfoBean) configData.getObj();
                            //保存pid
                            if (!TextUtils.isEmpty(systemInfoBean.getPid())) {
                                // The pid saved here is what addDevice later sends as "pid=..."
                                // when the account is logged in.
                                DeviceUtils.saveDevicePid(this, selectedDevice.getSN(), systemInfoBean.getPid());
                            }
                            DataCenter.getInstance().setDeviceStateWithInfo(systemInfoBean.getSerialNo(), systemInfoBean,
                                    message.arg2);

                            SDBDeviceInfo infoBean = DataCenter.getInstance().getDeviceByMac(selectedDevice.getSN());
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                            //保存本地soft数据
                            PreferenceHelper.getInstance(this).putString("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                            // With no local token, the device is put into DataCenter if missing
                            // and SetDevPsdActivity takes over; the login-name field is shown only
                            // when both decrypted credentials are present.
                            if (DeviceUtils.isEmpty(adminToken)) {
                                // 跳转设置用户名和密码
                                if (infoBean == null) {
                                    DataCenter.getInstance().addDevice(selectedDevice);
                                }

                                Intent intent = new Intent(this, SetDevPsdActivity.class);
                                boolean isShowLoginNameEt = !(TextUtils.isEmpty(loginUser) || TextUtils.isEmpty(loginPwd));
                                intent.putExtra("isShowLoginNameEt", isShowLoginNameEt);
                                intent.putExtra("devId", ByteUtils.bytesToString(selectedDevice.st_0_Devmac));
                                startActivity(intent);
                            } else {
                                if (TextUtils.isEmpty(randomUserName)) {
                                    SecureRandom secureRandom = new SecureRandom();
                                    // Generates an 8-character user name and a 16-character
                                    // password, letters and digits only, from SecureRandom; the
                                    // non-empty name also marks that this step has run.
                                    randomUserName = RandomStringUtils.random(8, 0, 0, true, true, null, secureRandom);
                                    randomPwd = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom);
                                    String oldUserName = FunSDK.DevGetLocalUserName(selectedDevice.getSN());
                                    //修改随机用户
                                    org.json.JSONObject jsonTo = new org.json.JSONObject();
                                    try {
                                        org.json.JSONObject json = new org.json.JSONObject();
                                        // The current user name falls back to "admin" when the SDK
                                        // has none stored for the serial, and the current password
                                        // comes from the SDK's local store.
                                        json.put("RandomName", !TextUtils.isEmpty(oldUserName) ? oldUserName : "admin");
                                        json.put("RandomPwd", FunSDK.DevGetLocalPwd(selectedDevice.getSN()));
                                        json.put("NewName", randomUserName);
                                        json.put("NewPwd", randomPwd);
                                        jsonTo.put("ChangeRandomUser", json);
                                        jsonTo.put("Name", "ChangeRandomUser");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    LoadingDialog.getInstance(this).show();
                                    //设备支持设置随机用户
                                    if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                        FunSDK.DevConfigJsonNotLoginPtl(getFunSdkId(), selectedDevice.getSN(),
                                                "ChangeRandomUser", jsonTo.toString(), 1660, -1, 0, 15000, 0, 0);//未登录设备的接口
                                    } else {
                                        addDevice();
                                    }
                                } else {
                                    addDevice();
                                }
                            }
                        }
                    }
                } else if ("SystemFunction".equals(msgContent.str)) {
                    // These codes open the password dialog titled with the device-password text,
                    // in mode 2. Setting the flag makes onStatusChanged retry SystemFunction
                    // afterwards.
                    if (message.arg1 == -11301 || message.arg1 == -11318) {
                        inSystemFunctionStep = true;
                        //显示设备验证码输入界面
                        AppDialogs.showPasswordDialog(AppContext.getTopActivity(), selectedDevice, message.what
                                , FunSDK.TS("input_device_psd")
                                , 2, true, this, true);
                    } else if (message.arg1 == -11302) {
                        inSystemFunctionStep = true;
                        AppDialogs.showPasswordDialog(AppContext.getTopActivity(), selectedDevice, message.what
                                , FunSDK.TS("TR_Dlg_User_Pwd_Error_Title")
                                , 1, true, this, true);
                    } else {
                        adminToken = FunSDK.DevGetLocalEncToken(selectedDevice.getSN());
                        if (!StringUtils.isStringNULL(adminToken)) {
                            jsonToken.put("AdminToken", adminToken);
                        }
                        if (msgContent.pData != null
                                && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configData.getObj();
                            if (systemFunctionBean != null) {
                                if (systemFunctionBean.OtherFunction.SupportAppBindFlag) {
                                    FunSDK.DevGetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                                    break;
                                }
                            }
                        }
                        // Without a bind-flag step, the choice is the same as elsewhere:
                        // SystemInfo when both decrypted credentials exist, otherwise
                        // SysAddDevice.
                        if (!TextUtils.isEmpty(loginUser)
                                && !TextUtils.isEmpty(loginPwd)) {
                            FunSDK.DevGetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            FunSDK.SysAddDevice(userId, ByteUtils.objToBytes(selectedDevice), "", StringUtils.isStringNULL(adminToken) ? "" : jsonToken.toJSONString(), 0);
                        }
                    }
                } else if ("NetWork.Wifi".equals(msgContent.str)) {
                    if (message.arg1 < 0) {
                        // The same password dialogs as the SystemFunction case, but with the flag
                        // cleared so onStatusChanged retries NetWork.Wifi; the device is looked up
                        // in DataCenter, where the add-result branch put it.
                        if (message.arg1 == -11301 || message.arg1 == -11318) {
                            inSystemFunctionStep = false;
                            //显示设备验证码输入界面
                            AppDialogs.showPasswordDialog(AppContext.getTopActivity(), DataCenter.getInstance()
                                    .getDeviceByMac(ByteUtils.bytesToString(selectedDevice.st_0_Devmac))
                                    , message.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
                        } else if (message.arg1 == -11302) {
                            inSystemFunctionStep = false;
                            AppDialogs.showPasswordDialog(AppContext.getTopActivity(), DataCenter.getInstance()
                                    .getDeviceByMac(ByteUtils.bytesToString(selectedDevice.st_0_Devmac))
                                    , message.what, FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true, this, true);
                        } else {
                            // 获取信息失败
                            ErrorManager.getInstance().handleError(message.what, message.arg1, msgContent.str, false);
                        }
                    } else {
                        if (msgContent.pData != null
                                && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), NetWorkWiFiBean.class)) {
                            NetWorkWiFiBean netWorkWiFiBean = (NetWorkWiFiBean) configData.getObj();

                            if (netWorkWiFiBean != null) {
                                DataCenter.getInstance().setNetWorkWiFiBean(netWorkWiFiBean);
                                Log.d("wifi_check", currentSsid + "///" + netWorkWiFiBean.getSsid());
                                // If the device is on a different SSID than the phone, for example
                                // the phone on "HomeNet" and the device on "Lab", the Wi-Fi config
                                // dialog opens and MainActivity is not started here.
                                if (!currentSsid.equals(netWorkWiFiBean.getSsid())) {
                                    WifiConfigDialog wifiDialog = new WifiConfigDialog(this, networkManager,
                                            currentSsid, ByteUtils.bytesToString(selectedDevice.st_0_Devmac));
                                    wifiDialog.showDialog();
                                    break;
                                }
                            }
                        }

                        startPage(MainActivity.class);
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (msgContent.pData != null
                            && configData.getDataObj(ByteUtils.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                        DevAppBindFlagBean dataObj = (DevAppBindFlagBean) configData.getObj();
                        // An unbound flag is set to bound and written back, and every account
                        // linked to the device is unlinked; the method returns without choosing
                        // the next request.
                        if (dataObj != null && !dataObj.isBeBinded()) {
                            // 打开设备绑定开关
                            dataObj.setBeBinded(true);
                            FunSDK.DevSetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac),
                                    "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", dataObj),
                                    -1, 8000, 0);
                            //解绑所有手机和Email
                            MpsClient.UnlinkAllAccountsOfDev(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), 0);
                            return 0;
                        }
                    }
                    // Reached when the flag is already bound or could not be parsed.
                    if (!TextUtils.isEmpty(loginUser)
                            && !TextUtils.isEmpty(loginPwd)) {
                        FunSDK.DevGetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                    } else {
                        FunSDK.SysAddDevice(userId, ByteUtils.objToBytes(selectedDevice), "", StringUtils.isStringNULL(adminToken) ? "" : jsonToken.toJSONString(), 0);
                    }
                }
                break;
            }
            // Makes the same SystemInfo-or-SysAddDevice choice as the bind-flag and SystemFunction
            // branches.
            case 6001: {
                if (!TextUtils.isEmpty(loginUser)
                        && !TextUtils.isEmpty(loginPwd)) {
                    FunSDK.DevGetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                } else {
                    FunSDK.SysAddDevice(userId, ByteUtils.objToBytes(selectedDevice), "", StringUtils.isStringNULL(adminToken) ? "" : jsonToken.toJSONString(), 0);
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * 设置设备对时
     */
    private void syncDeviceTime(String sdFsn) {
        // The time zone is sent first, then the phone's local time field by field; each call
        // registers a new SDK handle through RegUser.
        SDK_TimeZone st_12_timeSetting = new SDK_TimeZone();
        st_12_timeSetting.st_0_minuteswest = getTimeZoneMinutes();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), sdFsn, ECONFIG.CFG_TIME_ZONE,
                ByteUtils.objToBytes(st_12_timeSetting), -1, 8000, 0);

        Date date = Calendar.getInstance(Locale.getDefault()).getTime();

        SDK_SYSTEM_TIME st_5_systemTime = new SDK_SYSTEM_TIME();
        // Date stores years counted from 1900 and months counted from 0, hence the two
        // corrections; getDay gives 0 for Sunday.
        st_5_systemTime.st_0_year = date.getYear() + 1900;
        st_5_systemTime.st_1_month = date.getMonth() + 1;
        st_5_systemTime.st_2_day = date.getDate();
        st_5_systemTime.st_3_wday = date.getDay();
        st_5_systemTime.st_4_hour = date.getHours();
        st_5_systemTime.st_5_minute = date.getMinutes();
        st_5_systemTime.st_6_second = date.getSeconds();
        FunSDK.DevSetConfig(FunSDK.RegUser(this), sdFsn, ECONFIG.SYS_TIME,
                ByteUtils.objToBytes(st_5_systemTime), -1, 8000, 0);
    }

    @Override
    public void onPageEvent(int eventCode) {
        // Only the cancel button's id finishes the activity; other page events are ignored.
        if (eventCode == R.id.search_dev_cancel) {
            finish();
        }
    }

    private void addDevice() {
        // The token is read from the SDK's local store rather than from adminToken, and jsonToken
        // is sent only when that stored token is non-null.
        String token = FunSDK.DevGetLocalEncToken(selectedDevice.getSN());
        String pid = DeviceUtils.getDevicePid(this, selectedDevice.getSN());
        String source = "";
        // source stays empty unless the account is logged in and a pid was saved for the serial;
        // for a pid "p1" it becomes "pid=p1".
        if (DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(pid)) {
            source += "pid=" + pid;
        }
        FunSDK.SysAddDevice(getFunSdkId(), ByteUtils.objToBytes(selectedDevice),
                source, !StringUtils.isStringNULL(token) ? jsonToken.toJSONString() : "", 0);
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }

    @Override
    public void onStatusChanged(int state) {
        // The state value is not used. The flag set by the branch that opened the dialog picks
        // which request is sent again, so the chain resumes where it stopped.
        if (inSystemFunctionStep) {
            FunSDK.DevGetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), "SystemFunction", 1024, -1, 8000, 0);
        } else {
            FunSDK.DevGetConfigByJson(userId, ByteUtils.bytesToString(selectedDevice.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
        }
    }
}
