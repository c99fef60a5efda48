package ln;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Background schedulers: b() for computation, c() for blocking I/O.
 */
public final class a_2 {
    private a_2() {
    }

    public static Scheduler b() {
        return Schedulers.computation();
    }

    public static Scheduler c() {
        return Schedulers.io();
    }
}
