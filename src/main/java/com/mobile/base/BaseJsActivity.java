/*
 * Bridges a hosted web page's JavaScript calls to native device, alarm, order and settings
 * actions. Methods marked as JavaScript interfaces parse the JSON strings the page sends, look
 * devices up in the DataCenter singleton, and then start other activities, query device abilities
 * asynchronously, or return JSON built with fastjson or Gson. openCloudMessage and
 * openAlarmSettings overwrite the shared devId field, which openAlarmPicVideo and
 * getSupportCloudServerDevList later read. initViews must run before checkDevLogin's posted task
 * or notifyOrderResult, because it creates the login handler and push manager they call. After a
 * finished order, config reads are sent to the SDK, and OnFunSDKResult takes the replies and
 * writes the detection configs back with Enable switched on.
 */
package com.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowPortraitActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.OrderResultBean;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.dialog.CalendarDialog;

import app.util.AppConfig;
import app.util.DeviceFeatures;
import app.util.FeatureGate;
import app.util.NotificationPermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import alarm.push.AlarmPushManager;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;
import app.store.PrefsStore;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import common.DeviceUtils;
import common.PreferenceHelper;
import bytes.ByteUtils;
import crypto.AesKeyProvider;
import events.MessageBus;

/**
 * js相关实现基类
 */
public abstract class BaseJsActivity extends BaseActivity implements BaseJsInterface, DeviceLoginHandler.LoginListener, CalendarDialog.DateSelectListener {

    /**
     * Created in initViews and null until then, so the login task posted by checkDevLogin depends
     * on initViews having run first.
     */
    public DeviceLoginHandler loginHandler;
    /**
     * Created in initViews with this activity as its second argument; notifyOrderResult uses it to
     * link a device for alarm push after a finished order.
     */
    public AlarmPushManager pushManager;
    /**
     * Shared device id. openCloudMessage and openAlarmSettings overwrite it from page JSON,
     * openAlarmPicVideo reads it for the layout choice and the intent extra, and
     * getSupportCloudServerDevList considers only the device whose SN equals it.
     */
    public String devId;
    /**
     * Set from "chnId" by openCloudMessage only when that key is present; otherwise the previous
     * value is kept.
     */
    public int channelId;
    public String extraStringOne;
    public int extraIntValue;
    public String extraStringTwo;
    /**
     * Source tag returned to the page by getFromByNative and attached to analytics in eventLog and
     * the pay-success event; nothing in this class assigns it.
     */
    public String fromSource;

    /**
     * Receives the "xmc.service" ability map that refreshDeviceState fetches; its body is empty,
     * so the map is not used here.
     */
    public static void onServiceMapResult(java.util.Map<String, Object> data) {
    }

    /**
     * Receives the ability map queried in notifyOrderResult; like onServiceMapResult, its body is
     * empty.
     */
    public static void onOrderMapResult(java.util.Map<String, Object> map) {

    }

