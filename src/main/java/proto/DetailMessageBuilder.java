/*
 * Builds DetailMessage values; each builder starts from DetailMessage's shared default instance,
 * whatever argument it receives.
 */
package proto;

public final class DetailMessageBuilder
    extends LiteMessageBuilder<DetailMessage, DetailMessageBuilder>
    implements LiteMessageOrBuilder {
    public DetailMessageBuilder(SharedBuilderAccess builderForValue) {
        super(DetailMessage.getDefaultInstance());
    }

}
