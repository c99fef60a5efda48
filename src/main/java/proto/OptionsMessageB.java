/*
 * A field-less ProtoMessage registered with its default instance at class load; dynamicMethod
 * serves framework requests and builds an OptionsBuilderB when asked for a builder.
 */
package proto;

public final class OptionsMessageB extends ProtoMessage<OptionsMessageB, OptionsBuilderB> implements MessageLiteOrBuilder {
    private static final OptionsMessageB DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new OptionsMessageB();
        GeneratedMessage.registerDefaultInstance(OptionsMessageB.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Shifted codes: 1 gives byte 1, 3 info with an empty string and no objects, 4 a new
        // message, 5 the builder, 6 the default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new OptionsMessageB();
            case 4:
                return new OptionsBuilderB((OptionsBuilderBParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static OptionsMessageB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
