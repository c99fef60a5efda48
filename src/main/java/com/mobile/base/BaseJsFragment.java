/*
 * Bridges JavaScript in a WebView page to native features: the page calls the @JavascriptInterface
 * methods to read app, user and device data, report purchase results, and open native alarm,
 * cloud-message, playback and QR-scan screens. Several calls store the chosen device and channel
 * in public fields, which later steps such as the alarm picture/video launch read. The fragment
 * also registers with FunSDK as a result receiver. After a finished order it requests
 * motion-detect or pet-detection config, and OnFunSDKResult switches that detection on and writes
 * the config back. createContentView sets up the handle and helpers, onDetach releases them, and
 * subclasses supply playTimeAlbumVideo.
 */
package com.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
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

import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;
import app.AppContext;
import bytes.ByteUtils;
import common.DeviceUtils;
import common.PreferenceHelper;
import crypto.AesKeyProvider;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;
import org.greenrobot.eventbus.EventBus;
import alarm.push.AlarmPushManager;
import app.store.PrefsStore;
import app.util.AppConfig;
import app.util.DeviceFeatures;
import app.util.FeatureGate;
import app.util.NotificationPermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseJsFragment extends BaseFragment implements BaseJsInterface, DeviceLoginHandler.LoginListener, CalendarDialog.DateSelectListener, IFunSDKResult {

    /**
     * Created in createContentView and released in onDetach; checkDevLogin posts its login check
     * through it on the main thread.
     */
    public DeviceLoginHandler jsPresenter;
    /**
     * Created in createContentView with this fragment as its second argument; notifyOrderResult
     * uses it to subscribe alarm push for a purchased device, so it must exist before an order
     * result arrives.
     */
    public AlarmPushManager pushManager;
    /**
     * Handle from FunSDK.GetId that routes config replies to OnFunSDKResult; the config requests
     * in notifyOrderResult and the writes back in OnFunSDKResult both use it, and onDetach resets
     * it to 0.
     */
    public int funSdkHandle;

    //h5调js的事件参数区
    public int userIdEnabled;
    /**
     * Last device chosen by the page, set by openAlarmSettings, openCloudMessage and
     * openCloudPlayBack; openAlarmPicVideo reads this field rather than the device it is passed.
     */
    public String devId;
    /**
     * Set only when the page's JSON has a chnId key, otherwise the previous value stays.
     */
    public int chnId;

    /**
     * Reported with analytics events and returned to the page by getFromByNative.
     */
    public String fromSource;

    public static DeviceLoginHandler getPresenter(BaseJsFragment baseJsFragment) {
        return baseJsFragment.jsPresenter;
    }

    /**
     * Static entry used from the ability callback in openCloudMessage to reach the private
     * launcher.
     */
    public static void showAlarmPicVideo(BaseJsFragment baseJsFragment, int cloudType, SDBDeviceInfo deviceBeans) {
        baseJsFragment.openAlarmPicVideo(cloudType, deviceBeans);
    }

    // 事件日志
    private void logEvent(String logIndex) {
        AnalyticsEvent.Companion.reportEventJson(logIndex, fromSource);
    }

    /**
     * A null device does nothing. The portrait or landscape viewer is chosen from the stored devId
     * field; the device record only supplies the type, and cloudState is passed through unchanged.
     */
    private void openAlarmPicVideo(int cloudState, SDBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        Intent intent;
        if (DeviceFeatures.isPortraitVideo(getActivity(), devId)) {
            intent = new Intent(getActivity(), AlarmPicVideoShowPortraitActivity.class);
        } else {
            intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
        }
        intent.putExtra("devId", devId);
        intent.putExtra("devType", deviceInfo.st_7_nType);
        intent.putExtra("cloudState", cloudState);
        startActivity(intent);
    }

    /**
     * Queries the xmc.service ability again; notifyOrderResult calls this 5000 ms after its first
     * query, and the result goes to onDeviceQuery.
     */
    private void requestDeviceInfo(String devId) {
        AbilityManager.getInstance().queryAbility(getContext(), devId, true, abilities -> onDeviceQuery(abilities), "xmc.service");
    }

    /**
     * Receives the ability map from the immediate query in notifyOrderResult, while onDeviceQuery
     * receives the one from the delayed query.
     */
    public static void onOrderDeviceQuery(Map abilities) {
    }

    public static void onDeviceQuery(Map abilities) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Acts only on message id 5128 with a non-negative arg1; every other message falls through
        // to return 0.
        if (msg.what == 5128 && msg.arg1 >= 0) {
            // Reply to the motion-detect request sent by notifyOrderResult: detection is switched
            // on and the config written back only when it is currently disabled, so an already
            // enabled device gets no extra write.
            if ("Detect.MotionDetect".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    HandleConfigData<AlarmInfoBean> config = new HandleConfigData<>();
                    if (config.getDataObj(ByteUtils.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        AlarmInfoBean info = config.getObj();
                        if (!info.Enable) {
                            info.Enable = true;
                            // The request used deviceId.hashCode() as its seq, and the reply
                            // carries it back in msgContent.seq; it is used here to find the
                            // device whose serial the write goes to, and no match means no write.
                            SDBDeviceInfo dev = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                            if (dev != null) {
                                String szJsonStr = config.getSendData(BaseActivity.appendChannel("Detect.MotionDetect"), info);
                                FunSDK.DevSetConfigByJson(funSdkHandle, dev.getSN(), "Detect.MotionDetect", szJsonStr, 0, 8000, -1);
                            }
                        }
                    }
                }
            } else if ("Detect.PetDetection".equals(msgContent.str)) {
                // Reply to the pet-detection request from notifyOrderResult. The first entry is
                // enabled without checking its current state; an empty list or unparsable data
                // throws and is caught, leaving the config unchanged.
                try {
                    HandleConfigData<List<BaseInfoBean>> config = new HandleConfigData<>();
                    if (config.getDataObj(ByteUtils.bytesToString(msgContent.pData), BaseInfoBean.class)) {
                        AlarmInfoBean info = config.getObj().get(0);
                        info.Enable = true;
                        List<AlarmInfoBean> infos = new ArrayList<>();
                        infos.add(info);
                        SDBDeviceInfo dev = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                        if (dev != null) {
                            String szJsonStr = HandleConfigData.getSendData("Detect.PetDetection", "0x1", infos);
                            FunSDK.DevSetConfigByJson(funSdkHandle, dev.getSN(), "Detect.PetDetection", szJsonStr, 0, 8000, -1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    @Override
    @JavascriptInterface
    public void accessTokenError(int code) {
        // Confirming the dialog posts MessageEvent(3) on the default EventBus.
        AppDialogs.showSimpleConfirmDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips"), v -> EventBus.getDefault().post(new MessageEvent(3)));
    }

    @Override
    @JavascriptInterface
    public int checkDevLogin(final String devId) {
        // Returns 0 when the device info is missing. An online device then gets a login check
        // posted to the main thread, because bridge calls arrive on a background thread, and an
        // offline or unknown device gets a toast. Returns 1 when the info is present.
        if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), devId)) {
            SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
            if (device != null && device.isOnline) {
                new Handler(Looper.getMainLooper()).post(() -> getPresenter(BaseJsFragment.this).checkDevLogin(devId));
            } else {
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            }
            return 0;
        }
        return 1;
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        onCloseWindow();
    }

    // js回调
    @JavascriptInterface
    public void eventLog(String indexName) {
        // Logging is posted to the looper of the calling thread instead of running inline;
        // logEvent reports the page's index name together with fromSource.
        new Handler(Looper.myLooper()).post(() -> logEvent(indexName));
    }

    //消息推送开关状态
    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String json) {
        // The json argument is not read. Gson serializes the fastjson object as a map, giving for
        // example {"phonePushNotifyPermission":true}.
        boolean isOpen = FeatureGate.isFeatureEnabled(getContext());
        JSONObject params = new JSONObject();
        params.put("phonePushNotifyPermission", isOpen);

        Gson gson = new GsonBuilder().create();
        return gson.toJson(params);
    }

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        // Reads four values from AppConfig and returns them as one JSON object with keys uuid,
        // appKey, secret and moveCard.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", AppConfig.getConfig(getContext(), "APP_UUID"));
        jsonObject.put("appKey", AppConfig.getConfig(getContext(), "APP_KEY"));
        jsonObject.put("secret", AppConfig.getConfig(getContext(), "APP_SECRET"));
        jsonObject.put("moveCard", AppConfig.getConfig(getContext(), "APP_MOVECARD"));
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public void back() {
    }

    @Override
    @JavascriptInterface
    public String getDevInfo(String devId) {
        return "getDevInfo";
    }

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String devMac) {
        // Username and password are AES-ECB encrypted with the key from AesKeyProvider before they
        // go into the JSON; adminToken is added only when a local token exists.
        JSONObject jsonObject = new JSONObject();
        String username = FunSDK.DevGetLocalUserName(devMac);
        // An empty stored username falls back to admin before encryption.
        if (TextUtils.isEmpty(username)) {
            username = "admin";
        }

        jsonObject.put("u", FunSDK.EncAesEcb128(username, AesKeyProvider.getKey()));

        String passwd = FunSDK.DevGetLocalPwd(devMac);
        jsonObject.put("p", FunSDK.EncAesEcb128(passwd, AesKeyProvider.getKey()));
        String encToken = FunSDK.DevGetLocalEncToken(devMac);
        if (!TextUtils.isEmpty(encToken)) {
            jsonObject.put("adminToken", encToken);
        }
        return jsonObject.toString();
    }

    /**
     * 获取原生进入webview的关联id
     */
    @JavascriptInterface
    public String getFromByNative() {
        return fromSource;
    }

    @JavascriptInterface
    public String getLoginUid() {
        XMUserInfoBean userInfoBean = DataCenter.getInstance().getUserInfo();
        JSONObject jsonObject = new JSONObject();
        // With no logged-in user the uid is an empty string, so the page always gets a uid key.
        jsonObject.put("uid", userInfoBean == null ? "" : userInfoBean.getUserId());
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getOtherGoods() {
        return "xmc.ais.birds";
    }

    /**
     * h5拉取设备列表
     */
    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {
        // App name, version as name(code), for example 3.2(45), package name and user id are
        // filled first; the user id is null when no user info is present.
        H5DevListBean h5DevListBean = new H5DevListBean();
        h5DevListBean.setAppName(DeviceUtils.getAppName(getContext()));
        String version = DeviceUtils.getVersionName(getContext()) + "(" + DeviceUtils.getVersionCode(getContext()) + ")";
        h5DevListBean.setAppVersion(version);
        h5DevListBean.setPackageName(DeviceUtils.getPackageName(getContext()));
        XMUserInfoBean userInfoBean = DataCenter.getInstance().getUserInfo();
        if (userInfoBean == null) {
            h5DevListBean.setUserId(null);
        } else {
            h5DevListBean.setUserId(userInfoBean.getUserId());
        }

        final List<H5DevListBean.DevBean> devList = new ArrayList<>();

        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDevices();

        final StringBuffer sb = new StringBuffer();

        if (deviceList != null && deviceList.size() > 0) {
            // Shared devices are skipped. An owned device is added only inside the callback, and
            // only when that callback reports xmc.service.support as true. Its id and name come
            // from the raw mac and name byte fields, and its state is 1 when online and 0
            // otherwise.
            for (final SDBDeviceInfo dev : deviceList) {
                if (dev.isSharedDev()) {
                    continue;
                }
                AbilityManager.getInstance().checkConfigSupport(getContext(), dev.getSN(), "xmc.service.support", false, new AbilityCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        System.out.println("SysAbilityManager:" + dev.getSN() + " -> " + result);
                        if (result) {
                            H5DevListBean.DevBean devBean = new H5DevListBean.DevBean();
                            devBean.setDevId(ByteUtils.bytesToString(dev.st_0_Devmac));
                            devBean.setDevName(ByteUtils.bytesToString(dev.st_1_Devname));
                            devBean.setDevType(dev.st_7_nType);
                            devBean.setOemId(DataCenter.getInstance().getDeviceSetting(ByteUtils.bytesToString(dev.st_0_Devmac)));
                            devBean.setDevState(dev.isOnline ? 1 : 0);
                            List<ChannelInfoBean> chnInfos = dev.getChnInfos();

                            // A device with no channel info is added without a channel list.
                            if (chnInfos == null || chnInfos.isEmpty()) {
                            } else {
                                List<H5DevListBean.ChnBean> chnBeans = new ArrayList<H5DevListBean.ChnBean>();
                                for (ChannelInfoBean channelInfoBean : chnInfos) {
                                    H5DevListBean.ChnBean chnBean = new H5DevListBean.ChnBean(channelInfoBean.getChnId(), channelInfoBean.getChnState());
                                    chnBeans.add(chnBean);
                                }
                                devBean.setChnList(chnBeans);
                            }
                            devList.add(devBean);
                            // Collects ids separated by semicolons for the H5Cloud log line, for
                            // example A1;B2;.
                            sb.append(devBean.getDevId()).append(";");
                        }
                    }
                });
            }
        }
        h5DevListBean.setDevList(devList);
        Gson gson = new GsonBuilder().create();
        FunSDK.Log("H5Cloud:" + sb);
        return gson.toJson(h5DevListBean);
    }

    /**
     * 通知订单结果
     */
    @Override
    @JavascriptInterface
    public void notifyOrderResult(String orderJson) {
        // Two passes read the same JSON: this fastjson pass handles any order carrying devId, and
        // the Gson pass below handles product-specific follow-up. A failure in the second pass is
        // caught and does not undo the first.
        JSONObject orderInfo = JSON.parseObject(orderJson);
        if (orderInfo != null && orderInfo.containsKey("devId")) {
            String deviceId = orderInfo.getString("devId");
            FunSDK.Log("js fragment notifyOrderResult devId:" + deviceId);
            // The device's xmc.service ability is queried now, and again 5000 ms later through
            // requestDeviceInfo.
            AbilityManager.getInstance().queryAbility(activity, deviceId, true, abilities -> {
                onOrderDeviceQuery(abilities);
            }, "xmc.service");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                requestDeviceInfo(deviceId);
            }, 5000);
            if (orderInfo.containsKey("orderState") && "finish".equals(orderInfo.getString("orderState"))) {
                new AnalyticsEvent(TrackEvent.WEBVIEW_PAY_SUCCESS).addParam("from", fromSource + "").report();
                SDBDeviceInfo deviceBeans = DataCenter.getInstance().getDeviceByMac(deviceId);
                if (deviceBeans != null) {
                    // state becomes 1 when any of the three device checks holds. Only devices left
                    // at 0 whose user may modify config get the motion-detect request, and
                    // OnFunSDKResult matches its reply through seq = deviceId.hashCode() and then
                    // enables detection.
                    int state = 0;
                    if (DeviceFeatures.isKnownCode(deviceBeans.st_7_nType) || DeviceFeatures.hasMultipleChannels(activity, deviceBeans.getSN()) ||
                            AbilityManager.getInstance().isVidEnabled(activity, deviceBeans.getSN())) {
                        state = 1;
                    }
                    if (DataCenter.getInstance().hasModifyConfigPermission(deviceBeans.getSN())) {
                        if (state == 0) {
                            FunSDK.DevGetConfigByJson(funSdkHandle, deviceId, "Detect.MotionDetect", 1024, 0, 8000, deviceId.hashCode());
                        }
                    }
                    // Push is subscribed when the saved device_push_ flag is false or the push
                    // link is not online. Afterwards the flag is set true and
                    // device_subscribe_status_ is set to 2, so a later finished order with an
                    // online link skips this step.
                    if (DataCenter.getInstance().hasAlarmPushPermission(deviceId)) {
                        //订阅消息推送
                        if (!PreferenceHelper.getInstance(getContext()).getBoolean("device_push_" + deviceId, false) ||
                                !AlarmPushManager.isLinkOnline(deviceId)) {
                            pushManager.linkDevEx(deviceId, deviceBeans.getDevName(), 0);
                            PreferenceHelper.getInstance(getContext()).putBoolean("device_push_" + deviceId, true);
                            PreferenceHelper.getInstance(getContext()).putInt("device_subscribe_status_" + deviceId, 2);
                        }
                    }
                }
            }
        }

        // Gson reads the same JSON into OrderResultBean; a parse failure or a null classifyId or
        // orderState throws and is caught.
        try {
            OrderResultBean resultBean = new Gson().fromJson(orderJson, OrderResultBean.class);
            // A finished cloud-disk order only saves the cloud_enable_swtich preference as true.
            if (resultBean.getClassifyId().equals("xmc.cloud.disk") && resultBean.getOrderState().equals("finish")) {
                PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich",true);
                Log.e("tag1", "购买云盘成功");
            } else if (resultBean.getClassifyId().equals("xmc.ais.timealbum") && resultBean.getOrderState().equals("finish")
                    && FunSDK.GetPellaNia(resultBean.getDevId(), "AlarmFunction/HumanBasedPetDetect") > 0) {
                // A finished time-album order on a device that reports HumanBasedPetDetect
                // requests the pet-detection config on channel -1; OnFunSDKResult later matches
                // the reply through the devId hash.
                FunSDK.DevGetConfigByJson(funSdkHandle, resultBean.getDevId(), "Detect.PetDetection", 1024, -1, 8000, resultBean.getDevId().hashCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void openAlarmSettings(String json) {
        // A null json, a null parse result or a missing devId does nothing. Otherwise devId is
        // stored and, for an online device, made the current device before a settings screen is
        // chosen. Offline devices get a connect-error toast, and unknown devices get nothing.
        if (json != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                devId = jsonObject.getString("devId");
                SDBDeviceInfo devs = DataCenter.getInstance().getDeviceByMac(devId);
                if (devs != null) {
                    if (devs.isOnline) {
                        DataCenter.getInstance().setCurrentDeviceId(devId);
                        // Branch for devices that pass none of the three checks. A
                        // PrefsStore-supported type that can be woken opens DoorLockNoticeActivity
                        // if isVideoCode holds, else DevIntelligentAlertActivity. An unsupported
                        // type with config permission opens DevSmartAlarmSetActivity if any of the
                        // four capabilities is above 0, else DevAlarmPushSetActivity; without
                        // permission it opens DevPushSetActivity.
                        if (!DeviceFeatures.isKnownCode(devs.st_7_nType) && !DeviceFeatures.hasMultipleChannels(getContext(), devs.getSN()) && !AbilityManager.getInstance().isVidEnabled(getContext(), devs.getSN())) {
                            if (PrefsStore.isSupportedCode(devs.st_7_nType)) {
                                if (IDRModel.isUnWeakUp(devs.getSN())) { // 处于休眠状态
                                    Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (PrefsStore.isVideoCode(devs.st_7_nType)) { // 门锁系列
                                        DoorLockNoticeActivity.start(getContext(), true);
                                    } else {
                                        DevIntelligentAlertActivity.start(getContext(), true);
                                    }
                                }
                            } else if (devs.hasPermissionModifyConfig()) {
                                if (FunSDK.GetPellaNia(devs.getSN(), "AlarmFunction/CarShapeDetection") > 0 ||
                                        FunSDK.GetPellaNia(devs.getSN(), "AlarmFunction/HumanBasedPetDetect") > 0 ||
                                        FunSDK.GetPellaNia(devs.getSN(), "AlarmFunction/CryDetection") > 0 ||
                                        FunSDK.GetPellaNia(devs.getSN(), "OtherFunction/SupportVolumeDetect") > 0) {
                                    startActivity(new Intent(getContext(), DevSmartAlarmSetActivity.class));
                                } else {
                                    startActivity(new Intent(getContext(), DevAlarmPushSetActivity.class));
                                }
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }
                        } else if (devs.hasPermissionModifyConfig()) {
                            startActivity(new Intent(getContext(), WbsSmartAlertSetActivity.class));
                        } else {
                            startActivity(new Intent(getContext(), DevPushSetActivity.class));
                        }
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has no body here; a subclass can override it to react to the page's closeWindow call.
     */
    public void onCloseWindow() {

    }

    // js调原生方法
    @Override
    @JavascriptInterface
    public void openCloudMessage(String json) {
        // Parsing updates devId and chnId. A null json, or JSON that throws while parsing, falls
        // through and opens messages for the devId already stored; a null parse result or a
        // missing devId returns.
        if (json != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                devId = jsonObject.getString("devId");
                if (jsonObject.containsKey("chnId")) {
                    chnId = jsonObject.getIntValue("chnId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SDBDeviceInfo deviceBeans = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceBeans != null) {
            AbilityManager.getInstance().queryAbility(getContext(), deviceBeans.getSN(), false, new AbilityCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> map) {
                    // The viewer gets the state from getVidState when the device reports
                    // xmc.service.support as true, and 0 when the map is null or lacks that
                    // support.
                    if (map != null && map.containsKey("xmc.service.support") &&
                            ((boolean) map.get("xmc.service.support"))) {
                        int type = AbilityManager.getInstance().getVidState(map);
                        showAlarmPicVideo(BaseJsFragment.this, type, deviceBeans);
                    } else {
                        showAlarmPicVideo(BaseJsFragment.this, 0, deviceBeans);
                    }
                }
            });


        }
    }

    /**
     * h5云视频回放页面，获取设备id、通道、是否启用用户id
     */
    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String json) {
        // Only stores devId, chnId and userIdEnabled for the playback page, and nothing is opened
        // here. userIdEnabled resets to 0 when isEnableUserId is absent, while chnId keeps its
        // previous value.
        if (json != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                devId = jsonObject.getString("devId");
                if (jsonObject.containsKey("chnId")) {
                    chnId = jsonObject.getIntValue("chnId");
                }
                if (jsonObject.containsKey("isEnableUserId")) {
                    userIdEnabled = jsonObject.getIntValue("isEnableUserId");
                } else {
                    userIdEnabled = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String json) {
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String json) {
        // Only the phonePushNotifyPermission setting name opens the system notification settings,
        // and other names are ignored; a null parse result throws and is caught.
        if (json != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(json);
                if (jsonObject.containsKey("settingName")) {
                    if ("phonePushNotifyPermission".equals(jsonObject.getString("settingName"))) {
                        NotificationPermissionHelper.openSettings(AppContext.get());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openQRScan() {
        // Started on the main thread because bridge calls arrive on a background thread; the scan
        // result returns through onActivityResult with request code 8.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                startActivityForResult(intent, 8);
            }
        });

    }

    @Override
    @JavascriptInterface
    public void payPalCard(int price) {
    }

    /**
     * Left abstract, so each concrete fragment supplies time-album playback.
     */
    @Override
    @JavascriptInterface
    public abstract void playTimeAlbumVideo(String data);

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean isEnableRefresh) {
    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String json) {
    }


    @Override
    public void onDetach() {
        // Releases the helpers created in createContentView and unregisters the FunSDK receiver;
        // the handle goes back to 0, so a later createContentView passes 0 to GetId.
        super.onDetach();
        if (pushManager != null) {
            pushManager.release();
        }
        if (jsPresenter != null) {
            jsPresenter.release();
        }
        FunSDK.UnRegUser(funSdkHandle);
        funSdkHandle = 0;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver, presenter and push manager are set before super.createContentView builds
        // the view.
        funSdkHandle = FunSDK.GetId(funSdkHandle, this);
        jsPresenter = new DeviceLoginHandler(this);
        pushManager = new AlarmPushManager(getContext(), this);
        return super.createContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onLoginCancelled() {
        // When a device login is cancelled, this fragment is attached again as listener through
        // LoginListenerHelper.
        LoginListenerHelper.attach(this);
    }

}
