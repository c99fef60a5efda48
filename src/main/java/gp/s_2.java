package gp;

import http.ApiRetrofit;
import okhttp3.OkHttpClient;

/** Retrofit (under its short name): b creates the implementation of an API interface. */
public class s_2 {

    private final ApiRetrofit retrofit;

    s_2(ApiRetrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T b(Class<T> service) {
        return retrofit.create(service);
    }

    /** Builder: c sets the base URL, g the HTTP client, e builds. */
    public static class b_2 {

        private final ApiRetrofit.Builder builder = new ApiRetrofit.Builder();

        public b_2 c(String baseUrl) {
            builder.baseUrl(baseUrl);
            return this;
        }

        public b_2 g(OkHttpClient client) {
            builder.client(client);
            return this;
        }

        public s_2 e() {
            return new s_2(builder.build());
        }
    }
}
