/*
 * Message whose one default instance is built and registered before any other use of the class;
 * dynamicMethod maps method numbers, less one, to the byte 1, message info, a new message, a
 * SettingsBuilder2 or the default.
 */
package proto;

public final class SettingsMessage extends ProtoMessage<SettingsMessage, SettingsBuilder2> implements MessageLiteOrBuilder {
    private static final SettingsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SettingsMessage();
        GeneratedMessage.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Method 3 becomes case 2 and builds message info; method 2 matches nothing and returns
        // null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SettingsMessage();
            case 4:
                return new SettingsBuilder2((SettingsParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
