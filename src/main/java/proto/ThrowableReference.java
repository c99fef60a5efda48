/*
 * A weak reference to a throwable whose hash and equality follow the referent's identity, not its
 * equals or hashCode.
 */
package proto;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** A weak key of ThrowableCache: equal when it refers to the same throwable. */
public final class ThrowableReference extends WeakReference<Throwable> {
    public final int hash;

    public ThrowableReference(Throwable throwable, ReferenceQueue<Throwable> queue) {
        super(throwable, queue);
        // The hash is taken once here, so hashCode stays the same after the throwable is collected
        // and get() starts returning null.
        this.hash = System.identityHashCode(throwable);
    }

    @Override
    public int hashCode() {
        return this.hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ThrowableReference other = (ThrowableReference) obj;
        return this.hash == other.hash && get() == other.get();
    }
}
