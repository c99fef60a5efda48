package cloud.dalravik;

import gp.b_2;

import jp.a_2;
import jp.i_2;
import jp.o_2;
import jp.p_2;
import jp.y_2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Every POST here sends appKey, Authorization and Accept-Language headers plus a request body, and
 * returns the raw response body for the caller to parse.
 */
public interface AudioApi {

    @o_2("userAudio/deleteUserAudio")
    b_2<ResponseBody> deleteUserAudio(@i_2("appKey") String appKey,
                                  @i_2("Authorization") String Authorization,
                                  @i_2("Accept-Language") String Accept,
                                  @a_2 RequestBody body);

    @o_2("deviceConfigForApp/getDeviceTypeInfo")
    b_2<ResponseBody> getDeviceTypeInfo(@i_2("appKey") String appKey,
                                  @i_2("Authorization") String Authorization,
                                  @i_2("Accept-Language") String Accept,
                                  @a_2 RequestBody body);

    @o_2("userAudio/insertUserAudio")
    b_2<ResponseBody> insertUserAudio(@i_2("appKey") String appKey,
                                  @i_2("Authorization") String Authorization,
                                  @i_2("Accept-Language") String Accept,
                                  @a_2 RequestBody body);

    @o_2("deviceAudio/getAudioList")
    b_2<ResponseBody> getAudioList(@i_2("appKey") String appKey,
                                  @i_2("Authorization") String Authorization,
                                  @i_2("Accept-Language") String Accept,
                                  @a_2 RequestBody body);

    @o_2("file/fileUpload")
    b_2<ResponseBody> uploadFile(@i_2("appKey") String appKey,
                                  @i_2("Authorization") String Authorization,
                                  @i_2("Accept-Language") String Accept,
                                  @a_2 RequestBody body);

    /**
     * Posts to a full URL given at call time instead of a relative path, so it can reach hosts
     * other than the base one.
     */
    @p_2
    b_2<ResponseBody> postToUrl(@y_2 String url, @a_2 RequestBody body);

}
