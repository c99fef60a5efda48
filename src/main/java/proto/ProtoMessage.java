package proto;

/** GeneratedMessage under the name that some messages extend; they answer through dispatch(). */
public abstract class ProtoMessage<M, B> extends GeneratedMessage<M, B> {
    /** The unknown fields as the text printer reads them (those of GeneratedMessage). */
    public final UnknownFields unknownFields = new UnknownFields(this);

    public static Object buildMessageInfo(Object defaultInstance, String info, Object[] objects) {
        return newMessageInfo(defaultInstance, info, objects);
    }
}
