/*
 * Calls a remote device-sharing web service and reports every outcome as a ShareResponse on the
 * default EventBus. The constructor registers the instance on the bus. Only for a logged-in user
 * does it then load app credentials, the access token and the account identity, and build shareApi
 * with a base URL chosen by login type. Each action method signs a fresh seq, enqueues a call, and
 * lets the callback from createCallback turn the reply into one event; an exception thrown before
 * queuing posts a failure event directly. receiveEventBusPushInfo hands events to listener on the
 * main thread, and unregister leaves the bus.
 */
package app.share;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.main.DataCenter;

import common.DeviceUtils;
import common.HashUtils;
import common.PreferenceHelper;
import common.TimeFormatter;

import app.util.AppConfig;
import app.util.IdGenerator;
import app.util.JsonMapParser;
import util.PushManager;

import http.ApiCall;
import http.ApiCallback;
import http.ApiClient;
import http.ApiResponse;

import alarm.push.PasswordStore;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.response.ShareResponse;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import api.ShareService;

import org.greenrobot.eventbus.ThreadMode;

public class ShareManager {

    /**
     * Set only when the user is logged in at construction; while it is null, events are received
     * but dropped.
     */
    public ShareListener listener;

    /**
     * Tags each event with the request that produced it; getShareDevUserList reuses
     * GET_MY_SHARE_DEV_USER_LIST, so its events look the same as those of getMyShareUserList.
     */
    public enum ShareAction{
        SEARCH_USER, SHARE_DEV, CANCEL_SHARE, GET_MY_SHARE_DEV_USER_LIST, GET_OTHER_SHARE_DEV_USER_LIST, ACCPET_SHARE, REJECT_SHARE, ADD_DEVICE_FROM_SHARED, SET_DEVICE_SHARE_PERMISSION
    }

    public static String INTERCOM_PERMISSION = "DP_Intercom";
    public static String PTZ_PERMISSION = "DP_PTZ";
    public static String LOCAL_STORAGE_PERMISSION = "DP_LocalStorage";
    public static String MODIFY_CONFIG_PERMISSION = "DP_ModifyConfig";
    public static String ALARM_PUSH_PERMISSION = "DP_AlarmPush";
    public static String VIEW_CLOUD_VIDEO_PERMISSION = "DP_ViewCloudVideo";

    /**
     * Sent with every request, next to the seq and signature.
     */
    public String apiVersion = "v1";
    public String uuid;
    public String appKey;
    public String appSecret;
    /**
     * Stays 0 unless APP_MOVECARD holds a number that parses as an int; it feeds into every
     * signature.
     */
    public int moveCard;
    public int accountType;
    public String username;
    public String userId;
    public String accessToken;
    public ShareService shareApi;

    public interface ShareListener{
        void onShareEvent(ShareResponse response);
    }

    /**
     * Specific failures: NETWORK for an unknown host, CAN_NOT_ADD_DEV_FOR_YOURSELF for reply code
     * 4101, and DELETE_FROM_SHARED for 4124.
     */
    public enum ShareError{
        NETWORK, CAN_NOT_ADD_DEV_FOR_YOURSELF, DELETE_FROM_SHARED
    }

