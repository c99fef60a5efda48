/*
 * Wraps the audio cloud service. Each public request method builds a JSON body (or, for the
 * upload, a file body) and sends it with the app key, access token and language gathered at
 * construction. Replies to the JSON requests go through createResponseCallback into one Callback2,
 * tagged with an AudioOperation, and every result is delivered on the main thread. Adding audio
 * takes three separate calls: requestAddAudio, uploadAudioFile and addAudioEvent. The client keeps
 * nothing between these calls, so the caller supplies the upload URL and file name to each step.
 */
package app.cloud.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.xm.base.OkHttpManager;

import cloud.dalravik.AudioApi;

import common.DeviceUtils;

import app.util.AppConfig;
import app.util.JsonMapParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import login.LoginError;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class AudioCloudClient {
    public String appKey;
    public AudioApi api;
    /**
     * Stays null when no token JSON is stored or when the stored JSON has no "accessToken" entry;
     * requests are still sent with it.
     */
    public String accessToken;
    public String language;

    /**
     * Null when the constructor received no callback; otherwise it is the main-thread wrapper
     * built there, which every request path reports through.
     */
    public Callback2 callback;

    /** The HTTP client every instance talks through. Each of the read, connect and write timeouts is 30 seconds. */
    public static OkHttpClient httpClient = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public AudioCloudClient(Context context, Callback2 callback) {
        // Replies reach the callback on the main thread, where its screens handle them.
        this.callback = callback == null ? null : (success, data, errorMsg, operation) -> new Handler(Looper.getMainLooper())
                .post(() -> callback.onResult(success, data, errorMsg, operation));

        // The stored token is a JSON string that is split into a string map, and only its
        // "accessToken" entry is used; with nothing stored the map stays empty.
        String accessTokenJSON = DataCenter.getInstance().getAccessToken(); //accessToken

        HashMap<String, String> objectMap = new HashMap<>();
        if (!TextUtils.isEmpty(accessTokenJSON)) {
            objectMap = JsonMapParser.parse(accessTokenJSON);
        }
        if (objectMap.containsKey("accessToken")) {
            accessToken = objectMap.get("accessToken");
        }
        appKey = AppConfig.getConfigValue(context, "APP_KEY");
        language = DeviceUtils.getLanguage();
        // Only the bare "zh" code is rewritten, to "zh_CN"; any other value, such as "en", is sent
        // as DeviceUtils returns it.
        if(language.equals("zh")){
            language = "zh_CN";
        }

        // No converter factory is added, so replies here are read as raw ResponseBody and parsed
        // by createResponseCallback; all instances share httpClient and its timeouts.
        api = new Retrofit.Builder()
                .baseUrl("https://audio-api.example")
                .client(httpClient)
                .build()
                .create(AudioApi.class);
    }

    /**
     * Receives every outcome: the success flag, the reply's "data" field as a JSON string or null,
     * an error message that is "" when none is known, and the operation that produced it.
     */
    public interface Callback2 {
        void onResult(boolean success, String data, String errorMsg, AudioOperation operation);
    }

    /**
     * Tags each result so one Callback2 can tell replies apart; the three ADD_AUDIO_STEP values
     * mark the file-name request, the file upload and the event registration.
     */
    public enum AudioOperation {
        GET_IOT_ABILITY,
        GET_AUDIO_LIST,
        ADD_AUDIO_STEP_1,
        ADD_AUDIO_STEP_2,
        ADD_AUDIO_STEP_3,
        DELETE_AUDIO;
    }

    /**
     * Only code 2000 counts as success. If the reply has no "code" key, the callback is never
     * called. A missing body or a parse failure is reported as a failure.
     */
    public final Callback<ResponseBody> createResponseCallback(final AudioOperation operation) {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // string() consumes the body, so it is read exactly once, here.
                            String json = body.string();
                            System.out.println("jsonResult:" + json);
                            if (json != null) {
                                JSONObject jb = JSON.parseObject(json);
                                if (jb != null) {
                                    // For {"code":2000,"data":"[...]"} the callback gets (true,
                                    // "[...]", "", operation); for {"code":4001,"msg":"bad"} it
                                    // gets (false, null, "bad", operation).
                                    if (jb.containsKey("code")) {
                                        int code = jb.getIntValue("code"); //code
                                        if (code == 2000) { //ok
                                            String data = jb.getString("data");
                                            if (data != null) {
                                                if (callback != null) {
                                                    callback.onResult(true, data, "", operation);
                                                }
                                            } else {
                                                // A 2000 reply without "data" is reported only for
                                                // ADD_AUDIO_STEP_3 and DELETE_AUDIO; for any other
                                                // operation such a reply produces no callback.
                                                if (operation == AudioOperation.ADD_AUDIO_STEP_3) {
                                                    callback.onResult(true, null, "", operation);
                                                }else if (operation == AudioOperation.DELETE_AUDIO) {
                                                    callback.onResult(true, null, "", operation);
                                                }
                                            }
                                        } else {
                                            // msg is passed on unless StringUtils.isStringNULL
                                            // flags it, in which case "" is sent.
                                            String msg = jb.getString("msg");
                                            if (callback != null) {
                                                callback.onResult(false, null, StringUtils.isStringNULL(msg) ? "" : msg, operation);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A body that cannot be read or parsed into a JSON object ends here
                            // and is reported as a failure with no message.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onResult(false, null, "", operation);
                            }
                        }
                    } else if (callback != null) {
                        callback.onResult(false, null, "", operation);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and timeouts (30 s each) end here; the Throwable is dropped, so
                // the callback sees only an empty message.
                if (callback != null) {
                    callback.onResult(false, null, "", operation);
                }
            }
        };
    }

    public void getIotAbility(String sn, String pid) {
        // Asks for the abilities of the device with this serial number and product id; the reply
        // arrives as GET_IOT_ABILITY. As in each request method here, an exception thrown before
        // enqueue is only printed and no callback is made.
        try {
            JSONObject jb = new JSONObject();
            jb.put("sn", sn);
            jb.put("pid", pid);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jb.toString());
            api.getDeviceTypeInfo(appKey, accessToken, language, requestBody)
                    .enqueue(createResponseCallback(AudioOperation.GET_IOT_ABILITY));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parameter names differ from the JSON keys they fill: modelId goes to "pid", ability to "cn",
     * coverModel to "mainType", coverFunc to "subType" and coverType to "model". fastjson writes
     * the Integer arrays as JSON arrays.
     */
    public void getAudioList(String sn, String modelId, Integer[] ability, Integer[] manu, Integer[] coverModel, Integer[] coverFunc, Integer[] coverType) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("sn", sn);
            jb.put("pid", modelId);
            jb.put("cn", ability);
            jb.put("manu", manu);
            jb.put("mainType", coverModel);
            jb.put("subType", coverFunc);
            jb.put("model", coverType);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jb.toString());
            api.getAudioList(appKey, accessToken, language, requestBody)
                    .enqueue(createResponseCallback(AudioOperation.GET_AUDIO_LIST));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one stored audio by id; a 2000 reply with no data still counts as success.
     */
    public void deleteAudio(String id) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("id", id);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jb.toString());
            api.deleteUserAudio(appKey, accessToken, language, requestBody)
                    .enqueue(createResponseCallback(AudioOperation.DELETE_AUDIO));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Step 1 of adding audio sends the file name to the service; whatever the reply's data holds
     * reaches the callback as ADD_AUDIO_STEP_1.
     */
    public void requestAddAudio(String fileName) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("fileName", fileName);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jb.toString());
            api.uploadFile(appKey, accessToken, language, requestBody)
                    .enqueue(createResponseCallback(AudioOperation.ADD_AUDIO_STEP_1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 2 sends the file itself to the given URL and bypasses createResponseCallback.
     * OkHttpManager's listener decides success, which is reported with null data; on failure, the
     * listener's text becomes the error message.
     */
    public void uploadAudioFile(String URL, File audioFile) {
        try {
            // The body refers to the file instead of holding its bytes, so the file must still
            // exist when the request is written.
            RequestBody requestBody = RequestBody.create(MediaType.parse("audio/mpeg"), audioFile);
            api.postToUrl(URL, requestBody)
                    .enqueue(OkHttpManager.createCallbackForJson(new OkHttpManager.OnOkHttpListener() {
                        @Override
                        public void onSuccess(String s, Object o) {
                            if (callback != null) {
                                callback.onResult(true, null, "", AudioOperation.ADD_AUDIO_STEP_2);
                            }
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            if (callback != null) {
                                callback.onResult(false, null, s, AudioOperation.ADD_AUDIO_STEP_2);
                            }
                        }

                    }, LoginError.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 3 binds the uploaded file name to a device event: eventId is sent as
     * "externalDeviceEventId" and eventName as "text"; success may come with no data.
     */
    public void addAudioEvent(String deviceNo, String eventId, String eventName, String fileName) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("deviceNo", deviceNo);
            jb.put("externalDeviceEventId", eventId);
            jb.put("text", eventName);
            jb.put("fileName", fileName);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jb.toString());
            api.insertUserAudio(appKey, accessToken, language, requestBody)
                    .enqueue(createResponseCallback(AudioOperation.ADD_AUDIO_STEP_3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
