/*
 * A message type with no instance fields and no builder, since its builder type parameter is
 * Object. Its default instance is registered when the class loads, and dynamicMethod returns null
 * where a builder would be made.
 */
package proto;

public final class TimingData extends GeneratedMessage<TimingData, Object> implements MessageLiteOrBuilder {
    private static final TimingData DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new TimingData();
        GeneratedMessage.registerDefaultInstance(TimingData.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The code is lowered by one first. Code 5 reaches case 4 and yields null, code 6 yields
        // the shared default instance, and code 4 yields a new TimingData.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new TimingData();
            case 4:
                return null;
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static TimingData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
