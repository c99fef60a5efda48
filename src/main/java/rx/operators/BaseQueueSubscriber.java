package rx.operators;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * State lives in the inherited int; offer always throws, so values leave only through other
 * methods.
 */
public abstract class BaseQueueSubscriber<T> extends AtomicInteger implements zm.b_2<T> {

    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
