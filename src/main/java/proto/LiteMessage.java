package proto;

/** GeneratedMessage under the name that some messages extend. */
public abstract class LiteMessage<M, B> extends GeneratedMessage<M, B> {
}
