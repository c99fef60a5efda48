package proto;

/**
 * Builder of a generated message: it edits a private instance and hands it out on build();
 * the next edit after a build works on a copy (copyOnWrite).
 */
public abstract class GeneratedBuilder<M, B> {
    public final GeneratedMessage<?, ?> defaultInstance;
    public GeneratedMessage<?, ?> message;
    public boolean shared;

    protected GeneratedBuilder(GeneratedMessage<?, ?> defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.message = defaultInstance.newMutableInstance();
    }

    public final void copyOnWrite() {
        this.message = this.message.mutableCopy();
    }

    @SuppressWarnings("unchecked")
    public final M buildPartial() {
        this.shared = true;
        return (M) this.message;
    }

    public final M build() {
        return buildPartial();
    }

    public final GeneratedMessage<?, ?> getDefaultInstanceForType() {
        return this.defaultInstance;
    }
}
