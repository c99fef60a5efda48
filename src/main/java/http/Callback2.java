package http;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Result listener of a Call2 (also usable on a plain Retrofit call). */
public interface Callback2<T> extends Callback<T> {

    void onResponse(Call2<T> call, ApiResponse<T> response);

    void onFailure(Call2<T> call, Throwable t);

    /** Retrofit's result, handed to the main thread, where the callbacks touch their views. */
    @Override
    default void onResponse(Call<T> call, Response<T> response) {
        new Handler(Looper.getMainLooper()).post(() -> onResponse(CallWrapper.wrap(call), new ApiResponse<T>(response)));
    }

    @Override
    default void onFailure(Call<T> call, Throwable t) {
        new Handler(Looper.getMainLooper()).post(() -> onFailure(CallWrapper.wrap(call), t));
    }
}
