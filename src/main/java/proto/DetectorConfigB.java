/*
 * Protocol message kept as a registered default instance, with dynamicMethod producing new
 * instances, builders and message info on request.
 */
package proto;

public final class DetectorConfigB extends GeneratedMessage<DetectorConfigB, DetectorConfigBuilderB> implements ProtoMessageLite {
    private static final DetectorConfigB DEFAULT_INSTANCE;

    static {
        // Built once at class initialization; getDefaultInstance and case 5 both return it.
        DEFAULT_INSTANCE = new DetectorConfigB();
        GeneratedMessage.registerDefaultInstance(DetectorConfigB.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new DetectorConfigB();
            case 4:
                // The null, cast to ModelSpecA, selects the DetectorConfigBuilderB constructor for
                // that type.
                return new DetectorConfigBuilderB((ModelSpecA) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static DetectorConfigB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
