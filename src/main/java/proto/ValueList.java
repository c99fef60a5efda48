/*
 * Message type holding one repeated primitive field, with behavior reached through dynamicMethod's
 * operation codes. Case 0 always reports initialized and case 1 returns null. The next codes build
 * metadata from the default, create an instance or builder, or return the default. The static
 * block creates and registers that default with BaseMessage.
 */
package proto;

public final class ValueList extends BaseMessage<ValueList, ValueListBuilder> implements MessageOrBuilder {
    private static final ValueList DEFAULT_INSTANCE;
    /**
     * Starts as the list BaseMessage.emptyPrimitiveList returns, so a new instance holds no
     * values.
     */
    private PrimitiveList values_ = BaseMessage.emptyPrimitiveList();

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {""};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ValueList();
            case 4:
                return new ValueListBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


    public static ValueList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ValueList defaultInstance = new ValueList();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(ValueList.class, defaultInstance);
    }
}
