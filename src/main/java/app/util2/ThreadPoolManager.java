/*
 * Keeps a static two-thread scheduled pool and a single-thread executor, shared through a lazily
 * created singleton. getInstance creates whichever is missing. shutdownScheduler discards the
 * scheduled pool, and the next getInstance or scheduleRepeating call creates a new one.
 */
package app.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    public static ExecutorService singleExecutor;
    public static ScheduledExecutorService scheduledPool;
    public static ThreadPoolManager instance;

    /**
     * Read only when a scheduled pool is created, so changes affect later pools only.
     */
    public static int poolSize = 2;

    /**
     * Recreates any executor that is null, including the scheduled pool after shutdownScheduler.
     */
    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }

        if (scheduledPool == null) {
            scheduledPool = Executors.newScheduledThreadPool(poolSize);
        }

        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }

        return instance;
    }

    public void shutdownScheduler() {
        if (scheduledPool != null) {
            // With default settings shutdown cancels pending periodic tasks; clearing the field
            // lets the next use build a fresh pool.
            scheduledPool.shutdown();
            scheduledPool = null;
        }
    }

    /**
     * 定时任务
     * */
    public void scheduleRepeating(Runnable task, long delay, long period) {
        if (scheduledPool == null) {
            scheduledPool = Executors.newScheduledThreadPool(poolSize);
        }
        // Delay and period are in seconds, and runs are scheduled at a fixed rate.
        scheduledPool.scheduleAtFixedRate(task, delay, period, TimeUnit.SECONDS);
    }
}
