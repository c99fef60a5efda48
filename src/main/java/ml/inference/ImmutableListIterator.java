package ml.inference;

import java.util.ListIterator;

/** A list iterator that does not support {@code add} or {@code set}. */
public abstract class ImmutableListIterator<E> extends IteratorBase<E> implements ListIterator<E> {
  @Override
  @Deprecated
  public final void add(E e) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final void set(E e) {
    throw new UnsupportedOperationException();
  }
}
