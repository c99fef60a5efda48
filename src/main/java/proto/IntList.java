/*
 * Repeated-int list over an ArrayList; EMPTY is one shared list frozen in the static initializer,
 * and mutableCopyWithCapacity returns an IntList over a new ArrayList.
 */
package proto;

import java.util.ArrayList;
import java.util.List;

/** The list of a repeated int field. */
public final class IntList extends MessageList<Integer> {
    public static final IntList EMPTY = new IntList(new ArrayList<Integer>(0));

    static {
        EMPTY.makeImmutable();
    }

    public IntList(List<Integer> list) {
        super(list);
    }

    @Override
    public IntList mutableCopyWithCapacity(int capacity) {
        // A capacity below the current size is rejected: size 4 with capacity 3 throws.
        if (capacity < size()) {
            throw new IllegalArgumentException();
        }
        List<Integer> copy = new ArrayList<>(capacity);
        copy.addAll(this.list);
        return new IntList(copy);
    }
}
