package rm;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * A stream of values, carried out by RxJava's Observable: m() creates one from a body, D() ticks
 * every period, P() subscribes on a scheduler, H() delivers on a scheduler, q() runs a callback on
 * subscription and M() subscribes with a value callback.
 */
public class g_2<T> {
    public final Observable<T> source;

    public g_2(Observable<T> source) {
        this.source = source;
    }

    public static <T> g_2<T> m(final i_2<T> body) {
        return new g_2<T>(Observable.<T>create(emitter -> body.a(new h_2<T>() {
            @Override
            public void c(T value) {
                emitter.onNext(value);
            }

            @Override
            public void a() {
                emitter.onComplete();
            }

            @Override
            public void b(Throwable error) {
                emitter.onError(error);
            }
        })));
    }

    public static g_2<Long> D(long period, TimeUnit unit) {
        return new g_2<Long>(Observable.interval(period, unit));
    }

    public g_2<T> P(Scheduler scheduler) {
        return new g_2<T>(source.subscribeOn(scheduler));
    }

    public g_2<T> H(Scheduler scheduler) {
        return new g_2<T>(source.observeOn(scheduler));
    }

    public g_2<T> q(final Consumer<? super Disposable> onSubscribe) {
        return new g_2<T>(source.doOnSubscribe(onSubscribe));
    }

    public Disposable M(final Consumer<? super T> onNext) {
        return source.subscribe(onNext::accept);
    }
}
