package api;

import java.util.Map;

import http.Call2;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The voice assistant links (Alexa, Google Home) of an account: whether the account is bound, and
 * the sync of its device list ("act" with "devlist", or "dellist" to remove). Replies are
 * URL-encoded JSON with a "code" (5000 on success).
 */
public interface LinkApi {

    @FormUrlEncoded
    @POST("alexa/binding")
    Call2<ResponseBody> queryAlexaBinding(@Field("phone") String phone, @Field("token") String token);

    @FormUrlEncoded
    @POST("ghome/binding")
    Call2<ResponseBody> queryGhomeBinding(@Field("phone") String phone, @Field("token") String token);

    @POST("alexa/devlist")
    Call2<ResponseBody> syncAlexaDevList(@Body Map<String, Object> params, @Query("userId") String userId);

    @POST("ghome/devlist")
    Call2<ResponseBody> syncGhomeDevList(@Body Map<String, Object> params, @Query("userId") String userId);
}
