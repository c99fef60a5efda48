package proto;

/** GeneratedMessage under the name that some messages extend. */
public abstract class LiteMessage<M, B> extends GeneratedMessage<M, B> {
    public static <E> MessageList<E> emptyList() {
        return MessageList.emptyList();
    }
}
