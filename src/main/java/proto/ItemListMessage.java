/*
 * Defines a lite message holding a single repeated list of ItemListEntry values. The class creates
 * one default instance and registers it with LiteMessage under ItemListMessage.class when the
 * class loads. The runtime then works through dynamicMethod to get that default, fresh instances,
 * builders and the schema.
 */
package proto;

public final class ItemListMessage
        extends LiteMessage<ItemListMessage, ItemListMessageBuilder>
        implements LiteMessageOrBuilder {
    private static final ItemListMessage defaultInstance;
    /**
     * Starts as LiteMessage's empty list, so a new message has no entries.
     */
    private MessageList<ItemListEntry> entries = LiteMessage.emptyList();

    static {
        defaultInstance = new ItemListMessage();
        LiteMessage.registerDefaultInstance(ItemListMessage.class, defaultInstance);
    }

    public static ItemListMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Operation codes: 0 init state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // The switch is offset by one: what = 3 lands in case 2 and returns the message info,
        // while what = 2 or any value above 6 returns null.
        switch (what - 1) {
            case 0: {
                // Returns 1 on every call; no field is checked.
                return (byte) 1;
            }
            case 2: {
                Object[] objects = new Object[]{
                        "",
                        ItemListEntry.class,
                };
                String info =
                        "";
                return LiteMessage.newMessageInfo(defaultInstance, info, objects);
            }
            case 3: {
                return new ItemListMessage();
            }
            case 4: {
                return new ItemListMessageBuilder(null);
            }
            case 5: {
                return defaultInstance;
            }
            default:
                return null;
        }
    }

}
