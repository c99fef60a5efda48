package xm;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

/**
 * An empty subscription handle, used to end an observer at once.
 */
public enum c_2 implements Disposable {
    INSTANCE;

    /** Gives the observer this handle, then the error. */
    public static void h(Throwable e, Observer<?> observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDisposed() {
        return this == INSTANCE;
    }
}
