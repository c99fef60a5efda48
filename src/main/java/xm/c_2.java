package xm;

import io.reactivex.disposables.Disposable;
import rm.l_2;

/**
 * An empty subscription handle, used to end an observer at once.
 */
public enum c_2 implements Disposable {
    INSTANCE;

    /** Gives the observer this handle, then the error. */
    public static void h(Throwable e, l_2<?> observer) {
        observer.d(INSTANCE);
        observer.b(e);
    }

    @Override
    public void dispose() {
    }

    @Override
    public boolean isDisposed() {
        return this == INSTANCE;
    }
}
