/*
 * A LiteMessage with no fields; its one default instance is registered under the class at load,
 * and builders come from RecordMessageBuilder.
 */
package proto;

public final class RecordMessage extends LiteMessage<RecordMessage, RecordMessageBuilder> implements LiteMessageOrBuilder {
    private static final RecordMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new RecordMessage();
        GeneratedMessage.registerDefaultInstance(RecordMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Codes 1, 3, 4, 5 and 6 give byte 1, empty info, a new record, a builder built with a
        // null RecordMessageAccess, and the default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new RecordMessage();
            case 4:
                return new RecordMessageBuilder((RecordMessageAccess) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static RecordMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
