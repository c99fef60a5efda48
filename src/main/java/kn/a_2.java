package kn;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Reports an error that no stream could deliver.
 */
public final class a_2 {
    private a_2() {
    }

    public static void p(Throwable error) {
        RxJavaPlugins.onError(error);
    }
}
