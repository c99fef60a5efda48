/*
 * Protocol message with a registered default instance and a dynamicMethod dispatch that creates
 * copies and DetectorBuilder builders.
 */
package proto;

public final class DetectorMessage extends GeneratedMessage<DetectorMessage, DetectorBuilder> implements MessageLiteOrBuilder {
    private static final DetectorMessage DEFAULT_INSTANCE;

    static {
        // Initialized with the class, so the registered instance exists before any
        // getDefaultInstance call.
        DEFAULT_INSTANCE = new DetectorMessage();
        GeneratedMessage.registerDefaultInstance(DetectorMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Worked case: method 5 becomes case 4 and returns a DetectorBuilder built with a null
        // DetectorConfig.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new DetectorMessage();
            case 4:
                return new DetectorBuilder((DetectorConfig) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static DetectorMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
