/*
 * Defines a lite message whose only field is a repeated list of ListEntry values. A single default
 * instance is built and registered under ListMessage.class when the class loads. dynamicMethod is
 * the hook the runtime calls for that default, new instances, builders and the schema.
 */
package proto;

public final class ListMessage
    extends LiteMessage<ListMessage, ListMessageBuilder>
    implements LiteMessageOrBuilder {

    private static final ListMessage defaultInstance;
    /**
     * Begins as LiteMessage's empty list, so a fresh message holds no entries.
     */
    private MessageList<ListEntry> entries = LiteMessage.emptyList();

    static {
        defaultInstance = new ListMessage();
        LiteMessage.registerDefaultInstance(ListMessage.class, defaultInstance);
    }

    public static ListMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Operation codes: 0 init state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // Switches on what minus one: what = 4 reaches case 3 and returns a new message, and what
        // = 2 or anything over 6 returns null.
        switch (what - 1) {
            case 0: {
                return (byte) 1;
            }
            case 2: {
                Object[] objects = new Object[]{
                    "",
                    ListEntry.class,
                };
                String info =
                    "";
                return LiteMessage.newMessageInfo(defaultInstance, info, objects);
            }
            case 3: {
                return new ListMessage();
            }
            case 4: {
                return new ListMessageBuilder(null);
            }
            case 5: {
                return defaultInstance;
            }
            default:
                return null;
        }
    }
}
