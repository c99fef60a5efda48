/*
 * Options message with no fields whose single default instance is built and registered with
 * GeneratedMessage when the class loads. dynamicMethod answers the runtime's requests by code with
 * that instance or new objects.
 */
package proto;

public final class AnchorOptionsMessage extends ProtoMessage<AnchorOptionsMessage, AnchorOptionsBuilder> implements MessageLiteOrBuilder {
    private static final AnchorOptionsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new AnchorOptionsMessage();
        GeneratedMessage.registerDefaultInstance(AnchorOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The code is shifted down by one: 1 gives byte 1, 3 info with an empty string, 4 a new
        // message, 5 a builder with a null ServiceParent, 6 the default; others give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new AnchorOptionsMessage();
            case 4:
                return new AnchorOptionsBuilder((ServiceParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static AnchorOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
