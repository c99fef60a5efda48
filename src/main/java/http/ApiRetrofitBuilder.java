/*
 * Offers ApiRetrofit's builder under the RetrofitBuilder name: each setter forwards to an
 * ApiRetrofit.Builder, and build wraps the resulting ApiRetrofit.
 */
package http;

/** Holds the builder some callers name RetrofitBuilder; the result is an ApiRetrofitBuilder. */
public class ApiRetrofitBuilder {

    private final ApiRetrofit retrofit;

    ApiRetrofitBuilder(ApiRetrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static class RetrofitBuilder {

        /**
         * Starts from ApiRetrofit.Builder's defaults, the shared httpClient and main-thread
         * callbacks, until client replaces the client.
         */
        private final ApiRetrofit.Builder builder = new ApiRetrofit.Builder();

        public RetrofitBuilder baseUrl(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public RetrofitBuilder client(okhttp3.OkHttpClient client) {
            builder.client(client);
            return this;
        }

        /**
         * Factories added here come before the JSON converter that ApiRetrofit.Builder.build
         * appends, so Retrofit tries them first.
         */
        public RetrofitBuilder addConverterFactory(retrofit2.Converter.Factory factory) {
            builder.addConverterFactory(factory);
            return this;
        }

        public ApiRetrofitBuilder build() {
            return new ApiRetrofitBuilder(builder.build());
        }
    }
}
