/*
 * Fetches app capability status from the push server and keeps ad-related flags in shared
 * preferences. The constructor builds a Retrofit API from the PushManager server URL.
 * fetchAdStatus then enqueues a request with device parameters, and the callback from
 * createStatusCallback parses the reply and stores the view-video time. The static helpers read,
 * write and clear the stored ad flags without needing an instance, and each does nothing or
 * returns false when the context is null.
 */
package ad.status;

import android.content.Context;

import app.api.AppCapsApi;
import util.PushManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.ad.AdStatusInfo;

import common.DeviceUtils;
import common.PreferenceHelper;

import http.ApiResponse;
import http.ApiRetrofit;
import http.Call2;
import http.Callback2;

import java.net.URLDecoder;

import okhttp3.ResponseBody;

import useraccount.UserInfoManager;

/**
 * 从服务器获取广告状态
 */
public class AdStatusFetcher {

    public enum AdProvider {
        AD_NONE, AD_XM, AD_GOOGLE, AD_ADHUB, AD_HUAWEI, AD_FACEBOOK
    }

    public AdProvider adProvider = AdProvider.AD_NONE;

    public enum Region {
        // 未知
        NONE,
        // 中国大陆
        CHINA_MAINLAND,
        // 海外(非大陆)
        OVERSEAS
    }

    public Region region = Region.CHINA_MAINLAND;

    public AppCapsApi api;

    public Context context;


    /**
     * 判断从服务器获取的第三方广告SDK支持状态
     */
    public static boolean isThirdPartyAdSupported(Context context) {
        // A missing key reads as false, so third-party ads count as unsupported until that key has
        // been stored.
        return context != null && PreferenceHelper.getInstance(context).getBoolean(
                "Third_Party_Ad_Support_From_Server", false);
    }

    /**
     * 判断是否需要显示三方广告
     *
     * @return true第三方广告需要显示   false反之
     */
    public static boolean isThirdPartyAdShown(Context context) {
        if (context == null) {
            return false;
        }
        //首先判断是否属于vip用户，如果属于vip 则无需显示广告
        boolean isVip = UserInfoManager.isVip(context);
        // A stored flag wins when present; otherwise the default is the opposite of VIP status.
        // For example, a VIP with no stored value gets false and a non-VIP gets true.
        return PreferenceHelper.getInstance(context).getBoolean("Third_Party_Ad_Show", !isVip);
    }

    public static void clearThirdPartyAdShown(Context context) {
        if (context != null) {
            // Removing the key, rather than storing false, lets isThirdPartyAdShown fall back to
            // its VIP-based default again.
            PreferenceHelper.getInstance(context).remove("Third_Party_Ad_Show");
        }
    }

    /**
     * 设置是否显示广告
     *
     * @param show 设置为true表示显示广告，false表示不显示广告
     */
    public static void setThirdPartyAdShown(Context context, boolean show) {
        if (context != null) {
            PreferenceHelper.getInstance(context).putBoolean("Third_Party_Ad_Show", show);
        }
    }

    public AdStatusFetcher(Context context) {
        this.context = context;
        //初始化Retrofit
        try {
            // A builder failure is only printed and leaves api unset; fetchAdStatus calls through
            // this field.
            api = new ApiRetrofit.Builder()
                    .baseUrl(PushManager.instance.getServerUrl() + "/")
                    .build()
                    .create(AppCapsApi.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void fetchAdStatus() {

        try {
            // Exceptions while building or enqueueing the call are printed and swallowed, so a
            // failed fetch leaves the stored values unchanged.
            Call2<ResponseBody> call = api.fetchAppCaps(DeviceUtils.getRequestParam(context));
            call.enqueue(createStatusCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public final Callback2<ResponseBody> createStatusCallback() {
        return new Callback2<ResponseBody>() {
            // Network failures are ignored, and the previously stored view_video_time stays in
            // place.
            @Override
            public void onFailure(Call2<ResponseBody> call, Throwable t) {
            }

            @Override
            public void onResponse(Call2<ResponseBody> call, ApiResponse<ResponseBody> response) {
                try {
                    ResponseBody responseBody = response.body();
                    int code = response.code();
                    if (code != 200) {
                        return;
                    }
                    // The raw body is URL-decoded as UTF-8 before JSON parsing.
                    String responseMsg = URLDecoder.decode(responseBody.string(), "UTF-8");
                    if (responseMsg == null) {
                        return;
                    }
                    JSONObject json = com.alibaba.fastjson.JSON.parseObject(responseMsg);
                    // Both the HTTP status and the body's ret field must be 200. A non-numeric ret
                    // throws NumberFormatException, which the catch below prints.
                    if (json != null && json.containsKey("ret")
                            && Integer.parseInt(json.get("ret").toString()) == 200) {
                        String statObj = json.getString("stat");
                        AdStatusInfo adStatusInfo = com.alibaba.fastjson.JSON.parseObject(statObj, AdStatusInfo.class);
                        if (adStatusInfo != null) {
                            // Only the vvt field of the parsed stat object is persisted, under
                            // view_video_time.
                            PreferenceHelper.getInstance(context).putValue("view_video_time", adStatusInfo.getVvt());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
