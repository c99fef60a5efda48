/*
 * Message type with integer size fields, a boolean, a float and a flags word, whose single default
 * instance is created and then registered with GeneratedMessage during class initialization.
 * Nothing in this class reads or writes those fields directly. All per-type behaviour goes through
 * dispatch, which is keyed by a small integer code.
 */
package proto;

public final class ClassifierResult extends GeneratedMessage<ClassifierResult, ClassifierResultProtoBuilder> implements ProtoMessageLite {
    private static final ClassifierResult DEFAULT_INSTANCE = new ClassifierResult();
    private int channels;
    private int depth;
    private int flags;
    private int height;
    private boolean normalized;
    private int width;
    private float confidence;

    static {
        GeneratedMessage.registerDefaultInstance(ClassifierResult.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(int method, Object arg0, Object arg1) {
        // Codes are shifted down by one: 1 returns the constant byte 1, 3 builds message info, 4 a
        // fresh instance, 5 a builder and 6 the shared default, while 2 and any unknown code
        // return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                // The enum verifiers of WidthMode, HeightMode, ChannelsMode and DepthMode sit in
                // this array among the other entries.
                Object[] objects = {"", "", WidthMode.internalGetVerifier(), "", HeightMode.internalGetVerifier(), "", ChannelsMode.internalGetVerifier(), "", DepthMode.internalGetVerifier(), "", ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ClassifierResult();
            case 4:
                return new ClassifierResultProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static ClassifierResult getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
