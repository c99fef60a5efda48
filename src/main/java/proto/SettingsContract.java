/*
 * Keeps one default instance, created and registered at class load, and lets dynamicMethod produce
 * the byte 1, message info, a new SettingsContract, a ScoreOptionsBuilder or that default from a
 * method number.
 */
package proto;

public final class SettingsContract extends GeneratedMessage<SettingsContract, ScoreOptionsBuilder> implements ProtoMessageLite {
    private static final SettingsContract DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new SettingsContract();
        GeneratedMessage.registerDefaultInstance(SettingsContract.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new SettingsContract();
            case 4:
                // The null is cast to BuilderParamsI so the builder constructor taking that type
                // is the one chosen.
                return new ScoreOptionsBuilder((BuilderParamsI) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static SettingsContract getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
