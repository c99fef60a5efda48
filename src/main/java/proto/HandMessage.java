/*
 * A message type with no declared instance fields, so it serializes to zero bytes and parsing
 * skips every field. Operation 5 hands out a new HandBuilder, and the null cast to HandInfo picks
 * which constructor runs.
 */
package proto;

public final class HandMessage extends GeneratedMessage<HandMessage, HandBuilder> implements MessageLiteOrBuilder {
    private static final HandMessage DEFAULT_INSTANCE;

    static {
        // getDefaultInstance(Class) finds this class through this registration after forcing its
        // initialization.
        DEFAULT_INSTANCE = new HandMessage();
        GeneratedMessage.registerDefaultInstance(HandMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new HandMessage();
            case 4:
                return new HandBuilder((HandInfo) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static HandMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
