/*
 * Lite builder that ignores its marker and starts from SizedMessage's default instance.
 */
package proto;

public final class SizedMessageBuilder extends LiteMessageBuilder<SizedMessage, SizedMessageBuilder> implements LiteMessageOrBuilder {
    public SizedMessageBuilder(EmptyMarker marker) {
        super(SizedMessage.getDefaultInstance());
    }
}
