/*
 * Wraps four callbacks as an Observer that is also a Disposable, holding the upstream Disposable
 * in its own AtomicReference. onSubscribe stores the upstream only once, then runs the onSubscribe
 * callback. Terminal signals replace the reference with DISPOSED before running their callback, so
 * only one terminal callback runs and later signals are dropped or sent to RxJavaPlugins.
 * dispose() and isDisposed() work on the same reference.
 */
package rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    public final Consumer<? super T> onNext;

    public final Consumer<? super Throwable> onError;

    public final Action onComplete;

    public final Consumer<? super Disposable> onSubscribe;

    private static final long serialVersionUID = -7251123623727029452L;

    public CallbackObserver(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete,
                            Consumer<? super Disposable> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onComplete() {
        // DISPOSED is set before the action runs, so later onNext and terminal calls are no-ops
        // even if the action re-enters.
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onComplete.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // The original error and the callback's failure are reported together in a
                // CompositeException.
                RxJavaPlugins.onError(new CompositeException(t, e));
            }
        } else {
            // An error after termination or dispose() is not dropped but sent to RxJavaPlugins.
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNext.accept(t);
            } catch (Throwable e) {
                // The upstream gets dispose() first; the error then goes through onError(Throwable),
                // so the onError callback runs once.
                Exceptions.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onSubscribe(Disposable s) {
        // onSubscribe receives this rather than s; if it throws, s gets dispose() and the error
        // path runs.
        if (DisposableHelper.setOnce(this, s)) {
            try {
                onSubscribe.accept(this);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                s.dispose();
                onError(e);
            }
        }
    }

    @Override
    public void dispose() {
        // Swaps in DISPOSED and disposes the upstream held in the reference; afterwards onNext and
        // onComplete are ignored.
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
