/*
 * Read-only list iterator over a fixed number of elements, where subclasses supply get and this
 * class only moves a cursor. The cursor sits between elements: next reads at the cursor and then
 * advances, previous steps back and then reads, so nextIndex and previousIndex always differ by
 * one.
 */
package proto;

import java.util.NoSuchElementException;

public abstract class IndexedListIterator<E> extends ReadOnlyListIterator<E> {
    public final int size;
    public int position;

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final E next() {
        if (!hasNext())
            throw new NoSuchElementException();
        // Post-increment: with position 2, get(2) is returned and position becomes 3.
        return get(this.position++);
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final boolean hasPrevious() {
        return (this.position > 0);
    }

    @Override
    public final E previous() {
        if (!hasPrevious())
            throw new NoSuchElementException();
        // Pre-decrement: with position 3, position becomes 2 and get(2) is returned, so next
        // followed by previous returns the same element.
        return get(--this.position);
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }

    public IndexedListIterator(int size, int index) {
        IndexChecks.checkPositionIndex(index, size, "index");
        this.size = size;
        this.position = index;
    }

    public abstract E get(int index);
}
