/*
 * Queries a QR-code pairing service with a UUID and turns a matching reply into local device
 * state. getRandomUuid creates the UUID once and records its start time in seconds; requestQrCode
 * sends both and enqueues a callback built by createCallback. A reply containing serialNumber
 * resets the device's local token and session, stores pid and adminToken, saves a network config
 * in DataCenter, reports true and cancels. Any other outcome reports false. cancel sets a flag
 * that makes later requestQrCode calls return at once.
 */
package app.pairing;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;

import common.DeviceUtils;
import utils.时间格式化工具;

import app.util.NotificationPermissionHelper;

import bytes.ByteUtils;

import view.QrConfigView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import http.ApiRetrofit;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.ellazo.DeviceApi;

import app.analytics.AnalyticsEvent;
import app.analytics.TrackEvent;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * 管理二维码配网的生命周期和 HTTP 请求。
 * <p>
 * 负责二维码配网的发起、取消，以及 HTTP 网络请求。
 */
public class QrCodeConfigRequester {

    /**
     * Receives every true/false result. When it is null, results are dropped and a success does
     * not call cancel().
     */
    public QrConfigView view;
    public DeviceApi api;

    /** 当前待取消的网络请求 */
    public Call<ResponseBody> pendingCall;
    /** 是否已被取消 */
    public boolean cancelled;

    /** 缓存的随机 UUID，用于 HTTP 请求 */
    public String randomUuid;
    /** 缓存的有效时间 */
    public long effectiveTime;

    /** The client of the QR code service: all three timeouts are 30 seconds. */
    public static OkHttpClient httpClient = new OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The base URL ends with a slash so relative endpoints resolve under /api/.
     */
    public QrCodeConfigRequester(QrConfigView view) {
        this.view = view;
        // Each instance builds its own DeviceApi over the shared httpClient.
        api = new ApiRetrofit.Builder().baseUrl("https://qrcode.example/api/")
                .client(httpClient)
                .build()
                .create(DeviceApi.class);
    }

    /**
     * 发起 HTTP 请求，查询二维码配网结果。
     *
     * @param uuid 随机 UUID
     */
    public void requestQrCode(String uuid) {
        // Once cancel() has set the flag, calls to this method do nothing.
        if (cancelled) return;

        System.out.println("randomUuid:" + uuid + " effectiveTime:" + effectiveTime);
        try {
            // effectiveTime is the value set by getRandomUuid; if that was never called, it is
            // still 0. The call is kept in pendingCall so that cancel() can abort it.
            pendingCall = api.queryDevice(uuid, effectiveTime);
            pendingCall.enqueue(createCallback());
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null) {
                view.onQrConfigResult(false);
            }
        }
    }

    /**
     * 获取随机 UUID，为空时生成并记录有效时间。
     */
    public String getRandomUuid() {
        // The UUID and the time are created together, once; later calls return the same UUID.
        // Example: 123456 ms gives an effectiveTime of 123 s.
        if (StringUtils.isStringNULL(randomUuid)) {
            randomUuid = NotificationPermissionHelper.generateUuid();
            effectiveTime = System.currentTimeMillis() / 1000;
            System.out.println("randomUuid:" + randomUuid);
        }
        return randomUuid;
    }

    /**
     * 取消所有待处理的网络请求。
     */
    public void cancel() {
        cancelled = true;
        // pendingCall is cleared only when a call that was still live gets cancelled here.
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
            pendingCall = null;
        }
    }

    /**
     * Each request gets its own callback. When view is set, every response or failure ends in
     * exactly one onQrConfigResult call.
     */
    public final Callback<ResponseBody> createCallback() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            // The body can be read only once, so the string is kept and used for
                            // both logging and parsing.
                            String string = responseBody.string();
                            String urlString = call.request().url().toString();
                            // 日志中隐藏 adminToken
                            String loggedString = string == null ? null
                                    : string.replaceAll("\"adminToken\"\\s*:\\s*\"[^\"]*\"", "\"adminToken\":\"***\"");
                            FunSDK.Log("Http-request:[" + 时间格式化工具.formatTime(System.currentTimeMillis()) + "]QRConfig----->" + urlString);
                            FunSDK.Log("Http-response:[" + 时间格式化工具.formatTime(System.currentTimeMillis()) + "]QRConfig----->" + loggedString);

                            if (string != null) {
                                JSONObject jsonObject = JSON.parseObject(string);
                                // Only a reply with a serialNumber key counts as success; any
                                // other JSON falls through to a false result.
                                if (jsonObject != null && jsonObject.containsKey("serialNumber")) {
                                    String sn = jsonObject.getString("serialNumber");
                                    // The stored token for sn is blanked and the device session
                                    // logged out first. The new adminToken, if present, is stored
                                    // after that.
                                    FunSDK.DevSetLocalEncToken(sn, "");
                                    // The logout result handler ignores every message and returns
                                    // 0.
                                    FunSDK.DevLogout(FunSDK.GetId(0, new IFunSDKResult() {
                                        @Override
                                        public int OnFunSDKResult(Message msg, MsgContent msgContent) {
                                            return 0;
                                        }
                                    }), sn, 0);

                                    String pid = jsonObject.getString("pid");
                                    if (!TextUtils.isEmpty(pid)) {
                                        DeviceUtils.saveDevicePid(view.getContext(), sn, pid);
                                    }
                                    String adminToken = jsonObject.getString("adminToken");
                                    // A missing or empty adminToken leaves the token blank from
                                    // the step above.
                                    if (!TextUtils.isEmpty(sn) && !TextUtils.isEmpty(adminToken)) {
                                        FunSDK.DevSetLocalEncToken(sn, adminToken);
                                    }
                                    Integer deviceType = jsonObject.getInteger("deviceType");
                                    AnalyticsEvent event = new AnalyticsEvent(TrackEvent.START_QRCODE_CONFIG);
                                    event.report();
                                    // When the reply has no deviceType, one specific pid gets a
                                    // fixed type code and every other pid gets 0.
                                    if (deviceType == null) {
                                        deviceType = "A908007C00000003".equals(pid) ? 0x11030002 : 0x0000;
                                    }

                                    SDK_CONFIG_NET_COMMON_V2 configNet = new SDK_CONFIG_NET_COMMON_V2();
                                    // The serial number is copied into the struct's sSn byte
                                    // field, and the type is set before the config is stored in
                                    // DataCenter.
                                    ByteUtils.copyString(configNet.st_14_sSn, sn);
                                    configNet.st_15_DeviceType = deviceType;
                                    DataCenter.getInstance().setNetConfig(configNet);

                                    if (view != null) {
                                        view.onQrConfigResult(true);
                                        // cancel() runs after a success, so any later
                                        // requestQrCode call sends nothing.
                                        cancel();
                                    }
                                    return;
                                }
                            }

                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (view != null) {
                    view.onQrConfigResult(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view != null) {
                    view.onQrConfigResult(false);
                }
            }
        };
    }
}
