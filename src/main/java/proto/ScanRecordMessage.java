/*
 * A field-less ProtoMessage built by ScanRecordBuilder, with one registered default instance and
 * numbered requests answered by dynamicMethod.
 */
package proto;

public final class ScanRecordMessage extends ProtoMessage<ScanRecordMessage, ScanRecordBuilder> implements MessageView {
    private static final ScanRecordMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ScanRecordMessage();
        GeneratedMessage.registerDefaultInstance(ScanRecordMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Method 1 gives byte 1, 3 the message info over the default instance, 4 a new empty
        // message, 5 a ScanRecordBuilder, 6 the default; anything else null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ScanRecordMessage();
            case 4:
                return new ScanRecordBuilder((ScanRecordTag) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScanRecordMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
