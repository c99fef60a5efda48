/*
 * Defines a lite message made of six long timestamp fields and a presence bitField. One default
 * instance is created and registered under TimedMessage.class when the class loads. dynamicMethod
 * supplies the runtime with that default, new instances, builders and the schema.
 */
package proto;

public final class TimedMessage
    extends LiteMessage<TimedMessage, TimedMessageBuilder>
    implements LiteMessageOrBuilder {

    private static final TimedMessage defaultInstance;
    private int bitField;
    private long createdTime;
    private long updatedTime;
    private long startTime;
    private long endTime;
    private long expiryTime;
    /**
     * All six long fields start at 0 through Java's field defaults.
     */
    private long lastSeenTime;

    static {
        defaultInstance = new TimedMessage();
        LiteMessage.registerDefaultInstance(TimedMessage.class, defaultInstance);
    }

    public static TimedMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Operation codes: 0 init state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // Offset by one: what = 5 lands in case 4 and returns a new builder, and what = 2 or over
        // 6 returns null.
        switch (what - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                // The table has seven entries and no class or verifier objects, so the schema
                // relies on these entries and the info string alone.
                Object[] objects = new Object[]{
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                };
                String info =
                    "";
                return LiteMessage.newMessageInfo(defaultInstance, info, objects);
            }
            case 3: {
                return new TimedMessage();
            }
            case 4: {
                return new TimedMessageBuilder(null);
            }
            case 5: {
                return defaultInstance;
            }
            default:
                return null;
        }
    }
}
