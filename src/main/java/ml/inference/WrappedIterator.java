/*
 * Iterates over one key's values in a MapBackedMultimap through the WrappedCollection's delegate.
 * hasNext and next first check that the collection still holds the delegate seen at construction.
 * remove goes to the delegate, then lowers the multimap's total size and lets the collection drop
 * a key that is now empty.
 */
package ml.inference;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/** Iterator over a {@link WrappedCollection} that keeps the owner's size up to date on remove. */
public class WrappedIterator implements Iterator {
  public final WrappedCollection collection;
  public final Iterator delegateIterator;
  public final Collection originalDelegate;

  public WrappedIterator(WrappedCollection collection) {
    this(collection, collection.delegate instanceof List
        ? ((List) collection.delegate).listIterator()
        : collection.delegate.iterator());
  }

  public WrappedIterator(WrappedCollection collection, Iterator delegateIterator) {
    this.collection = collection;
    this.originalDelegate = collection.delegate;
    this.delegateIterator = delegateIterator;
  }

  /** Fails if the collection's delegate was replaced since this iterator was made. */
  final void validateIterator() {
    collection.refreshIfEmpty();
    // Identity comparison: a replaced delegate fails even if it holds equal values.
    if (collection.delegate != originalDelegate) {
      throw new ConcurrentModificationException();
    }
  }

  @Override
  public final boolean hasNext() {
    validateIterator();
    return delegateIterator.hasNext();
  }

  @Override
  public final Object next() {
    validateIterator();
    return delegateIterator.next();
  }

  @Override
  public final void remove() {
    // The delegate removes first, so if it throws (for example remove before next), the size stays
    // unchanged.
    delegateIterator.remove();
    MapBackedMultimap.decrementSize(collection.owner);
    collection.removeIfEmpty();
  }
}
