/*
 * Presents the values stored under one key of a MapBackedMultimap as a Collection, and keeps the
 * owner's map and total size in step with every change. The key is in the map only while its
 * collection is non-empty: the first element puts the delegate into the map, and emptying the
 * collection removes it. Views can be chained through ancestor, and map updates always go through
 * the top-most ancestor. Nearly every operation first calls refreshIfEmpty, so that a view left
 * empty can pick up a collection added later through another view.
 */
package ml.inference;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Objects;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public class WrappedCollection extends AbstractCollection {
  @NullableDecl
  public final Object key;
  /**
   * Not final because refreshIfEmpty can swap in the map's current collection.
   */
  public Collection delegate;
  public final MapBackedMultimap owner;
  @NullableDecl
  public final WrappedCollection ancestor;
  /**
   * The ancestor's delegate at construction, kept to detect the ancestor replacing its delegate
   * later.
   */
  @NullableDecl
  public final Collection ancestorDelegate;

  public WrappedCollection(
      MapBackedMultimap owner,
      Object key,
      Collection delegate,
      @NullableDecl WrappedCollection ancestor) {
    this.owner = owner;
    this.key = key;
    this.delegate = delegate;
    this.ancestor = ancestor;
    this.ancestorDelegate = (ancestor == null) ? null : ancestor.delegate;
  }

  /**
   * If the delegate collection is empty, but the owner's map has a collection
   * for the key, replace the delegate with that collection.
   */
  final void refreshIfEmpty() {
    if (ancestor != null) {
      ancestor.refreshIfEmpty();
      // If the ancestor swapped its delegate, this view still points into the old one, so
      // continuing would silently act on stale data.
      if (ancestor.delegate != ancestorDelegate) {
        throw new ConcurrentModificationException();
      }
    } else if (delegate.isEmpty()) {
      // A null result means the key is absent, and the current empty delegate is kept.
      Collection newDelegate = (Collection) MapBackedMultimap.getMap(owner).get(key);
      if (newDelegate != null) {
        delegate = newDelegate;
      }
    }
  }

  /**
   * Add the delegate to the owner's map of keys to collections, through the
   * top-most ancestor.
   */
  final void addToMap() {
    if (ancestor != null) {
      ancestor.addToMap();
    } else {
      MapBackedMultimap.getMap(owner).put(key, delegate);
    }
  }

  @Override
  public final int size() {
    refreshIfEmpty();
    return delegate.size();
  }

  @Override
  public final boolean equals(@NullableDecl Object object) {
    // The identity check returns before any refresh.
    if (object == this) {
      return true;
    }
    refreshIfEmpty();
    return delegate.equals(object);
  }

  @Override
  public final int hashCode() {
    refreshIfEmpty();
    return delegate.hashCode();
  }

  @Override
  public final String toString() {
    refreshIfEmpty();
    return delegate.toString();
  }

  @Override
  public final Iterator iterator() {
    refreshIfEmpty();
    return new WrappedIterator(this);
  }

  @Override
  public final boolean add(Object value) {
    refreshIfEmpty();
    // Emptiness is captured before adding, so only the change from empty to one element registers
    // the delegate in the map.
    boolean wasEmpty = delegate.isEmpty();
    boolean changed = delegate.add(value);
    if (changed) {
      MapBackedMultimap.incrementSize(owner);
      if (wasEmpty) {
        addToMap();
      }
    }
    return changed;
  }

  @Override
  public final boolean addAll(Collection collection) {
    // An empty argument returns early and touches neither the size nor the map.
    if (collection.isEmpty()) {
      return false;
    }
    int oldSize = size(); // calls refreshIfEmpty
    boolean changed = delegate.addAll(collection);
    if (changed) {
      int newSize = delegate.size();
      // The size change is measured and not taken from collection.size(), because a set delegate
      // can drop duplicates; for example, {a} plus [a, b, b] goes from 1 to 2 and adjusts by +1.
      MapBackedMultimap.adjustSize(owner, newSize - oldSize);
      if (oldSize == 0) {
        addToMap();
      }
    }
    return changed;
  }

  @Override
  public final boolean contains(Object o) {
    refreshIfEmpty();
    return delegate.contains(o);
  }

  @Override
  public final boolean containsAll(Collection c) {
    refreshIfEmpty();
    return delegate.containsAll(c);
  }

  @Override
  public final void clear() {
    int oldSize = size(); // calls refreshIfEmpty
    // Clearing an already empty view changes nothing and leaves the map alone.
    if (oldSize == 0) {
      return;
    }
    delegate.clear();
    // The owner's total drops by the whole old size before the key is removed from the map.
    MapBackedMultimap.reduceSize(owner, oldSize);
    removeIfEmpty();
  }

  @Override
  public final boolean remove(Object o) {
    refreshIfEmpty();
    // Only a successful removal changes the owner's count or the map.
    boolean changed = delegate.remove(o);
    if (changed) {
      MapBackedMultimap.decrementSize(owner);
      removeIfEmpty();
    }
    return changed;
  }

  @Override
  public final boolean removeAll(Collection c) {
    if (c.isEmpty()) {
      return false;
    }
    int oldSize = size(); // calls refreshIfEmpty
    boolean changed = delegate.removeAll(c);
    if (changed) {
      int newSize = delegate.size();
      // The change is negative here; for example, removing [b] from {a, b, c} gives 2 - 3 = -1.
      MapBackedMultimap.adjustSize(owner, newSize - oldSize);
      removeIfEmpty();
    }
    return changed;
  }

  @Override
  public final boolean retainAll(Collection c) {
    // A null argument fails at once, even when the view is empty and the delegate might never read
    // it.
    Objects.requireNonNull(c);
    int oldSize = size(); // calls refreshIfEmpty
    boolean changed = delegate.retainAll(c);
    if (changed) {
      int newSize = delegate.size();
      // newSize - oldSize is zero or negative, because retaining never adds elements.
      MapBackedMultimap.adjustSize(owner, newSize - oldSize);
      removeIfEmpty();
    }
    return changed;
  }

  /**
   * If the collection is empty, remove its key from the owner's map, through
   * the top-most ancestor.
   */
  final void removeIfEmpty() {
    if (ancestor != null) {
      // The top-most ancestor decides on its own delegate, so a sub-view that becomes empty does
      // not remove the key while its ancestor still holds elements.
      ancestor.removeIfEmpty();
    } else if (delegate.isEmpty()) {
      MapBackedMultimap.getMap(owner).remove(key);
    }
  }
}
