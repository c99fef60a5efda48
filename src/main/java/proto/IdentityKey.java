/*
 * Map key pairing an object, compared by reference rather than equals, with an extra int hash; two
 * keys match only when both refer to the same object and carry the same hash.
 */
package proto;

public final class IdentityKey {
    public final Object ref;
    public final int hash;

    public IdentityKey(Object ref, int hash) {
        this.ref = ref;
        this.hash = hash;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean sameRef;
        if (!(obj instanceof IdentityKey)) {
            return false;
        }
        IdentityKey that = (IdentityKey) obj;
        if (this.ref != that.ref) {
            sameRef = false;
        } else {
            sameRef = true;
        }
        if (!sameRef || this.hash != that.hash) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The product may overflow and wrap, but equal keys still get equal codes.
        return (System.identityHashCode(this.ref) * 65535) + this.hash;
    }
}
