/*
 * A LiteMessage with no fields whose default is registered when the class loads; builder requests
 * yield a ResultMessageBuilder.
 */
package proto;

public final class ResultMessage extends LiteMessage<ResultMessage, ResultMessageBuilder> implements LiteMessageOrBuilder {
    private static final ResultMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ResultMessage();
        GeneratedMessage.registerDefaultInstance(ResultMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Shifted codes: 1 gives byte 1, 3 empty info, 4 a new message, 5 a builder built with a
        // null SharedBuilderAccess, 6 the default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ResultMessage();
            case 4:
                return new ResultMessageBuilder((SharedBuilderAccess) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ResultMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
