package gp;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import http.CallWrapper;

/** Result listener of a b_2 call: onResponse with the response, onFailure on a network error. */
public interface d_2<T> extends Callback<T> {

    void onResponse(b_2<T> call, r_2<T> response);

    void onFailure(b_2<T> call, Throwable t);

    /** Retrofit's result, handed to the main thread, where the callbacks touch their views (as Callback2 does). */
    @Override
    default void onResponse(Call<T> call, Response<T> response) {
        new Handler(Looper.getMainLooper()).post(() -> onResponse(CallWrapper.wrap(call), new r_2<T>(response)));
    }

    @Override
    default void onFailure(Call<T> call, Throwable t) {
        new Handler(Looper.getMainLooper()).post(() -> onFailure(CallWrapper.wrap(call), t));
    }
}
