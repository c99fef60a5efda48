/*
 * Builds RecordMessage values; each builder starts from RecordMessage's shared default instance,
 * whatever argument it receives.
 */
package proto;

public final class RecordMessageBuilder
    extends LiteMessageBuilder<RecordMessage, RecordMessageBuilder>
    implements LiteMessageOrBuilder {
    public RecordMessageBuilder(RecordMessageAccess builderForValue) {
        super(RecordMessage.getDefaultInstance());
    }

}
