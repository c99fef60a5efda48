/*
 * Builder for TimedMessage that hands that message's default instance to the LiteMessageBuilder
 * constructor.
 */
package proto;

public final class TimedMessageBuilder extends LiteMessageBuilder<TimedMessage, TimedMessageBuilder> implements LiteMessageOrBuilder {
    public TimedMessageBuilder(EmptyMarker marker) {
        super(TimedMessage.getDefaultInstance());
    }
}
