/*
 * Message holding content bytes, a path and detector options. Static setters write straight into a
 * given instance, and ModelAssetBuilder calls them after its own copy-on-write check.
 */
package proto;

public final class ModelAsset extends GeneratedMessage<ModelAsset, ModelAssetBuilder> implements MessageLiteOrBuilder {
    private static final ModelAsset DEFAULT_INSTANCE;
    /**
     * Starts null, and only setContent assigns it.
     */
    private ByteString content;
    /**
     * Stays an empty string until setPath replaces it.
     */
    private String path = "";
    private DetectorOptions options;

    static {
        DEFAULT_INSTANCE = new ModelAsset();
        GeneratedMessage.registerDefaultInstance(ModelAsset.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // With selectors shifted down by one, 4 makes a new ModelAsset, 5 a new ModelAssetBuilder
        // and 6 returns the default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ModelAsset();
            case 4:
                return new ModelAssetBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ModelAsset getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ModelAssetBuilder newBuilder() {
        return new ModelAssetBuilder();
    }

    /**
     * Assigns the field with no null check, so a null value is stored as given.
     */
    public static void setContent(ModelAsset message, ByteString value) {
        message.content = value;
    }

    public static void setPath(ModelAsset message, String value) {
        message.path = value;
    }

    public static void setOptions(ModelAsset message, DetectorOptions value) {
        message.options = value;
    }
}
