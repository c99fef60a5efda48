/*
 * Message type holding a detail message, an int type, two booleans, an int count, a float ratio
 * and an int bit field, with one default instance built and registered at class load. dispatch
 * gives the runtime that default, new messages, new editors or the schema info.
 */
package proto;

public final class StatusSample extends ProtoMessage<StatusSample, StatusSampleEditor> implements MessageView {
    private static final StatusSample defaultInstance;
    private StatusDetail extra;
    private int type;
    private boolean enabled;
    private boolean active;
    private int count;
    private float ratio;
    private int bitField;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        // With n lowered by one, n=1 returns the byte 1, n=3 the schema info, n=4 a new
        // StatusSample, n=5 an editor, n=6 the default; other codes return null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                // The third entry is the object returned by StatusMode.verifier, passed to
                // buildMessageInfo along with the other entries.
                Object[] fields = {"", "", StatusMode.verifier(), "", "", "", "", ""};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new StatusSample();
            case 4:
                return new StatusSampleEditor(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static StatusSample getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new StatusSample();
        // The registered default is the same object getDefaultInstance returns.
        ProtoMessage.registerDefaultInstance(StatusSample.class, defaultInstance);
    }
}
