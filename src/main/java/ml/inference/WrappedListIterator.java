/*
 * A list iterator over a WrappedList. Each call first runs validateIterator and then forwards to
 * the wrapped delegate iterator, cast to ListIterator. Insertions also update the owning multimap,
 * because they change its total size and can make the list non-empty.
 */
package ml.inference;

import java.util.List;
import java.util.ListIterator;

/**
 * List iterator over a {@link WrappedList}.
 */
public final class WrappedListIterator extends WrappedIterator implements ListIterator {

  /**
   * The WrappedList itself; its owner field is the multimap whose size add updates.
   */
  public final WrappedList owner;

  public WrappedListIterator(WrappedList owner) {
    super(owner);
    this.owner = owner;
  }

  public WrappedListIterator(WrappedList owner, int index) {
    // Starts at index in the list's current delegate, so index must lie between 0 and the
    // delegate's size.
    super(owner, ((List) owner.delegate).listIterator(index));
    this.owner = owner;
  }

  @Override
  public final void add(Object value) {
    // Emptiness is read before inserting, so the first element added registers the list in the
    // multimap's map.
    boolean wasEmpty = owner.isEmpty();
    validateIterator();
    ((ListIterator) delegateIterator).add(value);
    MapBackedMultimap.incrementSize(owner.owner);
    if (wasEmpty) {
      owner.addToMap();
    }
  }

  @Override
  public final boolean hasPrevious() {
    validateIterator();
    return ((ListIterator) delegateIterator).hasPrevious();
  }

  @Override
  public final int nextIndex() {
    validateIterator();
    return ((ListIterator) delegateIterator).nextIndex();
  }

  @Override
  public final Object previous() {
    validateIterator();
    return ((ListIterator) delegateIterator).previous();
  }

  @Override
  public final int previousIndex() {
    validateIterator();
    return ((ListIterator) delegateIterator).previousIndex();
  }

  @Override
  public final void set(Object value) {
    // Replacing an element keeps the size the same, so no multimap bookkeeping is needed.
    validateIterator();
    ((ListIterator) delegateIterator).set(value);
  }
}
