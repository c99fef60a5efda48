/*
 * Builds EntryMessage values; each builder starts from EntryMessage's shared default instance,
 * whatever argument it receives.
 */
package proto;

public final class EntryMessageBuilder
    extends LiteMessageBuilder<EntryMessage, EntryMessageBuilder>
    implements LiteMessageOrBuilder {
    public EntryMessageBuilder(EntryMessageAccess builderForValue) {
        super(EntryMessage.getDefaultInstance());
    }

}
