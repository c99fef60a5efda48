/*
 * Message type holding a flags word, a nested DetectionOptions value and a map field that starts
 * as GeneratedMessage's empty map rather than null. Its default instance is created and registered
 * once, in the static initializer. Its builder type is LabelerOptionsBuilder, which dispatch code
 * 5 constructs with a null marker; code 1 gives byte 1, and code 2 or an unknown code gives null.
 */
package proto;

public final class DetectorConfig extends GeneratedMessage<DetectorConfig, LabelerOptionsBuilder> implements ProtoMessageLite {
    private static final DetectorConfig DEFAULT_INSTANCE = new DetectorConfig();
    private int flags;
    private DetectionOptions options;
    private ProtoMap entries = GeneratedMessage.emptyProtoMap();

    static {
        GeneratedMessage.registerDefaultInstance(DetectorConfig.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objects = {"", "", ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new DetectorConfig();
            case 4:
                return new LabelerOptionsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static DetectorConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
