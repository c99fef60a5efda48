package api;

import app.network.ApiClient;
import http.ApiRetrofit;

/**
 * Builds API interfaces whose methods return the app's call type Call2 as well as Retrofit's
 * Call, on the shared HTTP client with its common headers.
 */
public class ApiServiceFactory {

    /** Only a default; the requests made through this factory give their full URL. */
    private static final String BASE_URL = "https://points-shop.example/";

    public static <T> T create(Class<T> service) {
        return new ApiRetrofit.Builder()
                .baseUrl(BASE_URL)
                .client(ApiClient.getHttpClient())
                .build()
                .create(service);
    }
}
