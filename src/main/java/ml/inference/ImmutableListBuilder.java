/*
 * Collects elements through chained add calls and then turns them into an ImmutableList with
 * build.
 */
package ml.inference;

import proto.ImmutableList;
import proto.ListBuilderBase;

/** A builder for {@link ImmutableList} instances. */
public final class ImmutableListBuilder<E> extends ListBuilderBase<E> {

  public ImmutableListBuilder() {
    super(4);
  }

  public final ImmutableListBuilder<E> add(E element) {
    super.addElement(element);
    return this;
  }

  public final ImmutableList<E> build() {
    // The built flag is set before the base's element array and count are handed to
    // ImmutableList.construct.
    built = true;
    return ImmutableList.construct(elements, count);
  }
}
