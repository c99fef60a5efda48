/*
 * Lite protocol message with one registered default instance; dynamicMethod creates new instances
 * and EntryMessageBuilder builders.
 */
package proto;

public final class EntryMessage extends LiteMessage<EntryMessage, EntryMessageBuilder> implements LiteMessageOrBuilder {
    private static final EntryMessage DEFAULT_INSTANCE;

    static {
        // Created and registered at class initialization; getDefaultInstance and case 5 hand it
        // back.
        DEFAULT_INSTANCE = new EntryMessage();
        GeneratedMessage.registerDefaultInstance(EntryMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new EntryMessage();
            case 4:
                // The null is cast to EntryMessageAccess so the call binds to the builder
                // constructor taking that type.
                return new EntryMessageBuilder((EntryMessageAccess) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static EntryMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
