/*
 * Base for fused queues that are only polled: both offer overloads are final and throw
 * UnsupportedOperationException.
 */
package rx.operators;

import io.reactivex.internal.fuseable.QueueDisposable;

public abstract class BaseQueue<T> implements QueueDisposable<T> {

    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }

    @Override
    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
