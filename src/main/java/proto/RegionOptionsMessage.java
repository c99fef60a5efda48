/*
 * A ProtoMessage with no fields, registered with its default instance when the class loads; a
 * builder request yields a RegionOptionsBuilder.
 */
package proto;

public final class RegionOptionsMessage extends ProtoMessage<RegionOptionsMessage, RegionOptionsBuilder> implements MessageLiteOrBuilder {
    private static final RegionOptionsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new RegionOptionsMessage();
        GeneratedMessage.registerDefaultInstance(RegionOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // After the shift, 1 gives byte 1, 3 empty info, 4 a new message, 5 a builder created with
        // a null ServiceParent, 6 the default, and others null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new RegionOptionsMessage();
            case 4:
                return new RegionOptionsBuilder((ServiceParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static RegionOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
