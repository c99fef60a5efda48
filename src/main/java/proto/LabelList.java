/*
 * Message wrapping a repeated list of LabelEntry values, which starts as GeneratedMessage's empty
 * list rather than null. Its default instance is registered when the class loads. Dispatch code 3
 * passes LabelEntry.class in the info array alongside the other entry, and the remaining codes
 * follow the same table as the other messages here.
 */
package proto;

public final class LabelList extends GeneratedMessage<LabelList, LabelListProtoBuilder> implements ProtoMessageLite {
    private static final LabelList DEFAULT_INSTANCE = new LabelList();
    private ProtoList<LabelEntry> labels = GeneratedMessage.emptyProtoList();

    static {
        GeneratedMessage.registerDefaultInstance(LabelList.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", LabelEntry.class});
            case 3:
                return new LabelList();
            case 4:
                return new LabelListProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static LabelList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
