/*
 * Appends non-null elements to an array, with count marking the filled prefix. A null element
 * throws and names the index it would have taken.
 */
package proto;

import java.util.Arrays;

/** Collects elements in a growing array for a list builder. */
public abstract class ListBuilderBase<E> {
    public Object[] elements;
    public int count;
    public boolean built;

    public ListBuilderBase(int initialCapacity) {
        this.elements = new Object[initialCapacity];
    }

    public final void addElement(E element) {
        if (element == null) {
            throw new NullPointerException("at index " + this.count);
        }
        // A full or built array is copied before the write, leaving the old array untouched. A
        // length of 4 with count 4 grows to 8, and a length of 0 grows to 1.
        if (this.elements.length == this.count || this.built) {
            this.elements = Arrays.copyOf(this.elements, Math.max(this.elements.length * 2, this.count + 1));
            this.built = false;
        }
        this.elements[this.count++] = element;
    }
}
