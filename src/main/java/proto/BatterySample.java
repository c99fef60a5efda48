/*
 * Message type holding a device status, a session state and an int bit field, with one shared
 * default instance that is created and registered when the class loads. The runtime reaches this
 * type through dispatch, which hands out that default, fresh instances, fresh editors or the
 * schema info.
 */
package proto;

public final class BatterySample extends ProtoMessage<BatterySample, BatterySampleEditor> implements MessageView {
    private static final BatterySample defaultInstance;
    private DeviceStatus state;
    private SessionState sessionState;
    private int bitField;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        // The code is lowered by one before matching, so n=1 yields the byte 1, n=3 the schema
        // info, n=4 a new message, n=5 a new editor and n=6 the default; n=2 and unknown codes
        // yield null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] fields = {"", "", ""};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new BatterySample();
            case 4:
                return new BatterySampleEditor(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static BatterySample getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new BatterySample();
        // Registration comes after the assignment, so the registered object is the one
        // getDefaultInstance returns.
        ProtoMessage.registerDefaultInstance(BatterySample.class, defaultInstance);
    }
}
