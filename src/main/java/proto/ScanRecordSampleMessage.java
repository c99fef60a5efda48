/*
 * A field-less ProtoMessage whose builder type is ScanRecordSample; the static block creates the
 * default instance first and then registers it, so GeneratedMessage never receives null.
 */
package proto;

public final class ScanRecordSampleMessage extends ProtoMessage<ScanRecordSampleMessage, ScanRecordSample> implements MessageView {
    private static final ScanRecordSampleMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ScanRecordSampleMessage();
        GeneratedMessage.registerDefaultInstance(ScanRecordSampleMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ScanRecordSampleMessage();
            case 4:
                // Request 5 builds a ScanRecordSample, with the null cast to ScanRecordSampleTag
                // only to choose the constructor.
                return new ScanRecordSample((ScanRecordSampleTag) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScanRecordSampleMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
