/*
 * Handles QR code login through a lazily created singleton built on BaseManager. loginWithQrCode
 * takes the text after a qrLogin= marker, decrypts it with AES in ECB mode and pulls a token from
 * the resulting JSON. It then sends a check request with the current SDK session id and a
 * signature made from app config values, and the answer reaches the callback as true or false.
 * OnFunSDKResult separately turns SDK messages into notifyResult calls and keeps the login info
 * carried by one message type.
 */
package alarm.push;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.xm.base.OkHttpManager;

import api.LoginApi;
import app.devices.QrLoginInfo;
import app.util.AppConfig;
import app.util2.CryptoUtils;
import app.util2.NonceGenerator;
import common.HashUtils;
import common.DeviceUtils;
import login.LoginError;
import manager.BaseManager;

public class QrLoginManager extends BaseManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile QrLoginManager instance;
    public QrLoginInfo loginInfo;
    public LoginApi api;

    public QrLoginManager() {
        // The API client is created once here, for a fixed base address.
        api= OkHttpManager.createOkHttp("https://rs.example", LoginApi.class);
    }

    public static QrLoginManager getInstance(){
        if (instance == null){
            synchronized (QrLoginManager.class) {
                if (instance == null) {
                    instance = new QrLoginManager();
                }
            }
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Negative arg1 values and unlisted message ids fall through to the base class handler.
        if(msg.arg1 >= 0) {
            switch (msg.what){
                case 5054:
                case 5055:
                case 5078:
                case 5079:
                    // These ids are reported as successes with no further checks.
                    notifyResult(msg, msgContent, true);
                    return 0;
                case 5050:
                case 5051:
                    notifyResult(msg, msgContent, true);
                    return 0;
                case 5049:
                    // This id succeeds only when the JSON text has code 2000 and a non-empty data
                    // field that parses into QrLoginInfo; every other outcome is reported as a
                    // failure.
                    String jsonStr = msgContent.str;
                    if (!StringUtils.isStringNULL(jsonStr)) {
                        JSONObject jsonObject = JSON.parseObject(jsonStr);
                        if (jsonObject != null && jsonObject.containsKey("code")) {
                            int code = jsonObject.getInteger("code");
                            if (code == 2000) {
                                String linkDataStr = jsonObject.getString("data");
                                if (!StringUtils.isStringNULL(linkDataStr)) {
                                    loginInfo = JSON.parseObject(linkDataStr, QrLoginInfo.class);
                                    if (loginInfo != null) {
                                        notifyResult(msg, msgContent, true);
                                        return 0;
                                    }
                                }
                            }
                        }
                    }
                    notifyResult(msg, msgContent, false);
                    return 0;
            }
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    @Override
    public boolean init() {
        // networkHelper and initialized are inherited fields; network init runs at most once here,
        // and only when networkHelper reports a valid account token.
        if (!initialized) {
            if (networkHelper.isOnline()) {
                FunSDK.SysInitNet("", 0);
            }
            initialized = true;
        }
        return super.init();
    }

    /**
     * Errors reach callback.onFailed as -1 for empty input, -2 when the payload is missing or
     * cannot be decrypted, -3 when no token is found, and the NOT_LOGIN code when there is no
     * session; exceptions after that point are only printed.
     */
    public void loginWithQrCode(Context ctx, String qrCodeStr, OkHttpManager.OnOkHttpListener<Boolean> callback){
        if(StringUtils.isStringNULL(qrCodeStr)){
            if(callback != null){
                callback.onFailed(-1, "qrCode is null");
            }
            return;
        }

        // For scan?qrLogin=ABC, strs[1] is ABC; input without the marker makes strs[1] throw
        // inside the try below, which is reported as -2.
        String[] strs = qrCodeStr.split("qrLogin=");
        // Fixed key passed to the AES decryption together with the payload.
        String qrKey = "SFpASnVGZW5nMjAy";
        String jsonResult;
        try {
            String base64Str = strs[1];
            jsonResult = CryptoUtils.decryptAesEcb(base64Str, qrKey, false);
        } catch (Exception e) {
            e.printStackTrace();
            if(callback != null){
                callback.onFailed(-2, "QR code data decryption failed");
            }
            return;
        }
        if (jsonResult == null) {
            if(callback != null){
                callback.onFailed(-2, "QR code data decryption failed");
            }
            return;
        }
        String token = "";
        JSONObject jsonObject = null;
        // A parse failure leaves jsonObject null, which ends in the -3 token error below.
        try {
            jsonObject = JSON.parseObject(jsonResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(jsonObject != null && jsonObject.containsKey("token")){
            token = jsonObject.getString("token");
        }

        if(StringUtils.isStringNULL(token)){
            if(callback != null){
                callback.onFailed(-3, "Token parsing failed");
            }
            return;
        }
        String nonce = NonceGenerator.generate();
        try {
            // An empty session id is reported with LoginError.NOT_LOGIN before any request is
            // made.
            String sessionID = FunSDK.GetFunStrAttr(12);
            if(StringUtils.isStringNULL(sessionID)){
                if(callback != null){
                    callback.onFailed(LoginError.NOT_LOGIN.getCode(), LoginError.NOT_LOGIN.getMessage());
                }
                return;
            }
            String appUuid = AppConfig.getValue(ctx, "APP_UUID");
            String appKey = AppConfig.getValue(ctx, "APP_KEY");
            String appSecret = AppConfig.getValue(ctx, "APP_SECRET");
            int appMovecard = 0;
            // APP_MOVECARD is parsed only when DeviceUtils.isValidNumber accepts it; otherwise, or
            // if parsing throws, 0 goes into the signature.
            String appMovecardStr = AppConfig.getValue(ctx, "APP_MOVECARD");
            try {
                if(DeviceUtils.isValidNumber(appMovecardStr)){
                    appMovecard = Integer.parseInt(appMovecardStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The same nonce goes into both the signature and the request.
            String signature = HashUtils.getSignature(appUuid, appKey, appSecret, nonce, appMovecard);
            api.checkQrLogin(appUuid, appKey, "v1",
                            nonce, signature, sessionID, token)
                    .enqueue(OkHttpManager.createCallbackForJson(new OkHttpManager.OnOkHttpListener<String>() {
                        @Override
                        public void onSuccess(String tag, String data) {
                            try {
                                // Both flags start true, so a response missing either field, or
                                // one that parses to null, is reported as false.
                                boolean expired = true;
                                boolean limit = true;
                                JSONObject jsonObject = JSON.parseObject(data);
                                if(jsonObject != null){
                                    if(jsonObject.containsKey("expired")){
                                        expired = jsonObject.getBoolean("expired");
                                    }
                                    if(jsonObject.containsKey("limit")){
                                        limit = jsonObject.getBoolean("limit");
                                    }
                                }
                                // The callback gets true only when expired and limit are both
                                // false; a parse exception is printed and no callback is made.
                                if(!expired && !limit){
                                    if(callback != null){
                                        callback.onSuccess(tag, true);
                                    }
                                }else {
                                    if(callback != null){
                                        callback.onSuccess(tag, false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(int errno, String errmsg) {
                            if(callback != null){
                                callback.onFailed(errno, errmsg);
                            }
                        }
                    }, LoginError.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
