/*
 * Adds the app's common headers to each outgoing request unless the Retrofit method behind it
 * carries @SkipHeaders. shouldSkip reads that method from the request's Invocation tag. intercept
 * then gathers the stored uuid and app key, the access token parsed from DataCenter's JSON, the
 * system language and the app version, and proceeds with the rebuilt request.
 */
package app.network;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import common.DeviceUtils;
import app.util.AppConfig;
import app.util.JsonMapParser;

import retrofit2.Invocation;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {
    public final boolean shouldSkip(Request request) {
        try {
            Method method = request.tag(Invocation.class).method();
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation instanceof SkipHeaders) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (shouldSkip(request)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        String uuid = AppConfig.getValue(MyApplication.getInstance(), "APP_UUID");
        String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");
        HashMap<String, String> cloudAccount;
        String cloudAccountMap = DataCenter.getInstance().getAccessToken();
        // The stored token is a JSON object; when nothing is stored, an empty map stands in,
        // leaving accessToken null.
        if (TextUtils.isEmpty(cloudAccountMap)) {
            cloudAccount = new HashMap<>();
        } else {
            cloudAccount = JsonMapParser.parse(cloudAccountMap);
        }
        String accessToken = null;
        if (cloudAccount.containsKey("accessToken")) {
            accessToken = cloudAccount.get("accessToken");
        }
        String language = DeviceUtils.getSystemLanguage();

        // addHeader appends, so a method that passes its own Accept-Language sends two values.
        // OkHttp rejects a null header value, so uuid, appKey and language must be non-null, while
        // a missing token becomes an empty Authorization.
        builder.addHeader("uuid", uuid)
                .addHeader("appKey", appKey)
                .addHeader("Authorization", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addHeader("Accept-Language", language)
                .addHeader("versionName", AppUtils.getAppVersionName());

        return chain.proceed(builder.build());
    }
}
