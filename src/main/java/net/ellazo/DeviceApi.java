package net.ellazo;

import call.Call2;

import http.POST;
import http.Query;

import okhttp3.ResponseBody;

/**
 * Device lookup call carrying the B and T values as query parameters.
 */
public interface DeviceApi {

    @POST("query")
    Call2<ResponseBody> queryDevice(@Query("B") String bodyB,
                                            @Query("T") long bodyT);

}
