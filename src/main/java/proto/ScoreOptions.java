/*
 * Message with a minimum score, an int mode and a flags word, registered as a default instance
 * when the class loads. Dispatch code 3 places ScoreMode's verifier in the info array. The other
 * codes follow the shared table, with null for code 2 and for unknown codes.
 */
package proto;

public final class ScoreOptions extends GeneratedMessage<ScoreOptions, ScoreOptionsProtoBuilder> implements ProtoMessageLite {
    private static final ScoreOptions DEFAULT_INSTANCE = new ScoreOptions();
    private int flags;
    private float minScore;
    private int mode;

    static {
        GeneratedMessage.registerDefaultInstance(ScoreOptions.class, DEFAULT_INSTANCE);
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
                Object[] objects = {"", "", ScoreMode.internalGetVerifier(), ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ScoreOptions();
            case 4:
                return new ScoreOptionsProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static ScoreOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
