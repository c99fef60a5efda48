/*
 * LabeledMessage builder whose constructor seeds it with the message's default instance.
 */
package proto;

public final class LabeledMessageBuilder extends LiteMessageBuilder<LabeledMessage, LabeledMessageBuilder> implements LiteMessageOrBuilder {
    public LabeledMessageBuilder(EmptyMarker marker) {
        super(LabeledMessage.getDefaultInstance());
    }
}
