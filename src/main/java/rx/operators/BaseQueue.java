package rx.operators;

/**
 * offer always throws UnsupportedOperationException; values must leave through other methods.
 */
public abstract class BaseQueue<T> implements zm.b_2<T> {

    @Override
    public final boolean offer(T e) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
