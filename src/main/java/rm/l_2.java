package rm;

import io.reactivex.disposables.Disposable;

/**
 * Receives the signals of a stream: a() completion, b() error, c() a value, d() the subscription.
 */
public interface l_2<T> {
    void a();

    void b(Throwable t);

    void c(T t);

    void d(Disposable d);
}