    /**
     * 检测并登录AP设备
     */
    @JavascriptInterface
    @Override
    public int checkDevLogin(String devId) {
        // Returns 0 when DataCenter reports the device info as missing, whether or not a login is
        // then attempted, and 1 otherwise, so the page can go on without a login.
        if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), devId)) {
            SDBDeviceInfo deviceBySn = DataCenter.getInstance().getDeviceByMac(devId);
            if (deviceBySn != null && deviceBySn.isOnline) {
                // WebView calls JavaScript interface methods on a background thread, so the login
                // check is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loginHandler.checkDevLogin(devId);
                    }
                });
            } else {
                // Reached when the device is not found by MAC or is offline; the toast joins two
                // translated messages with a newline.
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            }
            return 0;
        }
        return 1;
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // Closing the window ends this activity, and with it the page it hosts.
        finish();
    }

    /**
     * 打开抓拍的图片并播放对应的视频
     */
    public final void openAlarmPicVideo(int videoState, SDBDeviceInfo sdbDeviceInfo) {
        // A null device means nothing is opened.
        if (sdbDeviceInfo == null) {
            return;
        }
        Intent intent = null;
        // The portrait or landscape viewer is chosen from the devId field, while the device type
        // comes from the argument; the callers look that argument up from the same devId.
        if (DeviceFeatures.isPortraitVideo(this, devId)) {
            intent = new Intent(this, AlarmPicVideoShowPortraitActivity.class);
        } else {
            intent = new Intent(this, AlarmPicVideoShowActivity.class);
        }
        intent.putExtra("devId", devId);
        intent.putExtra("devType", sdbDeviceInfo.st_7_nType);
        // videoState is the cloud state from the ability query, or 0 when the cloud service is
        // unsupported.
        intent.putExtra("cloudState", videoState);
        startActivity(intent);
    }

    @Override
    public void onLoginCancelled() {
        // When the login is cancelled, this activity is attached again as the login listener.
        LoginListenerHelper.attach(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Both helpers take this activity; the push manager is also given the context.
        loginHandler = new DeviceLoginHandler(this);
        pushManager = new AlarmPushManager(getContext(), this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only code 5128 is handled. The replies carry the config names and the seq values
        // (devId.hashCode()) used by the DevGetConfigByJson requests in notifyOrderResult.
        switch (msg.what) {
            case 5128:
                // A negative arg1 marks a failed read, and it is ignored.
                if (msg.arg1 < 0)
                    return 0;
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<AlarmInfoBean> info = new HandleConfigData<>();
                        // getDataObj returns false when the decoded bytes do not parse into an
                        // AlarmInfoBean, and then nothing is sent.
                        if (info.getDataObj(ByteUtils.decodeBytes(msgContent.pData), AlarmInfoBean.class)) {
                            AlarmInfoBean data = info.getObj();
                            // A write happens only when motion detection is disabled, so an
                            // already enabled config causes no extra request.
                            if (!data.Enable) {
                                data.Enable = true;
                                // The reply's seq holds the hash of the device id passed as the
                                // request's last argument, and DataCenter resolves the device from
                                // that hash.
                                SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                                if (sdbDeviceInfo != null) {
                                    // The modified config is sent back with an 8 * 1000 = 8000 ms
                                    // timeout.
                                    FunSDK.DevSetConfigByJson(getFunSdkId(), sdbDeviceInfo.getSN(), "Detect.MotionDetect", info.getSendData(appendChannel("Detect.MotionDetect"), data), 0, 8 * 1000, -1);
                                }
                            }
                        }
                    }
                } else if ("Detect.PetDetection".equals(msgContent.str)) {
                    // The try block catches an empty list (get(0) throws) and a failed cast of the
                    // first element, printing the stack trace instead of crashing the callback.
                    try {
                        HandleConfigData<List<BaseInfoBean>> infoBean = new HandleConfigData<>();
                        if (infoBean.getDataObj(ByteUtils.decodeBytes(msgContent.pData), BaseInfoBean.class)) {
                            List<BaseInfoBean> args = infoBean.getObj();
                            // Only the first entry is enabled and sent back, as a one-element
                            // list.
                            AlarmInfoBean inte = (AlarmInfoBean) args.get(0);
                            inte.Enable = true;
                            List<AlarmInfoBean> interestings = new ArrayList();
                            interestings.add(inte);
                            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                            if (sdbDeviceInfo != null) {
                                // The config is written back under the same name with the fixed
                                // "0x1" argument and an 8000 ms timeout.
                                FunSDK.DevSetConfigByJson(getFunSdkId(), sdbDeviceInfo.getSN(), "Detect.PetDetection", HandleConfigData.getSendData("Detect.PetDetection", "0x1", interestings), 0, 8 * 1000, -1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * 打开抓拍视频列表
     */
    @Override
    @JavascriptInterface
    public void openCloudMessage(String json) {
        // A null json skips parsing and falls back to the devId held from an earlier call.
        if (json != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null)
                    return;
                // Without "devId" the method returns before any lookup.
                if (!jsonObject.containsKey("devId"))
                    return;
                this.devId = jsonObject.getString("devId");
                if (jsonObject.containsKey("chnId")) {
                    this.channelId = jsonObject.getIntValue("chnId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This lookup also runs after a parse exception, using whatever devId held before.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo != null) {
            final SDBDeviceInfo sdbDeviceInfo = deviceInfo;
            // The ability query is asynchronous. The viewer opens only when the callback fires,
            // with the cloud state when "xmc.service.support" is true, and otherwise with 0.
            AbilityManager.getInstance().queryAbility(this, deviceInfo.getSN(), false, new AbilityCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> data) {
                    // The key must be present and its value true. A missing map, a missing key or
                    // false all lead to state 0.
                    if (data != null && data.containsKey("xmc.service.support") && (boolean)data.get("xmc.service.support")) {
                        int cloudState = AbilityManager.getInstance().getVidState(data);
                        openAlarmPicVideo(cloudState, sdbDeviceInfo);
                    } else {
                        openAlarmPicVideo(0, sdbDeviceInfo);
                    }
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void back() {

    }

    /**
     * 登录令牌失效提示
     */
    @JavascriptInterface
    @Override
    public void accessTokenError(final int errorCode) {

        // Confirming the dialog posts MessageEvent(3) on the bus for its subscribers to handle;
        // errorCode is not used.
        AppDialogs.showSimpleConfirmDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBus.getDefault().post(new MessageEvent(3));
            }
        });
    }

    /**
     * 获取统计的来源
     */
    @JavascriptInterface
    public String getFromByNative() {
        // Returns null when fromSource was never set.
        return fromSource;
    }

    /**
     * json工具获取
     */
    @Override
    @JavascriptInterface
    public String getDevInfo(String json) {

        // Returns the fixed string whatever json contains.
        return "getDevInfo";
    }

    /**
     * js开启告警设置
     */
    @Override
    @JavascriptInterface
    public void openAlarmSettings(String json) {
        // A null json does nothing.
        if (json != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null)
                    return;
                if (!jsonObject.containsKey("devId"))
                    return;
                this.devId = jsonObject.getString("devId");
                SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
                if (device != null) {
                    // An offline device only shows a connect-error toast.
                    if (device.isOnline) {
                        // The settings activities below are started without extras; the device is
                        // known to them only through this DataCenter call.
                        DataCenter.getInstance().setCurrentDeviceId(devId);
                        // First branch: a known type code, several channels, or the vid ability.
                        // With config-modify permission it opens the smart alert screen, otherwise
                        // the push-only screen.
                        if (DeviceFeatures.isKnownCode(device.st_7_nType)
                                || DeviceFeatures.hasMultipleChannels(getContext(),
                                device.getSN())
                                || AbilityManager.getInstance().isVidEnabled(
                                getContext(), device.getSN())) {
                            if (device.hasPermissionModifyConfig()) {
                                startActivity(new Intent(getContext(), WbsSmartAlertSetActivity.class));
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }
                        } else if (PrefsStore.isSupportedCode(device.st_7_nType)) {
                            if (IDRModel.isUnWeakUp(device.getSN())) {
                                Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            } else {
                                if (PrefsStore.isVideoCode(device.st_7_nType)) {
                                    DoorLockNoticeActivity.start(getContext(), true);
                                } else {
                                    DevIntelligentAlertActivity.start(getContext(), true);
                                }
                            }
                        } else {//其他设备的告警
                            if (device.hasPermissionModifyConfig()) {
                                // The smart alarm screen opens when GetPellaNia returns more than
                                // 0 for any one of the four function paths for getDevId();
                                // otherwise the basic alarm push screen opens.
                                if (FunSDK.GetPellaNia(getDevId(), "AlarmFunction/CarShapeDetection") > 0 || FunSDK.GetPellaNia(getDevId(), "AlarmFunction/HumanBasedPetDetect") > 0 || FunSDK.GetPellaNia(getDevId(), "AlarmFunction/CryDetection") > 0 || FunSDK.GetPellaNia(getDevId(), "OtherFunction/SupportVolumeDetect") > 0) {
                                    startActivity(new Intent(getContext(), DevSmartAlarmSetActivity.class));
                                } else {
                                    startActivity(new Intent(getContext(), DevAlarmPushSetActivity.class));
                                }
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Any parse or lookup exception is printed, and nothing opens.
                e.printStackTrace();
            }
        }
    }

    /**
     * js获取默认获取otherservice检查的域
     */
    @JavascriptInterface
    public String getOtherGoods() {
        // The same service domain is returned on every call.
        return "xmc.ais.birds";
    }

    /**
     * js获取登录账户uid
     */
    @JavascriptInterface
    public String getLoginUid() {
        XMUserInfoBean loginUserInfo = DataCenter.getInstance().getUserInfo();
        JSONObject jsonUid = new JSONObject();
        // With no logged-in user the page gets {"uid":""} instead of null.
        jsonUid.put("uid", loginUserInfo == null ? "" : loginUserInfo.getUserId());
        return jsonUid.toString();
    }

    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String json) {
    }

    /**
     * js获取应用基础信息
     */
    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {

        // The four AppConfig values are put under the keys the page reads: uuid, appKey, secret
        // and moveCard.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", AppConfig.get(this, "APP_UUID"));
        jsonObject.put("appKey", AppConfig.get(this, "APP_KEY"));
        jsonObject.put("secret", AppConfig.get(this, "APP_SECRET"));
        jsonObject.put("moveCard", AppConfig.get(this, "APP_MOVECARD"));
        return jsonObject.toString();

    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String json){
        // The FeatureGate result is reported to the page as phonePushNotifyPermission; json is not
        // read.
        boolean suc = FeatureGate.isFeatureEnabled(getContext());
        JSONObject result = new JSONObject();
        result.put("phonePushNotifyPermission",suc);
        return result.toString();
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String jsonObj){
        // Only settingName "phonePushNotifyPermission" opens the notification settings; other
        // names are ignored, and a parse failure (including a null parse result) is caught and
        // printed.
        if(jsonObj == null) return;
        try{
            JSONObject jsonObject = JSON.parseObject(jsonObj);
            if(jsonObject.containsKey("settingName") && "phonePushNotifyPermission".equals(jsonObject.getString("settingName"))){
                NotificationPermissionHelper.openSettings(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void openQRScan(){
        // The activity is started on the main thread; request code 8 identifies the scan result
        // when it returns to onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                startActivityForResult(intent, 8);
            }
        });
    }

    /**
     * 获取设备本地登录信息
     */
    @Override
    @JavascriptInterface
    public String getDeviceBySn(String devId) {
        JSONObject json = new JSONObject();
        // An empty local user name falls back to "admin".
        String username = FunSDK.DevGetLocalUserName(devId);
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        // The user name and password are each encrypted with FunSDK.EncAesEcb128 under the key
        // from AesKeyProvider; unlike the name, the password gets no default.
        json.put("u", FunSDK.EncAesEcb128(username, AesKeyProvider.getKey())); //AP登录账号
        json.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(devId), AesKeyProvider.getKey())); //AP登录密码
        String adminToken = FunSDK.DevGetLocalEncToken(devId);
        // adminToken is added only when it is non-empty, so otherwise the key is absent.
        if (!TextUtils.isEmpty(adminToken)) { // 如果有adminToken则加入此json
            json.put("adminToken", adminToken);
        }
        return json.toString();
    }

    /**
     * Subclasses must implement album video playback for the page.
     */
    @Override
    @JavascriptInterface
    public abstract void playTimeAlbumVideo(String json);

    /**
     * 设置事件日志
     */
    @JavascriptInterface
    public void eventLog(String json) {
        // The page's event JSON is forwarded together with the current source tag.
        AnalyticsEvent.Companion.reportEventJson(json, fromSource);
    }

    /**
     * 支持软件设备列表
     */
    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {

        H5DevListBean h5DevListBean = new H5DevListBean();

        h5DevListBean.setAppName(DeviceUtils.getAppName(this));
        // The version string is the version name followed by the build number in parentheses.
        h5DevListBean.setAppVersion(DeviceUtils.getAppVersion(this) + "(" + DeviceUtils.getAppBuild(this) + ")");
        h5DevListBean.setPackageName(DeviceUtils.getPackageName(this));
        XMUserInfoBean userInfo = DataCenter.getInstance().getUserInfo();
        h5DevListBean.setUserId(userInfo == null ? null : userInfo.getUserId());

        final List<H5DevListBean.DevBean> devList = new ArrayList<>();
        final List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
        // A null or empty device list gives an empty devList.
        if (devices != null && devices.size() > 0) {
            for (final SDBDeviceInfo device : devices) {
                // Only the device whose SN equals the devId field is checked, so an empty devId
                // adds no device.
                if (!StringUtils.isStringNULL(this.devId) && this.devId.equals(device.getSN())) {
                    // A device is added only when the callback reports "xmc.service.support" as
                    // true.
                    AbilityManager.getInstance().checkConfigSupport(this, device.getSN(), "xmc.service.support", false, new AbilityCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean data) {
                            System.out.println("SysAbilityManager:" + device.getSN() + " -> " + data);
                            if (data) {
                                H5DevListBean.DevBean oneDevBean = new H5DevListBean.DevBean();
                                // Id, name and OEM setting are decoded from the device's byte
                                // arrays.
                                oneDevBean.setDevId(ByteUtils.decodeBytes(device.st_0_Devmac));
                                oneDevBean.setDevName(ByteUtils.decodeBytes(device.st_1_Devname));
                                oneDevBean.setDevType(device.st_7_nType);
                                oneDevBean.setOemId(DataCenter.getInstance().getDeviceSetting(ByteUtils.decodeBytes(device.st_0_Devmac)));
                                // The state is 1 for an online device and 0 otherwise.
                                oneDevBean.setDevState(device.isOnline ? 1 : 0);

                                // chnList is set only when the device has at least one channel.
                                List<ChannelInfoBean> chnInfoList = device.getChnInfos();
                                if (chnInfoList != null && !chnInfoList.isEmpty()) {
                                    List<H5DevListBean.ChnBean> chnBeans = new ArrayList<>();
                                    for (ChannelInfoBean channelInfoBean : chnInfoList) {
                                        chnBeans.add(new H5DevListBean.ChnBean(channelInfoBean.getChnId(), channelInfoBean.getChnState()));
                                    }
                                    oneDevBean.setChnList(chnBeans);
                                }
                                devList.add(oneDevBean);
                            }
                        }
                    });
                }
            }
        }
        h5DevListBean.setDevList(devList);
        // The bean is serialized with default Gson settings, so null fields such as a missing user
        // id are left out.
        return new GsonBuilder().create().toJson(h5DevListBean);
    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String json) {
    }

    @Override
    @JavascriptInterface
    public void notifyOrderResult(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        // Without a devId the ability, push and analytics steps are skipped, but the Gson parse
        // below still runs.
        if (jsonObject != null && jsonObject.containsKey("devId")) {
            final String devId = jsonObject.getString("devId");
            FunSDK.Log("js activity notifyOrderResult devId:" + devId);
            // Queries the "xmc.service" ability with the refresh flag set to true; the map goes to
            // onOrderMapResult.
            AbilityManager.getInstance().queryAbility(getContext(), devId, true, new AbilityCallback<Map<String, Object>>() {
                @Override
                public void onResult(java.util.Map<String, Object> data) {
                    onOrderMapResult(data);
                }
            }, "xmc.service");

            // 5000 ms later, refreshDeviceState queries the same ability again on the main looper.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                refreshDeviceState(devId);
            }, 5000);
            if (jsonObject.containsKey("orderState") && "finish".equals(jsonObject.getString("orderState"))) {
                // "" + fromSource turns an unset source into the text "null".
                new AnalyticsEvent(TrackEvent.WEBVIEW_PAY_SUCCESS)
                        .addParam("from", "" + fromSource)
                        .report();
                if (jsonObject.containsKey("orderState") && "finish".equals(jsonObject.getString("orderState"))) {
                    SDBDeviceInfo deviceInfoMac = DataCenter.getInstance().getDeviceByMac(devId);
                    if (deviceInfoMac != null) {
                        // The same three-way vid test as in openAlarmSettings.
                        boolean vidState = DeviceFeatures.isKnownCode(deviceInfoMac.st_7_nType)
                                || DeviceFeatures.hasMultipleChannels(this, deviceInfoMac.getSN())
                                || AbilityManager.getInstance().isVidEnabled(this, deviceInfoMac.getSN());
                        // Motion detection config is requested only with config-modify permission
                        // and no vid ability. The seq devId.hashCode() lets OnFunSDKResult find
                        // the device and enable it.
                        if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfoMac.getSN())
                                && !vidState) {
                            FunSDK.DevGetConfigByJson(getFunSdkId(), devId, "Detect.MotionDetect", 1024, 0, 8 * 1000, devId.hashCode());
                        }
                        if (DataCenter.getInstance().hasAlarmPushPermission(devId)) {
                            // The device is linked again when its push flag was never stored or
                            // its link is not online; after that, both per-device keys are
                            // written. For example, devId "abc" uses "device_push_abc".
                            if (!PreferenceHelper.of(getContext()).getBoolean("device_push_" + devId, false) || !AlarmPushManager.isLinkOnline(devId)) {
                                pushManager.linkDevEx(devId, deviceInfoMac.getDevName(), 0);
                                PreferenceHelper.of(getContext()).putBoolean("device_push_" + devId, true);
                                PreferenceHelper.of(getContext()).putInt("device_subscribe_status_" + devId, 2);
                            }

                        }
                    }
                }
            }
        }

        try {
            // The same JSON is parsed again with Gson. A null classifyId or orderState throws a
            // NullPointerException, which the catch below handles.
            OrderResultBean orderResultBean = new Gson().fromJson(json, OrderResultBean.class);
            // A finished cloud disk order stores cloud_enable_swtich as true in the
            // application-wide preferences.
            if (orderResultBean.getClassifyId().equals("xmc.cloud.disk") && orderResultBean.getOrderState().equals("finish")) {
                //支付成功存储cloud_enable_swtich状态
                PreferenceHelper.of(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", true);
                Log.e("tag1", "购买云盘成功");
            } else if (orderResultBean.getClassifyId().equals("xmc.ais.timealbum") && orderResultBean.getOrderState().equals("finish")) {
                //支持宠物检测时获取宠物检测配置，在回调中开启
                if (FunSDK.GetPellaNia(orderResultBean.getDevId(), "AlarmFunction/HumanBasedPetDetect") > 0
                ) {
                    // A finished time album order requests the pet detection config when
                    // GetPellaNia reports HumanBasedPetDetect above 0; OnFunSDKResult then enables
                    // it and writes it back.
                    FunSDK.DevGetConfigByJson(getFunSdkId(), orderResultBean.getDevId(), "Detect.PetDetection", 1024, -1, 8 * 1000,
                            orderResultBean.getDevId().hashCode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean enable){

    }
    @Override
    @JavascriptInterface
    public void payPalCard(int payType){}

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String json) {
    }

    /**
     * Called from the delayed task in notifyOrderResult; the refreshed ability map goes to
     * onServiceMapResult.
     */
    private void refreshDeviceState(String devId) {
        AbilityManager.getInstance().queryAbility(getContext(), devId, true, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> data) {
                onServiceMapResult(data);
            }
        }, "xmc.service");
    }
}
