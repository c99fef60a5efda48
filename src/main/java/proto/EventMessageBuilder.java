/*
 * Builds EventMessage values; each builder starts from EventMessage's shared default instance,
 * whatever argument it receives.
 */
package proto;

public final class EventMessageBuilder
        extends LiteMessageBuilder<EventMessage, EventMessageBuilder>
        implements LiteMessageOrBuilder {
    public EventMessageBuilder(EventMessageAccess builderForValue) {

        super(EventMessage.getDefaultInstance());
    }

}
