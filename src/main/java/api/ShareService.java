/*
 * Each method posts a form to share/{version}/ followed by its action, with the version argument
 * substituted into the path. Every method takes the same six header arguments first, then username
 * and userId as form fields, then the fields specific to its action. The header named timeMillis
 * is filled from the argument called seq. The replies come back as a raw ResponseBody inside
 * ApiCall, which the caller parses.
 */
package api;

import http.ApiCall;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Device sharing between accounts. Every request is signed: the app's uuid and key, the user's
 * access token, the API version, a sequence number and the signature over them go in the headers.
 */
public interface ShareService {

    /**
     * Shares the device with serial sn, sending its name, description and devInfo as form fields
     * next to the account fields.
     */
    @FormUrlEncoded
    @POST("share/{version}/shareDevice")
    ApiCall<ResponseBody> shareDevice(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                      @Header("accessToken") String accessToken, @Path("version") String version,
                                      @Header("timeMillis") String seq, @Header("signature") String sign,
                                      @Field("username") String username, @Field("userId") String userId,
                                      @Field("sn") String sn, @Field("devName") String devName,
                                      @Field("description") String description, @Field("devInfo") String devInfo);

    /**
     * Withdraws the sharing of the device sn; it takes no share id, only the serial.
     */
    @FormUrlEncoded
    @POST("share/{version}/cancelShare")
    ApiCall<ResponseBody> cancelShare(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                      @Header("accessToken") String accessToken, @Path("version") String version,
                                      @Header("timeMillis") String seq, @Header("signature") String sign,
                                      @Field("username") String username, @Field("userId") String userId,
                                      @Field("sn") String sn);

    /**
     * Lists the users this account shares with; unlike getShareDevUserList it takes no sn, so it
     * covers all the account's devices.
     */
    @FormUrlEncoded
    @POST("share/{version}/myShareDevUserList")
    ApiCall<ResponseBody> getMyShareDevUserList(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                                @Header("accessToken") String accessToken, @Path("version") String version,
                                                @Header("timeMillis") String seq, @Header("signature") String sign,
                                                @Field("username") String username, @Field("userId") String userId);

    /**
     * The same list narrowed to the one device given by sn.
     */
    @FormUrlEncoded
    @POST("share/{version}/shareDevUserList")
    ApiCall<ResponseBody> getShareDevUserList(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                              @Header("accessToken") String accessToken, @Path("version") String version,
                                              @Header("timeMillis") String seq, @Header("signature") String sign,
                                              @Field("username") String username, @Field("userId") String userId,
                                              @Field("sn") String sn);

    /**
     * Lists the shares other accounts have made with this one; it has the same parameters as
     * getMyShareDevUserList and differs only in the path.
     */
    @FormUrlEncoded
    @POST("share/{version}/otherShareDevUserList")
    ApiCall<ResponseBody> getOtherShareDevUserList(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                                   @Header("accessToken") String accessToken, @Path("version") String version,
                                                   @Header("timeMillis") String seq, @Header("signature") String sign,
                                                   @Field("username") String username, @Field("userId") String userId);

    /**
     * Accepts a received share, which is identified by shareId rather than by device serial.
     */
    @FormUrlEncoded
    @POST("share/{version}/acceptShare")
    ApiCall<ResponseBody> acceptShare(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                      @Header("accessToken") String accessToken, @Path("version") String version,
                                      @Header("timeMillis") String seq, @Header("signature") String sign,
                                      @Field("username") String username, @Field("userId") String userId,
                                      @Field("shareId") String shareId);

    /**
     * Rejects a received share; it takes the same fields as acceptShare and differs only in the
     * path.
     */
    @FormUrlEncoded
    @POST("share/{version}/rejectShare")
    ApiCall<ResponseBody> rejectShare(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                      @Header("accessToken") String accessToken, @Path("version") String version,
                                      @Header("timeMillis") String seq, @Header("signature") String sign,
                                      @Field("username") String username, @Field("userId") String userId,
                                      @Field("shareId") String shareId);

    /**
     * Adds a shared device to the account, with the same form fields as shareDevice.
     */
    @FormUrlEncoded
    @POST("share/{version}/addDeviceFromShared")
    ApiCall<ResponseBody> addDeviceFromShared(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                              @Header("accessToken") String accessToken, @Path("version") String version,
                                              @Header("timeMillis") String seq, @Header("signature") String sign,
                                              @Field("username") String username, @Field("userId") String userId,
                                              @Field("sn") String sn, @Field("devName") String devName,
                                              @Field("description") String description, @Field("devInfo") String devInfo);

    /**
     * Sets the permission of the share of device sn; the permission travels as a string and is
     * passed on unchanged.
     */
    @FormUrlEncoded
    @POST("share/{version}/setPermission")
    ApiCall<ResponseBody> setDeviceSharePermission(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                                   @Header("accessToken") String accessToken, @Path("version") String version,
                                                   @Header("timeMillis") String seq, @Header("signature") String sign,
                                                   @Field("username") String username, @Field("userId") String userId,
                                                   @Field("sn") String sn, @Field("permission") String permission);

    /**
     * Looks up a user by the search string, signed with the same headers as the share calls.
     */
    @FormUrlEncoded
    @POST("share/{version}/searchUser")
    ApiCall<ResponseBody> searchUser(@Header("uuid") String uuid, @Header("appKey") String appKey,
                                     @Header("accessToken") String accessToken, @Path("version") String version,
                                     @Header("timeMillis") String seq, @Header("signature") String sign,
                                     @Field("username") String username, @Field("userId") String userId,
                                     @Field("search") String search);
}
