/*
 * Both methods return AndroidSchedulers.mainThread(), so callers may use either name.
 */
package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The Android main-thread scheduler.
 */
public class MainScheduler {
    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler getMainThread() {
        return AndroidSchedulers.mainThread();
    }
}
