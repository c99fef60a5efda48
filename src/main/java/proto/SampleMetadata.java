/*
 * A field-less message with no builder: its default instance is created and registered at class
 * load, and dynamicMethod serves the numbered requests.
 */
package proto;

public final class SampleMetadata extends GeneratedMessage<SampleMetadata, Object> implements MessageLiteOrBuilder {
    private static final SampleMetadata DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SampleMetadata();
        GeneratedMessage.registerDefaultInstance(SampleMetadata.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SampleMetadata();
            // Where the messages with builders return one, method 5 here yields null, so callers
            // get no builder for this type.
            case 4:
                return null;
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SampleMetadata getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
