package proto;

/** GeneratedBuilder under the name that some builders extend. */
public abstract class MessageBuilder<M, B> extends GeneratedBuilder<M, B> {
    protected MessageBuilder(GeneratedMessage<?, ?> defaultInstance) {
        super(defaultInstance);
    }
}
