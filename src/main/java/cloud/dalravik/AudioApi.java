package cloud.dalravik;

import gp.b_2;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Every POST here sends appKey, Authorization and Accept-Language headers plus a request body, and
 * returns the raw response body for the caller to parse.
 */
public interface AudioApi {

    @POST("userAudio/deleteUserAudio")
    b_2<ResponseBody> deleteUserAudio(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    @POST("deviceConfigForApp/getDeviceTypeInfo")
    b_2<ResponseBody> getDeviceTypeInfo(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    @POST("userAudio/insertUserAudio")
    b_2<ResponseBody> insertUserAudio(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    @POST("deviceAudio/getAudioList")
    b_2<ResponseBody> getAudioList(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    @POST("file/fileUpload")
    b_2<ResponseBody> uploadFile(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    /**
     * Posts to a full URL given at call time instead of a relative path, so it can reach hosts
     * other than the base one.
     */
    @PUT
    b_2<ResponseBody> postToUrl(@Url String url, @Body RequestBody body);

}
