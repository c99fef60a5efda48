/*
 * Builds the shared OkHttp client and the Retrofit service proxies for the app's HTTP calls. The
 * static block creates the three interceptors once per class load. getHttpClient puts them into
 * one lazily built client, and createService wraps that client in a Retrofit instance with the
 * Gson converter and the registered call adapters. Companion.getMallUrl picks a host from the
 * region's H5 config when it names one.
 */
package app.network;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.mobile.main.MyApplication;
import com.sydevia.data.H5IPConfigBean;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {
    public static OkHttpClient httpClient;
    public static CommonHeaderInterceptor headerInterceptor;
    public static ResponseCacheInterceptor responseCacheInterceptor;
    public static HttpLoggingInterceptor loggingInterceptor;
    public static final Companion companion = new Companion();

    static {
        // These run once at class load, so the logging level chosen below is fixed for the
        // process: if MyApplication.getInstance() is still null at that moment, isDebuggable
        // answers false and logging stays NONE.
        headerInterceptor = new CommonHeaderInterceptor();
        responseCacheInterceptor = new ResponseCacheInterceptor();
        // BODY level logs full request and response bodies for every call in debuggable builds only.
        loggingInterceptor = new HttpLoggingInterceptor().setLevel(isDebuggable()
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    private static boolean isDebuggable() {
        MyApplication app = MyApplication.getInstance();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static <T> T createService(Class<T> clazz) {
        // A new Retrofit is built on each call but shares the client below; relative paths in
        // service methods resolve against this base URL, while @Url arguments and absolute paths
        // replace it.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://points-shop.example/")
                .addConverterFactory(GsonConverterFactory.createDefault())
                .addCallAdapterFactory(http.ApiRetrofit.CALL_ADAPTERS)
                .client(getHttpClient())
                .build();
        return retrofit.create(clazz);
    }

    public static OkHttpClient getHttpClient() {
        // Built on the first call and reused afterwards, so every service shares one client.
        // Interceptors run in the order added, and headers are added before logging, so logged
        // requests show them.
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(responseCacheInterceptor)
                    .build();
        }
        return httpClient;
    }

    public static final class Companion {
        /**
         * The caps host that the region's H5 config names, else the host createService uses
         * (without the trailing slash).
         */
        public String getMallUrl() {
            H5IPConfigBean config = region.RegionLoader.getInstance(MyApplication.getInstance()).getH5IPConfig();
            if (config != null && !TextUtils.isEmpty(config.getCapsUrl())) {
                return config.getCapsUrl();
            }
            return "https://points-shop.example";
        }
    }
}
