/*
 * Defines a lite message whose single field is a repeated list of SimpleListItem values. One
 * default instance is built and registered under SimpleListMessage.class when the class loads. The
 * runtime calls dynamicMethod for that default, fresh instances, builders and the schema.
 */
package proto;

public final class SimpleListMessage
    extends LiteMessage<SimpleListMessage, SimpleListMessageBuilder>
    implements LiteMessageOrBuilder {

    private static final SimpleListMessage defaultInstance;
    /**
     * Starts as LiteMessage's empty list, so a new message holds no items.
     */
    private MessageList<SimpleListItem> items = LiteMessage.emptyList();

    static {
        defaultInstance = new SimpleListMessage();
        LiteMessage.registerDefaultInstance(SimpleListMessage.class, defaultInstance);
    }

    public static SimpleListMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Operation codes: 0 init state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // Switches on what minus one: what = 3 lands in case 2 and returns the message info, and
        // what = 2 or anything over 6 gives null.
        switch (what - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] objects = new Object[]{
                    "",
                    SimpleListItem.class,
                };
                String info =
                    "";
                return LiteMessage.newMessageInfo(defaultInstance, info, objects);
            }
            case 3: {
                return new SimpleListMessage();
            }
            case 4: {
                return new SimpleListMessageBuilder(null);
            }
            case 5: {
                return defaultInstance;
            }
            default:
                return null;
        }
    }
}
