/*
 * Keeps one shared default message, registered under its class at class load, and serves
 * dynamicMethod requests for the byte 1, message info, new instances, a ScanSettingsSample builder
 * or that default.
 */
package proto;

public final class ScanSettingsMessage extends ProtoMessage<ScanSettingsMessage, ScanSettingsSample> implements MessageView {
    private static final ScanSettingsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ScanSettingsMessage();
        GeneratedMessage.registerDefaultInstance(ScanSettingsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Offset by one: method 6 reaches case 5, the default; method 2 reaches unlisted case 1,
        // so null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ScanSettingsMessage();
            case 4:
                return new ScanSettingsSample((ScanSettingsTag) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ScanSettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
