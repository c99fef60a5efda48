/*
 * Message type with one float lux and an int bit field, sharing a single default instance created
 * and registered when the class loads. dispatch gives the runtime that default, new instances, new
 * editors or the schema info.
 */
package proto;

public final class LightSample extends ProtoMessage<LightSample, LightSampleEditor> implements MessageView {
    private static final LightSample defaultInstance;

    private float lux;
    private int bitField;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        // Matching on n - 1 means n=1 returns the byte 1, n=3 the schema info, n=4 a new
        // LightSample, n=5 an editor, n=6 the default; any other n returns null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] fields = {"", ""};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new LightSample();
            case 4:
                return new LightSampleEditor(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static LightSample getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new LightSample();
        // The default is registered right after creation, so both lookups see the same object.
        ProtoMessage.registerDefaultInstance(LightSample.class, defaultInstance);
    }
}
