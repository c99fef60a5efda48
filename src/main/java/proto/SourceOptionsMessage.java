/*
 * Holds a default instance made and registered during class initialization; dynamicMethod selects,
 * by method number less one, the byte 1, message info, a new message, a SourceOptionsBuilder or
 * that default.
 */
package proto;

public final class SourceOptionsMessage extends ProtoMessage<SourceOptionsMessage, SourceOptionsBuilder> implements MessageLiteOrBuilder {
    private static final SourceOptionsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SourceOptionsMessage();
        GeneratedMessage.registerDefaultInstance(SourceOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SourceOptionsMessage();
            case 4:
                // Casting null to OptionsParent fixes which SourceOptionsBuilder constructor is
                // called; the argument carries no data.
                return new SourceOptionsBuilder((OptionsParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SourceOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
