/*
 * Message with no fields whose single default instance is built and registered with
 * GeneratedMessage when the class loads. dynamicMethod answers the runtime's requests by code and
 * hands out that instance or new objects.
 */
package proto;

public final class ActionMessage extends GeneratedMessage<ActionMessage, ActionBuilder> implements MessageLiteOrBuilder {
    private static final ActionMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ActionMessage();
        GeneratedMessage.registerDefaultInstance(ActionMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The code is shifted down by one: 1 gives the byte 1, 3 gives info with an empty string
        // and no objects, 4 a new message, 5 a new builder, 6 the default; 2 and others give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ActionMessage();
            case 4:
                return new ActionBuilder((ActionParams) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ActionMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
