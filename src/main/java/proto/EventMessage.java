/*
 * Lite protocol message whose registered default instance backs getDefaultInstance and case 5 of
 * dynamicMethod.
 */
package proto;

public final class EventMessage extends LiteMessage<EventMessage, EventMessageBuilder> implements LiteMessageOrBuilder {
    private static final EventMessage DEFAULT_INSTANCE;

    static {
        // Construction comes before registration so the registered object is the one
        // getDefaultInstance returns.
        DEFAULT_INSTANCE = new EventMessage();
        GeneratedMessage.registerDefaultInstance(EventMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Method 5 becomes case 4: a new EventMessageBuilder, with null cast to EventMessageAccess
        // to pick its constructor.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new EventMessage();
            case 4:
                return new EventMessageBuilder((EventMessageAccess) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static EventMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
