package jm;

import app.network.CommonHeaderInterceptor;

/** The interceptor that puts the app's common headers on API requests; one shared instance. */
public class ApiInterceptor extends CommonHeaderInterceptor {

    public static final ApiInterceptor INSTANCE = new ApiInterceptor();
}
