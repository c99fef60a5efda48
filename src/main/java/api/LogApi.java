/*
 * Declares three ways of sending feedback, each returning a call the caller must still execute.
 * The two upload methods carry the same nine text values: upload sends them as a form body, and
 * uploadWithFile moves them to the query string so that the body is free for the multipart file
 * part.
 */
package api;

import http.Call2;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/** Feedback upload: the phone and app details, the user's text and contact, and the zipped log. */
public interface LogApi {

    /**
     * All nine values are form fields; no file is attached in this variant.
     */
    @FormUrlEncoded
    @POST("feedback/upload")
    Call2<ResponseBody> upload(@Field("platform") String platform, @Field("osVersion") String osVersion,
                               @Field("phoneModel") String phoneModel, @Field("appVer") String appVer,
                               @Field("appName") String appName, @Field("appVerNo") String appVerNo,
                               @Field("serialNo") String serialNo, @Field("content") String content,
                               @Field("contact") String contact);

    /**
     * The text values go as query parameters because the multipart body holds only the file part.
     */
    @Multipart
    @POST("feedback/uploadWithFile")
    Call2<ResponseBody> uploadWithFile(@Query("platform") String platform, @Query("osVersion") String osVersion,
                                       @Query("phoneModel") String phoneModel, @Query("appVer") String appVer,
                                       @Query("appName") String appName, @Query("appVerNo") String appVerNo,
                                       @Query("serialNo") String serialNo, @Query("content") String content,
                                       @Query("contact") String contact, @Part MultipartBody.Part file);

    /** Sends an existing log file under the given name (an OkHttpManager client, so a plain call). */
    @POST("feedback/uploadFile")
    Call<ResponseBody> uploadFile(@Query("fileName") String fileName, @Body RequestBody file);
}
