/*
 * Retrofit interface that POSTs to the relative path "query", sending B and T as URL query
 * parameters and returning the raw response body.
 */
package net.ellazo;

import retrofit2.Call;

import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

public interface DeviceApi {

    @POST("query")
    Call<ResponseBody> queryDevice(@Query("B") String bodyB,
                                            @Query("T") long bodyT);

}
