/*
 * Delivers one value or one error to an Observer, keeping its state in the inherited
 * AtomicInteger. If the Observer asks for ASYNC fusion first, complete stores the value and sends
 * onNext(null) as a signal, and the value is taken with poll; otherwise the value goes straight
 * into onNext. Once done, disposed, ready or consumed, complete is ignored and error goes to
 * RxJavaPlugins.
 */
package rx.operators;

import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;

public class SingleValueSubscription<T> extends BaseQueueSubscriber<T> {

    private static final long serialVersionUID = -5502432239815349361L;

    public final Observer<? super T> actual;

    // state values: 2 done, 4 disposed, 8 fused, 16 value ready, 32 consumed
    public T value;

    public SingleValueSubscription(Observer<? super T> actual) {
        this.actual = actual;
    }

    @Override
    public final int requestFusion(int mode) {
        // Fusion is granted only when mode has ASYNC; the state then becomes 8 and ASYNC is
        // returned.
        if ((mode & ASYNC) != 0) {
            lazySet(8);
            return ASYNC;
        }
        return NONE;
    }

    @Override
    public final void clear() {
        lazySet(32);
        value = null;
    }

    @Override
    public void dispose() {
        set(4);
        value = null;
    }

    @Override
    public final boolean isDisposed() {
        return get() == 4;
    }

    public final void complete(T value) {
        int state = get();

        // 0x36 covers the done, disposed, value-ready and consumed states, so only a fresh (0) or
        // fused (8) subscription accepts a value.
        if ((state & 0x36) != 0) {
            return;
        }
        Observer<? super T> observer = actual;
        // In fused mode the value is parked and onNext(null) only wakes the observer, which must
        // call poll to take it.
        if (state == 8) {
            this.value = value;
            lazySet(16);
            observer.onNext(null);
        } else {
            lazySet(2);
            observer.onNext(value);
        }

        // Completion is skipped if dispose() ran during the value signal.
        if (get() != 4) {
            observer.onComplete();
        }
    }

    public final void error(Throwable ex) {
        if ((get() & 0x36) != 0) {
            RxJavaPlugins.onError(ex);
            return;
        }

        lazySet(2);
        actual.onError(ex);
    }

    @Override
    public final boolean isEmpty() {
        return get() != 16;
    }

    @Override
    public final T poll() throws Exception {
        // Hands out the value once: the state moves from 16 to 32, so a second poll returns null.
        if (get() == 16) {
            T v = value;
            value = null;
            lazySet(32);
            return v;
        }
        return null;
    }

}
