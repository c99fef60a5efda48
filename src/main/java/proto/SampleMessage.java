/*
 * A message type with no fields of its own: one shared default instance, created and registered
 * with GeneratedMessage when the class loads, and dynamicMethod answering the runtime's numbered
 * requests for it.
 */
package proto;

public final class SampleMessage extends LiteMessage<SampleMessage, SampleMessageBuilder> implements LiteMessageOrBuilder {
    private static final SampleMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SampleMessage();
        GeneratedMessage.registerDefaultInstance(SampleMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Cases count from method 1, so method 5 lands on case 4 and returns a new builder; method
        // 2 and any unknown number return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SampleMessage();
            case 4:
                return new SampleMessageBuilder((SampleMessageAccess) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SampleMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
