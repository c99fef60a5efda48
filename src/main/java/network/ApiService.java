package network;

import com.sydevia.manager.request.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Server calls made with a full URL: a JSON body posted on behalf of one device (its cloud id
 * or MAC goes in a header).
 */
public interface ApiService {
    @POST
    Call<BaseResponse> postLocalized(@Url String url, @Header("cidOrMac") String cidOrMac,
                                     @Body Map<String, Object> data);
}
