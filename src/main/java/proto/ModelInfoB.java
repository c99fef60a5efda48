/*
 * Message paired with ModelInfoBuilderB, keeping a registered default and creating messages or
 * builders on request through dynamicMethod.
 */
package proto;

public final class ModelInfoB extends GeneratedMessage<ModelInfoB, ModelInfoBuilderB> implements ProtoMessageLite {
    private static final ModelInfoB DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ModelInfoB();
        GeneratedMessage.registerDefaultInstance(ModelInfoB.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Example: selector 5 becomes 4 and returns a new ModelInfoBuilderB, and 2 becomes 1 and
        // returns null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ModelInfoB();
            case 4:
                // The null is typed as BuilderParamsG so this constructor overload is chosen.
                return new ModelInfoBuilderB((BuilderParamsG) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ModelInfoB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
