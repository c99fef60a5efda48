/*
 * A field-less message without a builder: the static block creates the default instance before
 * registering it, so registration never sees null.
 */
package proto;

public final class ScanCategory extends GeneratedMessage<ScanCategory, Object> implements MessageLiteOrBuilder {
    private static final ScanCategory DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ScanCategory();
        GeneratedMessage.registerDefaultInstance(ScanCategory.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Method 1 yields byte 1, method 3 the message info, 4 a new instance, 6 the default; 5, 2
        // and other numbers give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ScanCategory();
            case 4:
                return null;
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScanCategory getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
