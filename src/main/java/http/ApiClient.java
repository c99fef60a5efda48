/*
 * Builds an ApiRetrofit through its builder and makes service interfaces from it, so call adapters
 * and the JSON converter come from ApiRetrofit.Builder.build.
 */
package http;

/** Retrofit client of the share and firmware APIs. */
public class ApiClient {

    private final ApiRetrofit retrofit;

    ApiClient(ApiRetrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public static class Builder {

        private final ApiRetrofit.Builder builder = new ApiRetrofit.Builder();

        public Builder baseUrl(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public Builder client(okhttp3.OkHttpClient client) {
            builder.client(client);
            return this;
        }

        /**
         * Each build makes a new ApiRetrofit; baseUrl must be set first, because Retrofit's
         * builder refuses to build without one.
         */
        public ApiClient build() {
            return new ApiClient(builder.build());
        }
    }
}
