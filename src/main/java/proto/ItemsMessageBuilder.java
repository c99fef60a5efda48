/*
 * Builder for ItemsMessage that starts from its default instance for any marker.
 */
package proto;

public final class ItemsMessageBuilder extends GeneratedBuilder<ItemsMessage, ItemsMessageBuilder> implements MessageLiteOrBuilder {
    public ItemsMessageBuilder(EmptyMarker marker) {
        super(ItemsMessage.getDefaultInstance());
    }
}
