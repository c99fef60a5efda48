/*
 * Message type whose default is registered at class load. Its dynamicMethod can also produce a
 * LabelListBuilder on request.
 */
package proto;

public final class LabelListB extends GeneratedMessage<LabelListB, LabelListBuilder> implements ProtoMessageLite {
    private static final LabelListB DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new LabelListB();
        GeneratedMessage.registerDefaultInstance(LabelListB.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Shifted by one, selector 4 gives a new LabelListB, 5 a new builder and 6 the default.
        // Selector 2 and unknown selectors give null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new LabelListB();
            case 4:
                // Casting null to BuilderParamsH selects that LabelListBuilder constructor
                // overload.
                return new LabelListBuilder((BuilderParamsH) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static LabelListB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
