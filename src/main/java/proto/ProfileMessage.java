/*
 * A ProtoMessage without fields that registers its default instance at class load and yields a
 * ProfileMessageBuilder when the framework asks for one.
 */
package proto;

public final class ProfileMessage extends ProtoMessage<ProfileMessage, ProfileMessageBuilder> implements MessageView {
    private static final ProfileMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ProfileMessage();
        GeneratedMessage.registerDefaultInstance(ProfileMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Shifted by one: 1 yields byte 1, 3 empty info, 4 a new message, 5 a builder made with a
        // null ProfileTag, 6 the default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ProfileMessage();
            case 4:
                return new ProfileMessageBuilder((ProfileTag) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ProfileMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
