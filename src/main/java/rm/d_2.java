package rm;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A back-pressured stream, carried out by RxJava's Flowable: d() emits one value, b() delays it
 * and i() subscribes with a value callback.
 */
public class d_2<T> {
    public final Flowable<T> source;

    public d_2(Flowable<T> source) {
        this.source = source;
    }

    public static <T> d_2<T> d(T value) {
        return new d_2<T>(Flowable.just(value));
    }

    public d_2<T> b(long delay, TimeUnit unit) {
        return new d_2<T>(source.delay(delay, unit));
    }

    public Disposable i(final Consumer<? super T> onNext) {
        return source.subscribe(onNext::accept);
    }
}
