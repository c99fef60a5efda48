/*
 * Protocol message with a registered default instance; dynamicMethod makes new Entry objects and
 * message info but returns null for a builder.
 */
package proto;

public final class Entry extends GeneratedMessage<Entry, Object> implements MessageLiteOrBuilder {
    private static final Entry DEFAULT_INSTANCE;

    static {
        // Runs once when the class initializes, so case 5 and getDefaultInstance share one object.
        DEFAULT_INSTANCE = new Entry();
        GeneratedMessage.registerDefaultInstance(Entry.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Example: method 6 is case 5, the shared default instance.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new Entry();
            case 4:
                return null;
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static Entry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
