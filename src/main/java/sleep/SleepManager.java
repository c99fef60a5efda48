package sleep;

import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Sleep bookkeeping of battery devices for the sleep service: preSleep queues a device to be
 * counted as asleep after IDRModel.SLEEP_DELAY, addSleep counts it asleep at once, sleepSuccess
 * records that the device reported it went to sleep.
 */
public class SleepManager {
    public final Set<String> queued = new HashSet<>();

    public void preSleep(String devId) {
        if (devId == null) {
            return;
        }
        queued.add(devId);
        IDRModel.addToSleepQueue(null, devId);
    }

    public void addSleep(String devId) {
        if (devId == null) {
            return;
        }
        queued.remove(devId);
        IDRModel.removeFromSleepQueue(null, devId);
        IDRModel.STATES.put(devId, WeakUp.STATE_SLEEP);
    }

    public static void sleepSuccess(String devId) {
        if (devId != null) {
            IDRModel.removeFromSleepQueue(null, devId);
            IDRModel.STATES.put(devId, WeakUp.STATE_SLEEP);
        }
    }

    /** Drops the devices still waiting in the queue. */
    public void release() {
        for (String devId : queued) {
            IDRModel.removeFromSleepQueue(null, devId);
        }
        queued.clear();
    }
}
