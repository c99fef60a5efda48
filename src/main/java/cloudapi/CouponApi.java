/*
 * Retrofit declarations of two cloud service calls. One fetches a user's coupons, with the user
 * name in the query string. The other is a device check sent as a form-encoded POST with account,
 * app and device fields.
 */
package cloudapi;

import http.Call2;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Cloud service offers: the user's coupons, and whether a device may use the cloud service. */
public interface CouponApi {

    @POST("coupon/list")
    Call2<ResponseBody> getCoupons(@Query("userName") String userName);

    /**
     * FormUrlEncoded is required for the Field parameters to be sent as the form body.
     */
    @FormUrlEncoded
    @POST("auth/checkDevice")
    Call2<ResponseBody> checkDeviceAuth(@Field("userName") String userName, @Field("password") String password,
                                        @Field("version") String version, @Field("requestId") String requestId,
                                        @Field("vcode") String vcode, @Field("deviceId") String deviceId,
                                        @Field("mac") String mac, @Field("productType") String productType,
                                        @Field("platform") String platform);
}
