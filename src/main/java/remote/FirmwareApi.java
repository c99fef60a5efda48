package remote;

import http.Call2;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The firmware server: the latest firmware of several devices (a JSON array of device uuids in
 * the body; the reply is an array) or of one device (the reply is one object).
 */
public interface FirmwareApi {
    @POST("firmware/infos")
    Call2<ResponseBody> getFirmwareInfos(@Body RequestBody devUuids);

    @GET("firmware/info")
    Call2<ResponseBody> getFirmwareInfo(@Query("uuid") String devUuid);
}
