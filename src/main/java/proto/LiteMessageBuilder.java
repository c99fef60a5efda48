package proto;

/** GeneratedBuilder under the name that some builders extend. */
public abstract class LiteMessageBuilder<M, B> extends GeneratedBuilder<M, B> {
    protected LiteMessageBuilder(GeneratedMessage<?, ?> defaultInstance) {
        super(defaultInstance);
    }
}
