/*
 * Retrofit endpoints that post advert lookup parameters and stream an advert body from an absolute
 * URL.
 */
package app.api;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface AdvertApi {
    @POST("appstoreApi/advert/info/")
    Call<ResponseBody> fetchAdvertInfo(@Query("appkey") String appKey, @Query("adUse") String adUse, @Query("imgWidth") String imgWidth, @Query("imgHeight") String imgHeight);

    @GET
    @Streaming
    Call<ResponseBody> fetchAdvertByUrl(@Url String url);
}
