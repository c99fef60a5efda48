package rm;

/**
 * The body of a created stream: it gets the emitter when someone subscribes.
 */
public interface i_2<T> {
    void a(h_2<T> emitter) throws Exception;
}
