/*
 * Message type whose behavior runs through one dispatch method. dynamicMethod takes an operation
 * code and returns the stored initialized flag, records a new flag, builds field metadata from the
 * default instance, or creates a new instance or builder. It can also return the shared default
 * itself. The static block creates that default once and registers it with BaseMessage under this
 * class. The metadata case and getDefaultInstance therefore rely on that block having run first.
 */
package proto;

public final class CameraSettings extends BaseMessage<CameraSettings, CameraSettingsBuilder> implements MessageOrBuilder {
    private static final CameraSettings DEFAULT_INSTANCE;
    private int bitField;
    private int exposure_;
    private int height_;
    private LensInfo lens_;
    private int width_;
    private float zoom_;
    private int iso_;
    /**
     * Starts at 2, a value the setter path below never writes (it stores only 0 or 1), so 2 marks
     * that no caller has recorded a result yet.
     */
    private byte isInitialized = 2;

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        // Codes are shifted by one before the switch, so code 1 reaches case 0, code 3 builds the
        // metadata and code 6 returns the default instance.
        switch (methodToInvoke - 1) {
            case 0:
                return this.isInitialized;
            case 1:
            // Any code outside 1 to 6 also lands in this setter path, so it overwrites the flag
            // and returns null.
            default:
                // A non-null arg1 records 1 and a null arg1 records 0.
                byte initialized = arg1 == null ? (byte) 0 : (byte) 1;
                this.isInitialized = initialized;
                return null;
            case 2:
                Object[] objects = {"", "", "", "", "", "", ""};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new CameraSettings();
            case 4:
                return new CameraSettingsBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }


    public static CameraSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        CameraSettings defaultInstance = new CameraSettings();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(CameraSettings.class, defaultInstance);
    }
}
