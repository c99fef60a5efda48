/*
 * A builder that ignores its marker argument and starts from ScaledMessage's default instance.
 */
package proto;

public final class ScaledMessageBuilder extends LiteMessageBuilder<ScaledMessage, ScaledMessageBuilder> implements LiteMessageOrBuilder {
    public ScaledMessageBuilder(EmptyMarker marker) {
        super(ScaledMessage.getDefaultInstance());
    }
}
