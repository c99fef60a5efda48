/*
 * Message whose default instance is created and registered at class load; dynamicMethod yields the
 * byte 1, message info, a new StatusMessage, a StatusMessageBuilder or the default, indexed by
 * method number minus one.
 */
package proto;

public final class StatusMessage extends LiteMessage<StatusMessage, StatusMessageBuilder> implements LiteMessageOrBuilder {
    private static final StatusMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new StatusMessage();
        GeneratedMessage.registerDefaultInstance(StatusMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Method 4 reaches case 3 and returns a new empty message; method 2 or 7 returns null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new StatusMessage();
            case 4:
                return new StatusMessageBuilder((StatusMessageAccess) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static StatusMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
