/*
 * Builds ListMessage, beginning with ListMessage's default instance for any marker.
 */
package proto;

public final class ListMessageBuilder extends LiteMessageBuilder<ListMessage, ListMessageBuilder> implements LiteMessageOrBuilder {
    public ListMessageBuilder(EmptyMarker marker) {
        super(ListMessage.getDefaultInstance());
    }
}
