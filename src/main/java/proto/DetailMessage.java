/*
 * Lite protocol message with a registered default instance; dynamicMethod hands out new instances,
 * DetailMessageBuilder builders and message info.
 */
package proto;

public final class DetailMessage extends LiteMessage<DetailMessage, DetailMessageBuilder> implements LiteMessageOrBuilder {
    private static final DetailMessage DEFAULT_INSTANCE;

    static {
        // Created at class initialization and registered with GeneratedMessage under
        // DetailMessage.class.
        DEFAULT_INSTANCE = new DetailMessage();
        GeneratedMessage.registerDefaultInstance(DetailMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Case equals method minus one, so method 1 yields the byte 1 and method 2, with no case
        // 1, yields null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new DetailMessage();
            case 4:
                return new DetailMessageBuilder((SharedBuilderAccess) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static DetailMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
