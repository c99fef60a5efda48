/*
 * Wraps one non-null object as a cache key whose equality and hash come from that object. Its
 * disk-cache digest comes from the object's toString bytes.
 */
package cache.key;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {

    public final Object object;

    public ObjectKey(Object object){
        // Null is rejected here, so the delegation in equals, hashCode and updateDiskCacheKey
        // never has to handle it.
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ObjectKey){
            ObjectKey other = (ObjectKey) obj;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two objects that are not equal but print the same text feed identical bytes to the
        // digest.
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }
}
