package proto;

/** The unknown fields of a message, read through the message. */
public final class UnknownFields {
    public final GeneratedMessage<?, ?> message;

    public UnknownFields(GeneratedMessage<?, ?> message) {
        this.message = message;
    }

    public final void printTo(StringBuilder builder, int indent) {
        message.unknownFields.printTo(builder, indent);
    }
}
