package http;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import android.os.Handler;
import android.os.Looper;

import ip.ApiConverterFactory;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit set up for the app's API interfaces: their methods may return Call2 or ApiCall
 * as well as Retrofit's Call, whose callbacks run on the main thread, and JSON bodies are
 * converted by ApiConverterFactory.
 */
public class ApiRetrofit {

    private final Retrofit retrofit;

    ApiRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /** The client of the retrofits built without one of their own. */
    public static OkHttpClient httpClient = new OkHttpClient();

    public static class Builder {

        private final Retrofit.Builder builder = new Retrofit.Builder().client(httpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);

        public Builder baseUrl(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public Builder client(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public ApiRetrofit build() {
            builder.addCallAdapterFactory(CALL_ADAPTERS);
            builder.addConverterFactory(ApiConverterFactory.create());
            return new ApiRetrofit(builder.build());
        }
    }

    /** Adapts Retrofit's calls to the app's call types. */
    public static final CallAdapter.Factory CALL_ADAPTERS = new CallAdapter.Factory() {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            Class<?> raw = getRawType(returnType);
            if (raw != Call2.class && raw != ApiCall.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalArgumentException(raw.getSimpleName() + " needs a response type");
            }
            final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public Object adapt(Call<Object> call) {
                    return CallWrapper.wrap(call);
                }
            };
        }
    };
}
