/*
 * Options message with no fields whose single default instance is built and registered with
 * GeneratedMessage when the class loads. dynamicMethod answers the runtime's requests by code with
 * that instance or new objects.
 */
package proto;

public final class BoxOptionsMessage extends ProtoMessage<BoxOptionsMessage, BoxOptionsBuilder> implements MessageLiteOrBuilder {
    private static final BoxOptionsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new BoxOptionsMessage();
        GeneratedMessage.registerDefaultInstance(BoxOptionsMessage.class, DEFAULT_INSTANCE);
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
                return new BoxOptionsMessage();
            case 4:
                return new BoxOptionsBuilder((ServiceParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static BoxOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
