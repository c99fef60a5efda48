/*
 * Builds StatusMessage values; each builder starts from StatusMessage's shared default instance,
 * whatever argument it receives.
 */
package proto;

public final class StatusMessageBuilder
    extends LiteMessageBuilder<StatusMessage, StatusMessageBuilder>
    implements LiteMessageOrBuilder {
    public StatusMessageBuilder(StatusMessageAccess builderForValue) {
        super(StatusMessage.getDefaultInstance());
    }

}
