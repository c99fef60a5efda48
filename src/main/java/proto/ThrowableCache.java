/*
 * Keeps one list of throwables per throwable, keyed by ThrowableReference objects. Stored keys are
 * created with the reference queue, so entries whose references have been queued are removed at
 * the start of the next lookup. getCachedSuppressions purges the queue, looks up with a key built
 * without a queue and, only on a miss, inserts a new two-slot Vector with putIfAbsent.
 */
package proto;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class ThrowableCache {
    public final ConcurrentHashMap<ThrowableReference, List<Throwable>> cache = new ConcurrentHashMap<>(16, 0.75F, 10);
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue<>();

    public final List<Throwable> getCachedSuppressions(Throwable throwable, boolean createOnAbsence) {
        // Drop entries whose throwables have already been collected.
        ReferenceQueue<Throwable> queue = this.referenceQueue;
        while (true) {
            Reference<? extends Throwable> reference = queue.poll();
            if (reference == null) {
                break;
            }
            // Removal uses the polled reference itself as the map key.
            cache.remove(reference);
            queue = this.referenceQueue;
        }
        ThrowableReference lookupKey = new ThrowableReference(throwable, null);
        List<Throwable> list = cache.get(lookupKey);
        if (list != null) {
            return list;
        }
        Vector<Throwable> vector = new Vector<>(2);
        // putIfAbsent settles races: if another thread stored a list first, that list is returned
        // and this vector is dropped.
        List<Throwable> existing = cache.putIfAbsent(new ThrowableReference(throwable, this.referenceQueue), vector);
        if (existing == null) {
            return vector;
        }
        return existing;
    }
}
