/*
 * Defines a lite message with two strings, an enum-valued kind checked by LabelKind's verifier,
 * and a presence bitField. One default instance is created and registered under
 * LabeledMessage.class when the class loads. dynamicMethod hands the runtime that default, new
 * instances, builders and the schema.
 */
package proto;

public final class LabeledMessage
    extends LiteMessage<LabeledMessage, LabeledMessageBuilder>
    implements LiteMessageOrBuilder {

    private static final LabeledMessage defaultInstance;
    private int bitField;
    private String label = "";
    private String description = "";
    /**
     * Defaults to 1 rather than 0, so an unset kind reads as enum number 1.
     */
    private int kind = 1;

    static {
        defaultInstance = new LabeledMessage();
        LiteMessage.registerDefaultInstance(LabeledMessage.class, defaultInstance);
    }

    public static LabeledMessage getDefaultInstance() {
        return defaultInstance;
    }

    // Operation codes: 0 init state, 2 message info, 3 new instance, 4 new builder, 5 default instance.
    @Override
    public final Object dynamicMethod(int what, Object arg1, Object arg2) {
        // The switch is offset by one: what = 1 reaches case 0, what = 6 reaches case 5, and what
        // = 2 or any value above 6 falls to null.
        switch (what - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                // The table includes LabelKind.verifier(), so the schema built from it carries a
                // check for kind's enum numbers.
                Object[] objects = new Object[]{
                    "",
                    "",
                    "",
                    "",
                    LabelKind.verifier(),
                };
                String info =
                    "";
                return LiteMessage.newMessageInfo(defaultInstance, info, objects);
            }
            case 3: {
                return new LabeledMessage();
            }
            case 4: {
                return new LabeledMessageBuilder(null);
            }
            case 5: {
                return defaultInstance;
            }
            default:
                return null;
        }
    }
}
