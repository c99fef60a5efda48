/*
 * Message with two long offsets and an int result limit, each paired with a presence bit in flags.
 * The static setters write a field and set its bit on the instance passed in, so they mutate that
 * object in place. getBuilderTemplate starts a builder from the shared default instance.
 */
package proto;

public final class DetectorOptions extends GeneratedMessage<DetectorOptions, DetectorOptionsProtoBuilder> implements ProtoMessageLite {
    private static final DetectorOptions DEFAULT_INSTANCE = new DetectorOptions();
    private int flags;
    private long startOffset;
    private long endOffset;
    private int maxResults;

    static {
        GeneratedMessage.registerDefaultInstance(DetectorOptions.class, DEFAULT_INSTANCE);
    }

    public static DetectorOptionsProtoBuilder getBuilderTemplate() {
        // The cast relies on toBuilder returning a DetectorOptionsProtoBuilder for this type.
        return (DetectorOptionsProtoBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public final Object dispatch(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objects = {"", "", "", ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new DetectorOptions();
            case 4:
                return new DetectorOptionsProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static DetectorOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Bits in flags are 1 for maxResults, 2 for startOffset and 4 for endOffset, so calling all
     * three setters gives flags 7; the OR never clears a bit, even when a zero value is set.
     */
    public static void setMaxResults(DetectorOptions obj, int value) {
        obj.flags |= 1;
        obj.maxResults = value;
    }

    public static void setStartOffset(DetectorOptions obj, long value) {
        obj.flags |= 2;
        obj.startOffset = value;
    }

    public static void setEndOffset(DetectorOptions obj, long value) {
        obj.flags |= 4;
        obj.endOffset = value;
    }
}
