package zm;

import io.reactivex.disposables.Disposable;

/**
 * A shareable queue that is also a subscription handle.
 */
public interface b_2<T> extends c_2<T>, Disposable {
}
