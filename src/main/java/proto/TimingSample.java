/*
 * Message type holding two longs, startTime and endTime, an int type and an int bit field, with
 * one default instance created and registered when the class loads. dispatch hands the runtime
 * that default, new messages, new editors or the schema info.
 */
package proto;

public final class TimingSample extends ProtoMessage<TimingSample, TimingSampleEditor> implements MessageView {
    private static final TimingSample defaultInstance;

    private long startTime;
    private long endTime;
    private int type;
    private int bitField;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        // After n is lowered by one, n=1 yields the byte 1, n=3 the schema info, n=4 a new
        // TimingSample, n=5 an editor, n=6 the default; other values yield null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] fields = {"", "", "", ""};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new TimingSample();
            case 4:
                return new TimingSampleEditor(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static TimingSample getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new TimingSample();
        // Registers the very object getDefaultInstance returns.
        ProtoMessage.registerDefaultInstance(TimingSample.class, defaultInstance);
    }
}
