/*
 * Random-access list that can freeze itself or copy with a capacity.
 */
package proto;

import java.util.List;
import java.util.RandomAccess;

public interface ProtoList<E> extends List<E>, RandomAccess {
    ProtoList<E> mutableCopyWithCapacity(int capacity);

    boolean isMutable();

    void makeImmutable();
}
