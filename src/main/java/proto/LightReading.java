/*
 * Message typed with LightSampleBuilder as its builder. It registers its default at class load and
 * gives out that default, new instances or new builders through dynamicMethod.
 */
package proto;

public final class LightReading extends ProtoMessage<LightReading, LightSampleBuilder> implements MessageView {
    private static final LightReading DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new LightReading();
        GeneratedMessage.registerDefaultInstance(LightReading.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Selector 5 lands on case 4 and returns a new LightSampleBuilder, and selector 6 returns
        // the default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new LightReading();
            case 4:
                // The null is cast to LightReadingTag so the call binds to that builder
                // constructor.
                return new LightSampleBuilder((LightReadingTag) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static LightReading getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
