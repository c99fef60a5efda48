/*
 * Message type with two floats x and y and an int bit field, exposing one default instance that is
 * built and registered once at class load. dispatch answers runtime requests with that default,
 * fresh messages, fresh editors or the schema info.
 */
package proto;

public final class GyroSample extends ProtoMessage<GyroSample, GyroSampleEditor> implements MessageView {
    private static final GyroSample defaultInstance;
    private float x;
    private float y;
    private int bitField;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        // With n lowered by one, n=1 gives the byte 1, n=3 the schema built from the default, n=4
        // a new GyroSample, n=5 a new editor, n=6 the default; n=2 falls through to null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] fields = {"", "", ""};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new GyroSample();
            case 4:
                return new GyroSampleEditor(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static GyroSample getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new GyroSample();
        // Runs once at class load, registering the same object getDefaultInstance returns.
        ProtoMessage.registerDefaultInstance(GyroSample.class, defaultInstance);
    }
}
