/*
 * Lite builder whose constructor ignores the marker argument and starts from SimpleListMessage's
 * shared default instance.
 */
package proto;

public final class SimpleListMessageBuilder extends LiteMessageBuilder<SimpleListMessage, SimpleListMessageBuilder> implements LiteMessageOrBuilder {
    public SimpleListMessageBuilder(EmptyMarker marker) {
        super(SimpleListMessage.getDefaultInstance());
    }
}
