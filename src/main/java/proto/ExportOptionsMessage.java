/*
 * Protocol message with a registered default instance; dynamicMethod builds new messages,
 * ExportOptionsBuilder builders and message info.
 */
package proto;

public final class ExportOptionsMessage extends ProtoMessage<ExportOptionsMessage, ExportOptionsBuilder> implements MessageLiteOrBuilder {
    private static final ExportOptionsMessage DEFAULT_INSTANCE;

    static {
        // Made and registered once at class initialization; getDefaultInstance and case 5 return
        // this object.
        DEFAULT_INSTANCE = new ExportOptionsMessage();
        GeneratedMessage.registerDefaultInstance(ExportOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ExportOptionsMessage();
            case 4:
                // Method 5 reaches this case; the null, cast to ExportOptionsParent, chooses the
                // ExportOptionsBuilder constructor that takes that type.
                return new ExportOptionsBuilder((ExportOptionsParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ExportOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
