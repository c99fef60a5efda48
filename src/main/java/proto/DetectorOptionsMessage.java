/*
 * Protocol message reached through one registered default instance; dynamicMethod gives new
 * messages, DetectorOptionsBuilder builders and message info.
 */
package proto;

public final class DetectorOptionsMessage extends GeneratedMessage<DetectorOptionsMessage, DetectorOptionsBuilder> implements ProtoMessageLite {
    private static final DetectorOptionsMessage DEFAULT_INSTANCE;

    static {
        // Made and registered once, at class initialization, and returned unchanged by
        // getDefaultInstance.
        DEFAULT_INSTANCE = new DetectorOptionsMessage();
        GeneratedMessage.registerDefaultInstance(DetectorOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Dispatch uses method minus one; method 2, and any method outside 1 to 6, reaches the
        // default and returns null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new DetectorOptionsMessage();
            case 4:
                return new DetectorOptionsBuilder((BuilderParamsD) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static DetectorOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
