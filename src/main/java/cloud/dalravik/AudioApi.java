/*
 * Declares the Retrofit HTTP endpoints for device audio management: deleting and inserting a
 * user's audio, listing device audio, reading device type info, uploading a file, and sending a
 * body to an arbitrary address. Each method only builds a Retrofit Call, which sends nothing until
 * the caller runs execute or enqueue. Responses come back as a raw ResponseBody for the caller to
 * parse.
 */
package cloud.dalravik;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface AudioApi {

    /**
     * Each of the five POST methods sends the same three headers, appKey, Authorization and
     * Accept-Language, and takes a caller-built RequestBody; the relative paths are resolved
     * against the base URL of the Retrofit instance that creates this interface.
     */
    @POST("userAudio/deleteUserAudio")
    Call<ResponseBody> deleteUserAudio(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    @POST("deviceConfigForApp/getDeviceTypeInfo")
    Call<ResponseBody> getDeviceTypeInfo(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    @POST("userAudio/insertUserAudio")
    Call<ResponseBody> insertUserAudio(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    @POST("deviceAudio/getAudioList")
    Call<ResponseBody> getAudioList(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    @POST("file/fileUpload")
    Call<ResponseBody> uploadFile(@Header("appKey") String appKey,
                                  @Header("Authorization") String Authorization,
                                  @Header("Accept-Language") String Accept,
                                  @Body RequestBody body);

    @PUT
    Call<ResponseBody> postToUrl(@Url String url, @Body RequestBody body);

}
