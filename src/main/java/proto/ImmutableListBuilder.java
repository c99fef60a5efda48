package proto;

public final class ImmutableListBuilder<E>
  extends ListBuilderBase<E>
{
    public ImmutableListBuilder()
    {
        super(4);
    }

    public final ImmutableListBuilder<E> add(E paramE)
    {
        super.addElement(paramE);
        return this;
    }

    public final ImmutableList<E> build()
    {
        this.built = true;
        return ImmutableList.construct(this.elements, this.count);
    }

    // The expected size is not used; the initial capacity is always 4.
    public ImmutableListBuilder(int paramInt)
    {
        super(4);
    }
}
