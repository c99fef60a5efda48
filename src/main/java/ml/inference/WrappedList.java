package ml.inference;

import java.util.List;

/** A {@link WrappedCollection} whose values are kept in a list. */
public class WrappedList extends WrappedCollection {
  public WrappedList(MapBackedMultimap owner, Object key, List delegate, WrappedCollection ancestor) {
    super(owner, key, delegate, ancestor);
  }
}
