/*
 * Message paired with ModelResultBuilder. The default registered at class load is returned, with
 * new results or builders, by dynamicMethod.
 */
package proto;

public final class ModelResult extends GeneratedMessage<ModelResult, ModelResultBuilder> implements ProtoMessageLite {
    private static final ModelResult DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ModelResult();
        GeneratedMessage.registerDefaultInstance(ModelResult.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Selectors drop by one: 4 creates a ModelResult, 5 a ModelResultBuilder and 6 returns the
        // shared default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ModelResult();
            case 4:
                // Casting null to BuilderParamsE binds the call to that builder constructor.
                return new ModelResultBuilder((BuilderParamsE) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ModelResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
