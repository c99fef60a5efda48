/*
 * Message with a list of Label values, a score, two strings that default to empty and a flags
 * word. Unlike the simpler messages here, it keeps its own memoized status byte, which dispatch
 * code 1 reads and code 2 writes.
 */
package proto;

public final class LabelerOptions extends GeneratedMessage<LabelerOptions, LabelerOptionsProtoBuilder> implements ProtoMessageLite {
    private static final LabelerOptions DEFAULT_INSTANCE = new LabelerOptions();
    private int flags;
    /**
     * The starting value 2 is neither of the two values that code 2 can store, so it marks the
     * byte as not yet written.
     */
    private byte memoizedInit = 2;
    private ProtoList<Label> labels = GeneratedMessage.emptyProtoList();
    private float score;
    private String name = "";
    private String tag = "";

    static {
        GeneratedMessage.registerDefaultInstance(LabelerOptions.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return Byte.valueOf(this.memoizedInit);
            case 1:
            default:
                // A null arg0 stores 0 and anything else stores 1; codes outside 1 to 6 also land
                // here and overwrite the byte.
                this.memoizedInit = (byte) (arg0 == null ? 0 : 1);
                return null;
            case 2:
                Object[] objects = {"", "", "", "", Label.class, ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new LabelerOptions();
            case 4:
                return new LabelerOptionsProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static LabelerOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
