/*
 * Adapts any Retrofit Call to ApiCall (and so to Call2) by delegating every method to the wrapped
 * call; ApiRetrofit's call adapter and the callbacks' defaults obtain one through wrap.
 */
package http;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Gives a Retrofit call the app's call types (Call2, ApiCall), delegating everything. */
public final class CallWrapper<T> implements ApiCall<T> {

    private final Call<T> delegate;

    private CallWrapper(Call<T> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    public static <T> CallWrapper<T> wrap(Call<T> call) {
        // A call that is already wrapped is returned unchanged, so wrapping twice never nests
        // delegates.
        if (call instanceof CallWrapper) {
            return (CallWrapper<T>) call;
        }
        return new CallWrapper<T>(call);
    }

    @Override
    public Response<T> execute() throws IOException {
        return delegate.execute();
    }

    @Override
    public void enqueue(Callback<T> callback) {
        delegate.enqueue(callback);
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    /**
     * The clone wraps the delegate's clone, which gives a fresh call with the same request that
     * can run again.
     */
    @Override
    public CallWrapper<T> clone() {
        return new CallWrapper<T>(delegate.clone());
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }
}
