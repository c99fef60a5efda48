package rx.operators;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Relays to downstream. queue is set only when the upstream also implements QueueDisposable, and
 * clear and isEmpty rely on that.
 */
public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {
    public final Observer<? super R> downstream;

    public Disposable upstream;

    public QueueDisposable<T> queue;

    public boolean done;

    public int sourceMode;

    public BasicFuseableObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onComplete() {
        // Terminal signals pass downstream at most once; a late error goes to RxJavaPlugins.onError
        // instead.
        if (done) {
            return;
        }
        done = true;

        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;

        downstream.onError(t);
    }


    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public final void onSubscribe(Disposable upstream) {
        if (DisposableHelper.validate(this.upstream, upstream)) {
            this.upstream = upstream;
            if (upstream instanceof QueueDisposable) {
                this.queue = (QueueDisposable<T>) upstream;
            }

            // If beforeDownstream returns false, downstream never receives onSubscribe and
            // afterDownstream is skipped.
            if (beforeDownstream()) {

                downstream.onSubscribe(this);

                afterDownstream();
            }
        }
    }

    public boolean beforeDownstream() {
        return true;
    }

    public void afterDownstream() {

    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }


    /**
     * upstream.dispose() runs before the error is sent, and the error still passes the done guard.
     */
    public final void fail(Throwable e) {
        Exceptions.throwIfFatal(e);
        upstream.dispose();
        onError(e);
    }

    /**
     * With BOUNDARY set in mode, returns NONE without asking the queue. Only an answer other than
     * NONE is recorded; e.g. a queue answering ASYNC sets sourceMode to ASYNC.
     */
    public final int transitiveBoundaryFusion(int mode) {
        QueueFuseable qs = queue;
        if (qs != null && (mode & BOUNDARY) == 0) {
            int m = qs.requestFusion(mode);
            if (m != NONE) {
                sourceMode = m;
            }
            return m;
        }
        return NONE;
    }


    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(R v1, R v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
