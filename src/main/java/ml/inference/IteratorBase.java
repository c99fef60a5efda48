package ml.inference;

import java.util.Iterator;

/** An iterator that does not support {@code remove}. */
public abstract class IteratorBase<E> implements Iterator<E> {
  @Override
  @Deprecated
  public final void remove() {
    throw new UnsupportedOperationException();
  }
}
