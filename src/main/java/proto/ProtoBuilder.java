package proto;

/** The builder of GeneratedBuilder under the names instance / isBuilt that its subclasses use. */
public abstract class ProtoBuilder<M, B> {
    public final GeneratedMessage<?, ?> defaultInstance;
    public GeneratedMessage<?, ?> instance;
    public boolean isBuilt;

    protected ProtoBuilder(GeneratedMessage<?, ?> defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = defaultInstance.newMutableInstance();
    }

    public final void copyOnWrite() {
        this.instance = this.instance.mutableCopy();
    }

    @SuppressWarnings("unchecked")
    public final M buildPartial() {
        this.isBuilt = true;
        return (M) this.instance;
    }

    public final M build() {
        return buildPartial();
    }

    public final GeneratedMessage<?, ?> getDefaultInstanceForType() {
        return this.defaultInstance;
    }
}
