/*
 * A field-less ProtoMessage whose builder is ScanRecordBuilderLite; the default instance is built
 * and registered in the static block and handed out by getDefaultInstance and by request 6 of
 * dynamicMethod.
 */
package proto;

public final class ScanRecordLiteMessage extends ProtoMessage<ScanRecordLiteMessage, ScanRecordBuilderLite> implements MessageView {
    private static final ScanRecordLiteMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ScanRecordLiteMessage();
        GeneratedMessage.registerDefaultInstance(ScanRecordLiteMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ScanRecordLiteMessage();
            case 4:
                // The null is cast to ScanRecordLiteTag only to pick that builder constructor; no
                // tag object is passed.
                return new ScanRecordBuilderLite((ScanRecordLiteTag) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScanRecordLiteMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
