/*
 * A ProtoMessage with no fields whose default instance is made and registered in the static block,
 * so getDefaultInstance returns it from class load on.
 */
package proto;

public final class PreviewOptionsMessage extends ProtoMessage<PreviewOptionsMessage, PreviewOptionsBuilder> implements MessageLiteOrBuilder {
    private static final PreviewOptionsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new PreviewOptionsMessage();
        GeneratedMessage.registerDefaultInstance(PreviewOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // After subtracting one, code 5 builds a PreviewOptionsBuilder with a null OptionsParent;
        // codes 1, 3, 4 and 6 give byte 1, empty info, a new message and the default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new PreviewOptionsMessage();
            case 4:
                return new PreviewOptionsBuilder((OptionsParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static PreviewOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
