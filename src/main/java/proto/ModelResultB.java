/*
 * A field-less message whose default instance is built and registered once, when the class loads;
 * dynamicMethod answers the framework's numbered calls from that instance.
 */
package proto;

public final class ModelResultB extends GeneratedMessage<ModelResultB, ModelResultBuilderB> implements ProtoMessageLite {
    private static final ModelResultB DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ModelResultB();
        GeneratedMessage.registerDefaultInstance(ModelResultB.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Subtracting one shifts the codes: 1 gives byte 1, 3 gives empty message info, 4 a new
        // message, 5 a ModelResultBuilderB, 6 the default, and anything else gives null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ModelResultB();
            case 4:
                return new ModelResultBuilderB((BuilderParamsF) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ModelResultB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
