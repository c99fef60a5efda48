/*
 * A read-only wrapper over a LazyStringArrayList. Reads go straight to the wrapped list, so later
 * changes to that list show through here, while writes are refused.
 */
package proto;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/** A read-only view of a LazyStringArrayList. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class UnmodifiableLazyStringList extends AbstractList implements LazyStringList, RandomAccess {
    public final LazyStringArrayList list;

    public UnmodifiableLazyStringList(LazyStringArrayList list) {
        this.list = list;
    }

    @Override
    public Object get(int index) {
        return this.list.get(index);
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public Object getRaw(int index) {
        return this.list.getRaw(index);
    }

    @Override
    public void addByteString(ByteString element) {
        // AbstractList already throws UnsupportedOperationException for add, set and remove, and
        // this refuses the ByteString add as well.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<?> asUnmodifiableList() {
        return this.list.asUnmodifiableList();
    }

    @Override
    public LazyStringList getUnmodifiableView() {
        // The wrapper is already read-only, so it serves as its own view.
        return this;
    }

    @Override
    public ProtoList mutableCopyWithCapacity(int capacity) {
        return this.list.mutableCopyWithCapacity(capacity);
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    // Nothing to do here, because isMutable is always false and writes already throw.
    @Override
    public void makeImmutable() {
    }
}
