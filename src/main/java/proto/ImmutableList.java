/*
 * Read-only list over a private copy of an array's first count elements; set, add and remove are
 * not overridden, so AbstractList makes them throw UnsupportedOperationException.
 */
package proto;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.RandomAccess;

/** A list that cannot be changed. */
public final class ImmutableList<E> extends AbstractList<E> implements RandomAccess {
    private final Object[] elements;

    private ImmutableList(Object[] elements) {
        this.elements = elements;
    }

    /**
     * Arrays.copyOf pads with nulls past the source: three elements with count 5 give size 5.
     */
    public static <E> ImmutableList<E> construct(Object[] elements, int count) {
        return new ImmutableList<>(Arrays.copyOf(elements, count));
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) this.elements[index];
    }

    @Override
    public int size() {
        return this.elements.length;
    }
}
