/*
 * Message type holding a device status, signal info and a session state plus an int bit field,
 * with one default instance built and registered at class load. dispatch serves that default,
 * fresh messages, fresh editors or the schema info to the runtime.
 */
package proto;

public final class WifiSample extends ProtoMessage<WifiSample, WifiSampleEditor> implements MessageView {
    private static final WifiSample defaultInstance;

    private DeviceStatus state;
    private SignalInfo signal;
    private SessionState sessionState;
    private int bitField;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        // Lowering n by one maps n=1 to the byte 1, n=3 to the schema info, n=4 to a new
        // WifiSample, n=5 to an editor and n=6 to the default; other codes map to null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] fields = {"", "", "", ""};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new WifiSample();
            case 4:
                return new WifiSampleEditor(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static WifiSample getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new WifiSample();
        // The registered default is the same object getDefaultInstance returns.
        ProtoMessage.registerDefaultInstance(WifiSample.class, defaultInstance);
    }
}
