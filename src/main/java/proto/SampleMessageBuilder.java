/*
 * Builds SampleMessage values; each builder starts from SampleMessage's shared default instance,
 * whatever argument it receives.
 */
package proto;

public final class SampleMessageBuilder
        extends LiteMessageBuilder<SampleMessage, SampleMessageBuilder>
        implements LiteMessageOrBuilder {
    public SampleMessageBuilder(SampleMessageAccess builderForValue) {
        super(SampleMessage.getDefaultInstance());
    }

}
