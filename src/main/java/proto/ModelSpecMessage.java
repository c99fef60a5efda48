/*
 * A message with no fields; its static block creates the one default instance and registers it
 * under the class before any caller can reach getDefaultInstance.
 */
package proto;

public final class ModelSpecMessage extends GeneratedMessage<ModelSpecMessage, ModelSpecBuilderA> implements ProtoMessageLite {
    private static final ModelSpecMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ModelSpecMessage();
        GeneratedMessage.registerDefaultInstance(ModelSpecMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // After the shift by one, code 4 gives a fresh ModelSpecMessage and code 5 a
        // ModelSpecBuilderA made with a null BuilderParamsC; code 2 falls through to null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ModelSpecMessage();
            case 4:
                return new ModelSpecBuilderA((BuilderParamsC) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ModelSpecMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