    /**
     * Registration on the bus happens before the login check, so even a logged-out instance is
     * subscribed and needs unregister; in that case listener, shareApi and the identity fields
     * stay null.
     */
    public ShareManager(Context context, ShareListener listener){
        EventBus.getDefault().register(this);
        String token = DataCenter.getInstance().getAccessToken();

        if (DataCenter.getInstance().isLoggedIn(context)) {
            this.listener = listener;
            accountType = DataCenter.getInstance().getLastLoginType(context);

            uuid = AppConfig.getValue(context, "APP_UUID");
            appKey = AppConfig.getValue(context, "APP_KEY");
            appSecret = AppConfig.getValue(context, "APP_SECRET");
            String strMove = AppConfig.getValue(context, "APP_MOVECARD");
            try {
                // isNumeric screens the text first, and the catch covers anything parseInt still
                // rejects, such as a value beyond int range, leaving moveCard at 0.
                if (DeviceUtils.isNumeric(strMove)) {
                    moveCard = Integer.parseInt(strMove);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The stored token is a JSON map; accessToken stays null when the map has no
            // accessToken key.
            HashMap<String, String> mapToken = JsonMapParser.parse(token);
            if (mapToken.containsKey("accessToken")) {
                accessToken = mapToken.get("accessToken");
            }

            String strOpenid = PushManager.INSTANCE.getBaseUrl() + "/";

            // the base path gets a segment for the login type
            if (DataCenter.getInstance().isCloudAccount(context)) {
                // Cloud accounts get a path segment by login type: 7 adds fb/, 5 adds wx/ and 8
                // adds line/; any other type keeps the bare base URL.
                if (accountType == 7) {
                    strOpenid += "fb/";
                } else if (accountType == 5) {
                    strOpenid += "wx/";
                } else if (accountType == 8) {
                    strOpenid += "line/";
                }
                String enUserId = PreferenceHelper.getInstance(context).getString("user_username_wechat", "");
                userId = PasswordStore.getInstance(context).getWechatPassword(context);
                if (!StringUtils.isStringNULL(enUserId)) {
                    String strUserName = FunSDK.DecGeneralDevInfo(enUserId);
                    if (!StringUtils.isStringNULL(strUserName)) {
                        // After decoding, the user name is the text between "ue=" and the next
                        // semicolon, so "ue=demo;" yields "demo". With no later semicolon iEnd is
                        // -1, substring throws, and username stays null.
                        int iBegin = strUserName.indexOf("ue=");
                        int iEnd = strUserName.indexOf(";", iBegin);
                        try {
                            username = strUserName.substring(iBegin + 3, iEnd);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // The value read at the start of this branch is stored encoded and is replaced
                // here by its DecGeneralDevInfo result.
                userId = FunSDK.DecGeneralDevInfo(userId);
            } else {
                // Other accounts read the plain stored user name and password with no decoding.
                username = PreferenceHelper.getInstance(context).getString("user_username", "");
                userId = PasswordStore.getInstance(context).getUserPassword(context);
            }

            // Read, connect and write each time out after 30 seconds.
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            ApiClient retrofit = new ApiClient.Builder()
                    .baseUrl(strOpenid)
                    .client(client)
                    .build();
            // shareApi is non-null only on this path; six of the action methods return silently
            // when it is null.
            shareApi = retrofit.create(ShareService.class);
        }
    }

    /**
     * Every action signs a new seq from IdGenerator together with uuid, appKey, appSecret and
     * moveCard. Here the device's serial and login are packed by EncDevInfo with stream type 0 and
     * sent as the JSON text {"devInfo": ...}. A null or empty info is sent as an empty string.
     */
    public void shareDev(String sn, String devname, String devUsername, String devPassword, String info){
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            String strInfo = FunSDK.EncDevInfo(sn, devUsername, devPassword, 0);
            JSONObject devInfo = new JSONObject();
            devInfo.put("devInfo", strInfo);
            String description = devInfo.toJSONString();

            ApiCall<ResponseBody> call = shareApi.shareDevice(uuid, appKey, accessToken, apiVersion, seq, sign,
                    username, userId, sn, devname, description, StringUtils.isStringNULL(info)?"":info);
            // The call runs asynchronously; its outcome comes back only as an event, not as a
            // return value.
            call.enqueue(createCallback(ShareAction.SHARE_DEV));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.SHARE_DEV));
        }
    }

    public void cancelShare(String sn){
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            ApiCall<ResponseBody> call = shareApi.cancelShare(uuid, appKey, accessToken, apiVersion, seq, sign,
                    username, userId, sn);
            call.enqueue(createCallback(ShareAction.CANCEL_SHARE));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.CANCEL_SHARE));
        }
    }

    /**
     * Returns without posting any event when shareApi is null, so a logged-out caller gets no
     * reply at all.
     */
    public void getMyShareUserList(){
        if(shareApi==null) return;
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            ApiCall<ResponseBody> call = shareApi.getMyShareDevUserList(uuid, appKey, accessToken, apiVersion, seq, sign,
                    username, userId);
            call.enqueue(createCallback(ShareAction.GET_MY_SHARE_DEV_USER_LIST));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        }
    }

    public void getShareDevUserList(String sn){
        if(shareApi==null) return;
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            ApiCall<ResponseBody> call = shareApi.getShareDevUserList(uuid, appKey, accessToken, apiVersion, seq, sign,
                    username, userId, sn);
            call.enqueue(createCallback(ShareAction.GET_MY_SHARE_DEV_USER_LIST));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.GET_MY_SHARE_DEV_USER_LIST));
        }
    }

    public void getOtherShareUserList(){
        if(shareApi==null) return;
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            ApiCall<ResponseBody> call = shareApi.getOtherShareDevUserList(uuid, appKey, accessToken, apiVersion, seq, sign,
                    username, userId);
            call.enqueue(createCallback(ShareAction.GET_OTHER_SHARE_DEV_USER_LIST));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.GET_OTHER_SHARE_DEV_USER_LIST));
        }
    }

    /**
     * A null bean also returns with no event; otherwise the bean's shareId is the only field of it
     * that is sent.
     */
    public void acceptShare(OtherShareDevUserBean bean){
        if(shareApi==null) return;
        if(bean==null) return;
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            ApiCall<ResponseBody> call = shareApi.acceptShare(uuid, appKey, accessToken, apiVersion, seq, sign,
                    username, userId, bean.getShareId());
            call.enqueue(createCallback(ShareAction.ACCPET_SHARE));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.ACCPET_SHARE));
        }
    }

    public void rejectShare(OtherShareDevUserBean bean){
        if(shareApi==null) return;
        if(bean==null) return;
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            ApiCall<ResponseBody> call = shareApi.rejectShare(uuid, appKey, accessToken, apiVersion, seq, sign,
                    username, userId, bean.getShareId());
            call.enqueue(createCallback(ShareAction.REJECT_SHARE));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.REJECT_SHARE));
        }
    }

    /**
     * The username and password parameters are the device login, packed by EncDevInfo with the
     * given streamType. The account identity comes from this.username and this.userId. Only a null
     * info is replaced by an empty string.
     */
    public void addDeviceFromShare(String sn, String devname, String username, String password, int streamType, String info){
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            String strInfo = FunSDK.EncDevInfo(sn, username, password, streamType);
            JSONObject devInfo = new JSONObject();
            devInfo.put("devInfo", strInfo);
            String description = devInfo.toJSONString();

            ApiCall<ResponseBody> call = shareApi.addDeviceFromShared(uuid, appKey, accessToken, apiVersion, seq, sign,
                    this.username, this.userId, sn, devname, description, info==null?"":info);
            call.enqueue(createCallback(ShareAction.ADD_DEVICE_FROM_SHARED));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.ADD_DEVICE_FROM_SHARED));
        }
    }

    /**
     * The permission text is sent as given, with no check against the DP_ constants above.
     */
    public void setSharePermission(String sn, String permission){
        if(shareApi==null) return;
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            ApiCall<ResponseBody> call = shareApi.setDeviceSharePermission(uuid, appKey, accessToken, apiVersion, seq, sign,
                    username, userId, sn, permission);
            call.enqueue(createCallback(ShareAction.SET_DEVICE_SHARE_PERMISSION));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.SET_DEVICE_SHARE_PERMISSION));
        }
    }

    /**
     * Has no shareApi check; a null shareApi ends in the catch below with a failure event.
     */
    public void searchUser(String email){
        String seq = IdGenerator.generateId();
        try{
            String sign = HashUtils.getSignature(uuid, appKey, appSecret, seq, moveCard);
            ApiCall<ResponseBody> call = shareApi.searchUser(uuid, appKey, accessToken, apiVersion, seq, sign,
                    username, userId, email);
            call.enqueue(createCallback(ShareAction.SEARCH_USER));

        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareAction.SEARCH_USER));
        }
    }

    /**
     * Builds the callback for one action, captured so that every event it posts carries that tag.
     * Each onResponse or onFailure posts exactly one event.
     */
    public final ApiCallback<ResponseBody> createCallback(ShareAction action){
        return new ApiCallback<ResponseBody>() {
            @Override
            public void onResponse(ApiCall<ResponseBody> call, ApiResponse<ResponseBody> response) {
                if(response!=null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // The body is URL-decoded as UTF-8 before parsing, so a literal '+' in
                            // it becomes a space and percent escapes become characters.
                            String json = URLDecoder.decode(body.string(), "UTF-8");
                            FunSDK.Log("Http-request:[" + TimeFormatter.formatTime(System.currentTimeMillis()) + "]"+action+"----->" + call.request().url());
                            FunSDK.Log("Http-response:[" + TimeFormatter.formatTime(System.currentTimeMillis()) + "]"+action+"----->" + json);

                            if (json != null) {
                                JSONObject res = JSON.parseObject(json);
                                if (res != null && res.containsKey("code")) {
                                    // Code 2000 with a data field is success and carries data as a
                                    // raw string; 2000 without data falls through to the generic
                                    // failure at the end. Codes 4101 and 4124 map to ShareError
                                    // values, and any other code to a plain failure. Each of these
                                    // returns after its one event.
                                    int code = res.getIntValue("code");
                                    if(code==2000){
                                        String data = res.getString("data");
                                        if(data!=null) {
                                            EventBus.getDefault().post(new ShareResponse(true, data, action));
                                            return;
                                        }
                                    } else {
                                        if (code == 4101) {
                                            EventBus.getDefault().post(new ShareResponse(ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF, null, action));
                                        } else if (code == 4124) {
                                            EventBus.getDefault().post(new ShareResponse(ShareError.DELETE_FROM_SHARED, null, action));
                                        } else {
                                            EventBus.getDefault().post(new ShareResponse(false, null, action));
                                        }
                                        System.out.println("error:" + code);
                                        return;
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // Reached for a null response or body, a missing code, 2000 without data, or any
                // exception while reading or parsing.
                EventBus.getDefault().post(new ShareResponse(false, null, action));
            }

            @Override
            public void onFailure(ApiCall<ResponseBody> call, Throwable throwable) {
                FunSDK.Log("Http-request:[" + TimeFormatter.formatTime(System.currentTimeMillis()) + "]"+action+"----->" + call.request().url());
                FunSDK.Log("Http-response:[" + TimeFormatter.formatTime(System.currentTimeMillis()) + "]"+action+"----->onFailure:" + throwable.getMessage());
                // Only an unknown host is reported as NETWORK; any other transport failure is a
                // plain failure.
                if(throwable instanceof UnknownHostException){
                    EventBus.getDefault().post(new ShareResponse(ShareError.NETWORK, null, action));
                } else {
                    EventBus.getDefault().post(new ShareResponse(false, null, action));
                }
            }
        };
    }

    /**
     * The constructor always registers, so each instance must be unregistered when done, or the
     * bus keeps it and keeps delivering to its listener.
     */
    public void unregister(){
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events travel through the global default bus, so every registered ShareManager receives
     * every ShareResponse, including those posted by other instances, and calls its own listener
     * on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusPushInfo(ShareResponse response){
        if(response!=null && listener!=null){
            listener.onShareEvent(response);
        }
    }
}
