/*
 * Iterator over no elements: hasNext always reports false, next throws NoSuchElementException, and
 * remove throws UnsupportedOperationException.
 */
package proto;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class EmptyIterator implements Iterator<Object> {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
