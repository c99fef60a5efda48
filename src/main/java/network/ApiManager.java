package network;

import app.network.ApiClient;

/**
 * Makes the app's HTTP service interfaces (through ApiClient's Retrofit setup).
 */
public class ApiManager {
    private static final ApiManager INSTANCE = new ApiManager();

    public static ApiManager getInstance() {
        return INSTANCE;
    }

    public <T> T create(Class<T> service) {
        return ApiClient.createService(service);
    }
}
