/*
 * Protocol message kept as one registered default instance, with builders and new copies handed
 * out through dynamicMethod.
 */
package proto;

public final class ClassifierResultB extends GeneratedMessage<ClassifierResultB, ClassifierResultBuilder> implements ProtoMessageLite {
    private static final ClassifierResultB DEFAULT_INSTANCE;

    static {
        // Registered once at class initialization; getDefaultInstance and case 5 share it.
        DEFAULT_INSTANCE = new ClassifierResultB();
        GeneratedMessage.registerDefaultInstance(ClassifierResultB.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Cases are method minus one: method 4 gives case 3, a new empty message; method 2 and
        // unknown numbers give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ClassifierResultB();
            case 4:
                return new ClassifierResultBuilder((SettingsParams) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ClassifierResultB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
