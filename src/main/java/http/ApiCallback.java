/*
 * Lets a listener receive Retrofit results as ApiCall and ApiResponse: the two Retrofit defaults
 * wrap the call and the response, then hand them to the app's overloads.
 */
package http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Result listener of an ApiCall. */
public interface ApiCallback<T> extends Callback<T> {

    void onResponse(ApiCall<T> call, ApiResponse<T> response);

    void onFailure(ApiCall<T> call, Throwable t);

    @Override
    default void onResponse(Call<T> call, Response<T> response) {
        onResponse(CallWrapper.wrap(call), new ApiResponse<T>(response));
    }

    @Override
    default void onFailure(Call<T> call, Throwable t) {
        onFailure(CallWrapper.wrap(call), t);
    }
}
