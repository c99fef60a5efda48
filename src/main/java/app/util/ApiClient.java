/*
 * Builds a single ApiRetrofitBuilder with a fixed base URL, an OkHttp client with long read and
 * write timeouts, a shared interceptor and the API converter factory. It then hands out service
 * proxies from that builder. getService keeps the proxies in an insertion-ordered map, guarded by
 * the class lock.
 */
package app.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import http.ApiRetrofitBuilder;
import ip.ApiConverterFactory;
import jm.ApiInterceptor;
import okhttp3.OkHttpClient;

/**
 * API客户端单例类
 */
public class ApiClient {
    public static ApiClient getInstance(){
        return ApiClient.Holder.getInstance();
    }

    public static class Holder{
        /**
         * Created when Holder is first loaded, which happens on the first getInstance call.
         */
        public static final ApiClient instance = new ApiClient();
        public static ApiClient getInstance(){
            return instance;
        }
    }

    public ApiClient(){

        this.retrofit = new ApiRetrofitBuilder.RetrofitBuilder()
                .baseUrl(SERVER_URL)
                .client(createHttpClient())
                .addConverterFactory(ApiConverterFactory.create())
                .build();

    }

    public LinkedHashMap<Class,Object> serviceCache = new LinkedHashMap();
    public ApiRetrofitBuilder retrofit;

    public static final String SERVER_URL = "https://aisvr-new.bcloud365.net";

    public final OkHttpClient createHttpClient(){
        // Connecting gives up after 15 seconds. Reads and writes may each take up to 150 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(150000, TimeUnit.MILLISECONDS)
                .writeTimeout(150000, TimeUnit.MILLISECONDS)
                .addInterceptor(ApiInterceptor.INSTANCE);
        return builder.build();
    }

    public <T> T getService (Class<T> service) {
        synchronized (ApiClient.class){
            T api = (T) serviceCache.get(service);
            if (api == null){
                api = retrofit.create(service);
                // 缓存超过15个时移除最早加入的一个
                if (serviceCache.size() > 15){
                    // Eviction runs before the put, so the cache holds at most 16 proxies: at 16
                    // entries one is removed and the new one added. LinkedHashMap keeps insertion
                    // order and get does not reorder it, so the first key is the earliest one
                    // cached.
                    Iterator<Class> iter = serviceCache.keySet().iterator();
                    iter.next();
                    iter.remove();
                }
                serviceCache.put(service, api);
            }
            return api;
        }
    }

}
