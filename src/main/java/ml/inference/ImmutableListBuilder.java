package ml.inference;

/** A builder for {@link FrozenList} instances. */
public final class ImmutableListBuilder<E> extends ListBuilderBase<E> {

  public ImmutableListBuilder() {
    super(4);
  }

  public final ImmutableListBuilder<E> add(E element) {
    super.append(element);
    return this;
  }

  public final FrozenList<E> build() {
    frozen = true;
    return FrozenList.fromArray(elements, count);
  }
}
