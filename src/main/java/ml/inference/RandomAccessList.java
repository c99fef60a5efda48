/*
 * Marks the WrappedList view of a key's values as RandomAccess so callers can index into it
 * directly; the constructor only forwards its arguments.
 */
package ml.inference;

import java.util.List;
import java.util.RandomAccess;

public final class RandomAccessList
    extends WrappedList
    implements RandomAccess {
  public RandomAccessList(
      MapBackedMultimap owner,
      Object key,
      List delegateList,
      WrappedCollection ancestor) {
    super(owner, key, delegateList, ancestor);
  }
}
