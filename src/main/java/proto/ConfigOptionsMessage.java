/*
 * Protocol message whose single default instance is registered at class load; dynamicMethod
 * supplies new copies, builders and message info.
 */
package proto;

public final class ConfigOptionsMessage extends ProtoMessage<ConfigOptionsMessage, ConfigOptionsBuilder> implements MessageLiteOrBuilder {
    private static final ConfigOptionsMessage DEFAULT_INSTANCE;

    static {
        // Made once when the class initializes; getDefaultInstance and case 5 return it.
        DEFAULT_INSTANCE = new ConfigOptionsMessage();
        GeneratedMessage.registerDefaultInstance(ConfigOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ConfigOptionsMessage();
            case 4:
                // The null is cast to EmptyMessage so the call resolves to the
                // ConfigOptionsBuilder constructor taking that type.
                return new ConfigOptionsBuilder((EmptyMessage) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ConfigOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
