/*
 * Declares the Retrofit POST endpoints for device guides, caps config, cloud storage records, user
 * info and coin tasks. Endpoints reach three kinds of address: a full URL passed per call through
 * @Url, a path relative to the base URL of the Retrofit that built the service, or an absolute URL
 * on the storage host. Map bodies are turned into JSON by the registered Gson converter.
 * CommonHeaderInterceptor adds the shared headers except on @SkipHeaders methods.
 */
package app.network;

import com.sydevia.activity.adddevice.entity.DeviceTypesMenu;
import com.sydevia.activity.adddevice.entity.GuideDeviceResp;
import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.DiskConfigBean;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.ListData;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.data.UploadedCalreRio;
import com.sydevia.manager.request.BaseResponse;

import retrofit2.Call;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MallApi {
    /**
     * The Accept-Language given here is sent in addition to the one CommonHeaderInterceptor
     * appends.
     */
    @POST
    Call<BaseResponse<List<GuideDeviceResp>>> getGuideDeviceList(
            @Url String url,
            @Header("Accept-Language") String language,
            @Body Map<String, Object> data
    );

    @POST
    @SkipHeaders
    Call<BaseCapsBean<ResponseLoginCaps>> getLoginCaps(
            @Url String url,
            @Query("pkg") String pkg);

    @POST
    Call<BaseResponse> postForm(@Url String url, @Body Map<String, Object> data);

    /** The property list of a product (pid, page, limit, styleKey), signed. */
    @POST
    Call<BaseResponse> getDeviceTypePropList(@Url String url, @Header("signature") String sign, @Body Map<String, Object> data);

    /**
     * Absolute URLs ignore the base URL, so these storage calls reach their own host whichever
     * Retrofit creates the service.
     */
    @POST("https://storage.example/file/delete")
    Call<BaseResponse> deleteFile(@Body Map<String, Object> data);

    @POST
    @SkipHeaders
    Call<BaseCapsBean<DiskConfigBean>> getDiskConfig(
            @Url String url,
            @Query("pkg") String pkg);

    /**
     * This call has no body and a relative path: with ApiClient.createService it posts to
     * integral/coin/queryUserCoins under that base host.
     */
    @POST("integral/coin/queryUserCoins")
    Call<BaseResponse> queryUserCoins();

    @POST
    Call<BaseResponse<List<DeviceTypesMenu>>> getDeviceTypes(
            @Url String url,
            @Header("Accept-Language") String language,
            @Body Map<String, Object> data);

    @POST("https://storage.example/file/deluploadrecords")
    Call<BaseResponse> deleteUploadRecords(@Body Map<String, Object> data);

    /**
     * 获取组或者时光机设备列表接口
     */
    @Headers("urlname:jlinkserver")
    @POST
    Call<BaseResponse<GroupDeviceListResp>> getGroupDeviceList(
            @Url String url,
            @Header("Accept-Language") String language,
            @Body Map<String, Object> data);

    /**
     * 获取云账号信息
     */
    @POST("https://storage.example/user/userinfo")
    Call<BaseResponse<CloudInfo>> getUserInfo(@Body Map<String, String> data);


    /**
     * 上传云记录列表
     */
    @POST("https://storage.example/file/uploadrecords")
    Call<BaseResponse<ListData<UploadedCalreRio>>> getUploadRecords(@Body Map<String, Object> data);


    @POST
    Call<BaseResponse> postLocalized(@Url String url, @Header("Accept-Language") String language, @Body Map<String, Object> data);

    /**
     * Same endpoint as finishTask, but with string-only values and a plain Call; finishTask's
     * return type needs a registered call adapter, such as those createService adds.
     */
    @POST("integral/userTask/execByApp")
    Call<BaseResponse<CoinTaskFinishBean>> execCoinTask(@Body Map<String, String> data);

    /** Reports a finished coin task (taskCode, tz) to the same endpoint; answers the task's coins. */
    @POST("integral/userTask/execByApp")
    http.Call2<BaseResponse<CoinTaskFinishBean>> finishTask(@Body Map<String, Object> data);

    @POST("https://storage.example/user/modify")
    Call<BaseResponse> modifyUser(@Body Map<String, Object> data);
}
