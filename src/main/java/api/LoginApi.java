package api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Confirms, from the logged-in phone, the login of another screen that showed a QR code. */
public interface LoginApi {

    @FormUrlEncoded
    @POST("qrlogin/check")
    Call<ResponseBody> checkQrLogin(@Field("uuid") String uuid, @Field("appKey") String appKey,
                                    @Field("version") String version, @Field("timeMillis") String nonce,
                                    @Field("signature") String signature, @Field("sessionId") String sessionId,
                                    @Field("accessToken") String token);
}
