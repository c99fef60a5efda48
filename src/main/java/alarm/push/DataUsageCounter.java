/*
 * Collects per-session, per-channel byte figures and hands their sum to a listener on each tick of
 * a task scheduled on the shared TaskExecutor. Each tick posts to the main thread, where the map
 * is summed and emptied under its lock, so each report covers only the figures recorded since the
 * previous one.
 */
package alarm.push;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import executor.TaskExecutor;

public class DataUsageCounter {

    public HashMap<String, Long> totals;
    public TotalListener listener;
    private static final long SPAN_IN_SECONDS = 1;

    public interface TotalListener {
        void onTotalReceived(long total);
    }

    public DataUsageCounter(TotalListener listener) {
        this.listener = listener;
        this.totals = new HashMap<>();
        // SPAN_IN_SECONDS is passed as the period, with an initial delay of zero.
        TaskExecutor.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized(totals) {
                            long tot = 0;
                            for (Map.Entry pairs : totals.entrySet()) {
                                tot += (long)pairs.getValue();
                            }
                            totals.clear();
                            if (DataUsageCounter.this.listener != null) {
                                DataUsageCounter.this.listener.onTotalReceived(tot);
                            }
                        }
                    }
                });
            }
        }, 0L, SPAN_IN_SECONDS);
    }

    public void record(String sessionId, int channel, long bytes) {
        synchronized(totals) {
            // The key joins session and channel, for example session abc on channel 2 gives abc_2.
            String key = sessionId + "_" + channel;
            if (totals.containsKey(key)) {
                long tot = totals.get(key);
                // A repeat figure within one tick is averaged with the stored value: 100 then 300
                // gives 200, and a further 400 gives 300.
                totals.put(key, (bytes + tot)/2);
            } else {
                totals.put(key, bytes);
            }
        }
    }

    public void stop() {
        // Shuts down the executor returned by getInstance, the same shared one the constructor
        // scheduled on.
        TaskExecutor.getInstance().shutdown();

    }
}
