/*
 * Defines a lite message with an enum mode checked by ScaleMode's verifier, two float settings and
 * a presence bitField. One default instance is created and registered under ScaledMessage.class
 * when the class loads. dynamicMethod serves the runtime that default, new instances, builders and
 * the schema.
 */
package proto;

public final class ScaledMessage
    extends LiteMessage<ScaledMessage, ScaledMessageBuilder>
    implements LiteMessageOrBuilder {

    private static final ScaledMessage defaultInstance;
    private int bitField;
    /**
     * Defaults to 3, so an unset mode reads as enum number 3, not 0.
     */
    private int mode = 3;
    /**
     * Defaults to 100000.0f; threshold is left at 0.0f.
     */
    private float scale = 100000.0f;
    private float threshold;

    static {
        defaultInstance = new ScaledMessage();
        LiteMessage.registerDefaultInstance(ScaledMessage.class, defaultInstance);
    }

    public static ScaledMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Operation codes: 0 init state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // Offset by one: what = 6 reaches case 5 and returns the default, while what = 2 or above
        // 6 returns null.
        switch (what - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                // ScaleMode.verifier() sits in the table so the schema carries a check for mode's
                // enum numbers.
                Object[] objects = new Object[]{
                    "",
                    "",
                    ScaleMode.verifier(),
                    "",
                    "",
                };
                String info =
                    "";
                return LiteMessage.newMessageInfo(defaultInstance, info, objects);
            }
            case 3: {
                return new ScaledMessage();
            }
            case 4: {
                return new ScaledMessageBuilder(null);
            }
            case 5: {
                return defaultInstance;
            }
            default:
                return null;
        }
    }
}
