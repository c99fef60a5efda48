/*
 * Message type with four floats, x, y, z and magnitude, plus an int bit field, and one default
 * instance built and registered when the class loads. dispatch is how the runtime obtains that
 * default, new messages, new editors or the schema info.
 */
package proto;

public final class MotionSample extends ProtoMessage<MotionSample, MotionSampleEditor> implements MessageView {
    private static final MotionSample defaultInstance;

    private float x;
    private float y;
    private float z;
    private float magnitude;
    private int bitField;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        // After lowering n by one, n=1 returns the byte 1, n=3 the schema info, n=4 a new
        // MotionSample, n=5 a new editor and n=6 the default; n=2 and unknown codes return null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] fields = {"", "", "", "", ""};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new MotionSample();
            case 4:
                return new MotionSampleEditor(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static MotionSample getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new MotionSample();
        // The registered default is the same object getDefaultInstance hands out.
        ProtoMessage.registerDefaultInstance(MotionSample.class, defaultInstance);
    }
}
