package proto;

/** GeneratedBuilder under the name that some builders extend. */
public abstract class ProtoBuilder<M, B> extends GeneratedBuilder<M, B> {
    protected ProtoBuilder(GeneratedMessage<?, ?> defaultInstance) {
        super(defaultInstance);
    }
}
