/*
 * Defines a lite message with a title, a subtitle, three int dimensions and a presence bitField.
 * One default instance is created and registered under SizedMessage.class when the class loads.
 * dynamicMethod gives the runtime that default, new instances, builders and the schema.
 */
package proto;

public final class SizedMessage
    extends LiteMessage<SizedMessage, SizedMessageBuilder>
    implements LiteMessageOrBuilder {

    private static final SizedMessage defaultInstance;
    private int bitField;
    private String title = "";
    private String subtitle = "";
    private int width;
    private int height;
    /**
     * width, height and depth take Java's int default of 0, and both strings start empty.
     */
    private int depth;

    static {
        defaultInstance = new SizedMessage();
        LiteMessage.registerDefaultInstance(SizedMessage.class, defaultInstance);
    }

    public static SizedMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Operation codes: 0 init state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // Offset by one: what = 4 reaches case 3 and returns a new message, while what = 2 or
        // above 6 returns null.
        switch (what - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                // The object table holds no class or verifier entries, unlike the list and enum
                // messages.
                Object[] objects = new Object[]{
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
                return new SizedMessage();
            }
            case 4: {
                return new SizedMessageBuilder(null);
            }
            case 5: {
                return defaultInstance;
            }
            default:
                return null;
        }
    }
}
