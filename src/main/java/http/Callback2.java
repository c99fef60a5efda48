package http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Result listener of a Call2 (also usable on a plain Retrofit call). */
public interface Callback2<T> extends Callback<T> {

    void onResponse(Call2<T> call, ApiResponse<T> response);

    void onFailure(Call2<T> call, Throwable t);

    @Override
    default void onResponse(Call<T> call, Response<T> response) {
        onResponse(CallWrapper.wrap(call), new ApiResponse<T>(response));
    }

    @Override
    default void onFailure(Call<T> call, Throwable t) {
        onFailure(CallWrapper.wrap(call), t);
    }
}
