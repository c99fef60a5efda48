/*
 * Builds ItemListMessage, starting from its default instance whatever marker is passed.
 */
package proto;

public final class ItemListMessageBuilder extends LiteMessageBuilder<ItemListMessage, ItemListMessageBuilder> implements LiteMessageOrBuilder {
    public ItemListMessageBuilder(EmptyMarker marker) {
        super(ItemListMessage.getDefaultInstance());
    }
}
