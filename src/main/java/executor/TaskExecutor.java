package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.ArrayList;

/**
 * Runs background work for the app: one shared thread pool, plus a scheduler for repeated tasks
 * that cancelAll stops.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final List<ScheduledFuture<?>> scheduled = new ArrayList<ScheduledFuture<?>>();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    /** Runs the task on a pool thread set to the given priority for the time of the task. */
    public void execute(final Runnable task, final int priority) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                int old = current.getPriority();
                current.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
                try {
                    task.run();
                } finally {
                    current.setPriority(old);
                }
            }
        });
    }

    public void startTask(Thread thread, int priority) {
        execute(thread, priority);
    }

    public void startThread(Thread thread) {
        pool.execute(thread);
    }

    public void startTask(Thread thread) {
        pool.execute(thread);
    }

    /** Runs the task after delay seconds and then every period seconds, until cancelAll. */
    public synchronized void schedule(Runnable task, long delay, long period) {
        scheduled.add(scheduler.scheduleAtFixedRate(task, delay, period, TimeUnit.SECONDS));
    }

    /** Stops the scheduled tasks. */
    public synchronized void cancelAll() {
        for (ScheduledFuture<?> future : scheduled) {
            future.cancel(false);
        }
        scheduled.clear();
    }

    /** Stops the scheduled tasks; the shared pool stays usable for others. */
    public void shutdown() {
        cancelAll();
    }
}
