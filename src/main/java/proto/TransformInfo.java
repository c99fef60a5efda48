/*
 * Message type holding a nested transform and an enum-valued type, reached only through
 * dynamicMethod's operation codes. Case 0 always reports initialized and case 1 returns null.
 * Cases 2 to 5 build metadata from the default, create an instance or builder, or return the
 * default. The static block creates and registers that default with BaseMessage.
 */
package proto;

public final class TransformInfo extends BaseMessage<TransformInfo, TransformInfoBuilder> implements MessageOrBuilder {
    private static final TransformInfo DEFAULT_INSTANCE;
    private int bitField;
    private Transform transform_;
    private int type_;

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The metadata carries the StatusCode verifier for the enum-valued type field.
                Object[] objects = {"", "", "", StatusCode.getVerifier()};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new TransformInfo();
            case 4:
                return new TransformInfoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


    public static TransformInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        TransformInfo defaultInstance = new TransformInfo();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(TransformInfo.class, defaultInstance);
    }
}
