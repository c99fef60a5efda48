/*
 * Message with a float threshold, a category string that defaults to empty and a flags word; the
 * default instance is created before it is registered, so registration never receives null.
 * dispatch follows the shared table: byte 1 for code 1, message info for 3, a new instance for 4,
 * a builder for 5 and the default for 6, with null otherwise.
 */
package proto;

public final class ThresholdOptions extends GeneratedMessage<ThresholdOptions, ThresholdOptionsProtoBuilder> implements ProtoMessageLite {
    private static final ThresholdOptions DEFAULT_INSTANCE = new ThresholdOptions();
    private int flags;
    private float threshold;
    private String category = "";

    static {
        GeneratedMessage.registerDefaultInstance(ThresholdOptions.class, DEFAULT_INSTANCE);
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
                Object[] objects = {"", "", ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ThresholdOptions();
            case 4:
                return new ThresholdOptionsProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static ThresholdOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
