/*
 * Builder for ItemListMessage values, starting from the shared default ItemListMessage instance.
 */
package proto;

public final class TimingSampleBuilder extends ProtoBuilder<ItemListMessage, TimingSampleBuilder> implements MessageView {
    public TimingSampleBuilder(ItemListTag tag) {
        super(ItemListMessage.getDefaultInstance());
    }
}
