/*
 * Iterable whose iterator() returns the shared EmptyIterables.EMPTY_ITERATOR each time.
 */
package proto;

import java.util.Iterator;

public final class EmptyIterable implements Iterable<Object> {
    @Override
    public Iterator<Object> iterator() {
        return EmptyIterables.EMPTY_ITERATOR;
    }
}
