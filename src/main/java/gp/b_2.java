package gp;

import retrofit2.Call;

/** An HTTP call (under its short name): a Retrofit call whose H starts it asynchronously. */
public interface b_2<T> extends Call<T> {

    default void H(d_2<T> callback) {
        enqueue(callback);
    }
}
