/*
 * Would record, for requests whose Retrofit method has @CacheKey, a map from request URL to key
 * and from response text to key, which GsonResponseBodyConverter reads. isCacheEnabled answers
 * false, so intercept passes every request straight on.
 */
package app.network;

import android.util.Log;

import retrofit2.Invocation;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSource;

public class ResponseCacheInterceptor implements Interceptor {
    /**
     * urlToKey is a concurrent map; bodyToKey is a plain HashMap shared with
     * GsonResponseBodyConverter.
     */
    public static final Map<String, String> urlToKey = new ConcurrentHashMap<>();
    public static Map<String, String> bodyToKey = new HashMap<>();

    // Caching is switched off.
    public static boolean isCacheEnabled() {
        return false;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!isCacheEnabled()) {
            return chain.proceed(request);
        }
        try {
            Method method = request.tag(Invocation.class).method();
            String httpUrlStr = request.newBuilder().build().url().url().toString();
            Annotation[] annotations = method.getAnnotations();
            for (Annotation annotation : annotations) {
                if (annotation instanceof CacheKey) {
                    String key = ((CacheKey) annotation).value();
                    urlToKey.put(httpUrlStr, key);
                }
            }
            String cacheUrl = null;
            Set<String> urlKeys = urlToKey.keySet();
            for (String urlKey : urlKeys) {
                // 当前请求的 url 在缓存表中则就缓存
                if (httpUrlStr.contains(urlKey)) {
                    cacheUrl = urlKey;
                    break;
                }
            }
            if (cacheUrl != null) {
                Response response = chain.proceed(request);
                BufferedSource source = response.body().source();
                // Buffers the whole body, then reads a clone so the original buffer still holds
                // the bytes for later readers.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer().clone();
                String responseBodyStr = buffer.readString(Charset.forName("UTF-8"));
                Log.e("tag1", responseBodyStr + "");
                bodyToKey.put(responseBodyStr, urlToKey.get(cacheUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chain.proceed(request);
    }
}
