/*
 * Message type with two floats, pressure and altitude, and an int bit field, plus a single default
 * instance created and registered when the class loads. dispatch supplies that default, fresh
 * messages, fresh editors or the schema info to the runtime.
 */
package proto;

public final class PressureSample extends ProtoMessage<PressureSample, PressureSampleEditor> implements MessageView {
    private static final PressureSample defaultInstance;

    private float pressure;
    private float altitude;
    private int bitField;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        // Because n is lowered first, n=1 gives the byte 1, n=3 the schema info, n=4 a new
        // PressureSample, n=5 an editor and n=6 the default; anything else gives null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] fields = {"", "", ""};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new PressureSample();
            case 4:
                return new PressureSampleEditor(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static PressureSample getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new PressureSample();

        // Registration after creation ties the class to the same default object getDefaultInstance
        // returns.
        ProtoMessage.registerDefaultInstance(PressureSample.class, defaultInstance);
    }
}
