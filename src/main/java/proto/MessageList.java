/*
 * Repeated-field list that forwards to a wrapped List, calling ensureMutable before each change
 * and counting changes in modCount. One empty instance is shared by every emptyList call.
 */
package proto;

import java.util.ArrayList;
import java.util.List;

/** The list of a repeated message field, backed by an ArrayList. */
public class MessageList<E> extends AbstractProtoList<E> {
    private static final MessageList<Object> EMPTY = new MessageList<>(new ArrayList<>(0));

    static {
        // Made immutable once here, and emptyList returns this same object cast to the requested
        // element type.
        EMPTY.makeImmutable();
    }

    public final List<E> list;

    public MessageList() {
        this(new ArrayList<E>(10));
    }

    public MessageList(List<E> list) {
        // The given list is wrapped as-is, so outside changes to it appear here.
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    public static <E> MessageList<E> emptyList() {
        return (MessageList<E>) EMPTY;
    }

    @Override
    public void add(int index, E element) {
        ensureMutable();
        this.list.add(index, element);
        // modCount rises only after the list call returns, so an index error leaves it unchanged.
        this.modCount++;
    }

    @Override
    public E get(int index) {
        return this.list.get(index);
    }

    @Override
    public E remove(int index) {
        ensureMutable();
        E removed = this.list.remove(index);
        this.modCount++;
        return removed;
    }

    @Override
    public E set(int index, E element) {
        ensureMutable();
        E previous = this.list.set(index, element);
        this.modCount++;
        return previous;
    }

    @Override
    public int size() {
        return this.list.size();
    }

    @Override
    public MessageList<E> mutableCopyWithCapacity(int capacity) {
        // A capacity below the size throws. With size 3 and capacity 10, the result is a new
        // mutable list holding the same 3 element objects.
        if (capacity < size()) {
            throw new IllegalArgumentException();
        }
        List<E> copy = new ArrayList<>(capacity);
        copy.addAll(this.list);
        return new MessageList<>(copy);
    }
}
