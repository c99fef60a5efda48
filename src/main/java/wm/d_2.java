package wm;

/**
 * Takes one value.
 */
public interface d_2<T> {
    void accept(T t) throws Exception;
}
