/*
 * Message with a single AccountInfo field and a default instance registered at class load.
 * getDefaultInstance and getDefaultInstanceCopy both return the same shared object, so callers of
 * the latter get no separate copy. dispatch follows the shared code table, with a one-entry info
 * array.
 */
package proto;

public final class ModelBundle extends GeneratedMessage<ModelBundle, ModelBundleProtoBuilder> implements ProtoMessageLite {
    private static final ModelBundle DEFAULT_INSTANCE = new ModelBundle();
    private AccountInfo assets;

    static {
        GeneratedMessage.registerDefaultInstance(ModelBundle.class, DEFAULT_INSTANCE);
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
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{""});
            case 3:
                return new ModelBundle();
            case 4:
                return new ModelBundleProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static ModelBundle getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ModelBundle getDefaultInstanceCopy() {
        return DEFAULT_INSTANCE;
    }
}
