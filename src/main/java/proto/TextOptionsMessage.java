/*
 * A message type that declares no instance fields. Its one default instance is made and registered
 * with GeneratedMessage when the class loads, and dynamicMethod answers request codes with that
 * instance, a new instance, its message info or a new TextOptionsBuilder2.
 */
package proto;

public final class TextOptionsMessage extends ProtoMessage<TextOptionsMessage, TextOptionsBuilder2> implements MessageLiteOrBuilder {
    private static final TextOptionsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new TextOptionsMessage();
        GeneratedMessage.registerDefaultInstance(TextOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The code is lowered by one before matching. Code 4 reaches case 3 and returns a new
        // message, code 1 returns 1, and code 2 or any code outside 1 to 6 returns null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new TextOptionsMessage();
            case 4:
                // The null cast only selects which TextOptionsBuilder2 constructor runs.
                return new TextOptionsBuilder2((ServiceParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static TextOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
