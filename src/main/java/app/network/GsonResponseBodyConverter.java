/*
 * Parses a response body into the target type with Gson's adapter. When caching is on, it first
 * swaps the text for a value recorded by ResponseCacheInterceptor.
 */
package app.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final Gson gson;
    public final TypeAdapter<T> adapter;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            // Read the body exactly as received so JSON string values stay intact.
            String bodyStr = value.string();
            // isCacheEnabled answers false, so the text read above goes to the adapter unchanged.
            if (ResponseCacheInterceptor.isCacheEnabled()) {
                // Substitute the value recorded for this body by ResponseCacheInterceptor.
                if (ResponseCacheInterceptor.bodyToKey.containsKey(bodyStr)) {
                    bodyStr = ResponseCacheInterceptor.bodyToKey.get(bodyStr);
                    ResponseCacheInterceptor.bodyToKey.remove(bodyStr);
                }
            }
            return adapter.fromJson(bodyStr);
        } finally {
            // Closes the body even when parsing throws, releasing the underlying connection.
            value.close();
        }
    }
}
