/*
 * A message type with no instance fields whose builder is ThrowableCacheBuilder. Its default
 * instance is registered at class load, and dynamicMethod answers request codes with it, a fresh
 * instance, its message info or a new builder.
 */
package proto;

public final class ThrowableCacheProto extends GeneratedMessage<ThrowableCacheProto, ThrowableCacheBuilder> implements ProtoMessageLite {
    private static final ThrowableCacheProto DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ThrowableCacheProto();
        GeneratedMessage.registerDefaultInstance(ThrowableCacheProto.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Matching uses the code minus one. Code 5 lands on case 4 and builds a
        // ThrowableCacheBuilder, code 6 returns the default instance, and code 2 falls through to
        // default and gets null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ThrowableCacheProto();
            case 4:
                return new ThrowableCacheBuilder((BuilderParamsA) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ThrowableCacheProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
