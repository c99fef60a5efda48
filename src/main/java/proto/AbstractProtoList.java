/*
 * A list whose add, addAll, clear and remove(Object) first check the mutable flag and throw
 * UnsupportedOperationException once makeImmutable has cleared it. Subclass overrides of set,
 * add(int, E) and remove(int) are not guarded here, so they need their own ensureMutable call.
 */
package proto;

import java.util.AbstractList;
import java.util.Collection;

/** A list of a message field that can be frozen: once immutable, every change throws. */
public abstract class AbstractProtoList<E> extends AbstractList<E> implements ProtoList<E> {
    public boolean mutable = true;

    /**
     * Shared guard that each guarded change calls before it touches the list.
     */
    public final void ensureMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean isMutable() {
        return this.mutable;
    }

    @Override
    public final void makeImmutable() {
        this.mutable = false;
    }

    @Override
    public boolean add(E element) {
        ensureMutable();
        return super.add(element);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        ensureMutable();
        return super.addAll(collection);
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        ensureMutable();
        return super.addAll(index, collection);
    }

    @Override
    public void clear() {
        ensureMutable();
        super.clear();
    }

    @Override
    public boolean remove(Object element) {
        ensureMutable();
        return super.remove(element);
    }
}
