package http;

import retrofit2.Call;

/** An HTTP call of the app's API interfaces; enqueue takes a Callback2. */
public interface Call2<T> extends Call<T> {
}
