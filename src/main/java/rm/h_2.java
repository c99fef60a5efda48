package rm;

/**
 * Lets the source of a created stream push signals: c() a value, a() completion, b() an error.
 */
public interface h_2<T> {
    void c(T value);

    void a();

    void b(Throwable error);
}
