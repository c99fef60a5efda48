/*
 * A message type with no instance fields whose builder is WifiSampleBuilder. dynamicMethod serves
 * the default instance registered at class load, new instances, message info and new builders.
 */
package proto;

public final class WifiReading extends ProtoMessage<WifiReading, WifiSampleBuilder> implements MessageView {
    private static final WifiReading DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new WifiReading();
        GeneratedMessage.registerDefaultInstance(WifiReading.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Code 1 gives 1 and code 2 gives null, because case 1 is absent and falls to default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new WifiReading();
            case 4:
                // Casting null to WifiTag only chooses which WifiSampleBuilder constructor runs.
                return new WifiSampleBuilder((WifiTag) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static WifiReading getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
