/*
 * Retrofit endpoint that posts a package name to fetch its capabilities.
 */
package app.api;

import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface AppCapsApi {
    @POST("api/appCaps/")
    http.Call2<ResponseBody> fetchAppCaps(@Query("pkg") String pkg);
}
