/*
 * Base for byte iterators: next boxes the result of nextByte, and remove always throws
 * UnsupportedOperationException.
 */
package proto;

public abstract class ByteIteratorBase implements ByteIterator {
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Byte next() {
        return nextByte();
    }
}
