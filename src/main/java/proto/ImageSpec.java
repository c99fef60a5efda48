/*
 * Message holding a rotation value, a nested TimedMessage, a Bounds value and a flags word; its
 * default instance is built and registered when the class loads. dispatch answers the shared
 * codes: byte 1 for code 1, message info for 3, a new instance for 4, an ImageSpecProtoBuilder for
 * 5 and the default for 6, with null otherwise.
 */
package proto;

public final class ImageSpec extends GeneratedMessage<ImageSpec, ImageSpecProtoBuilder> implements ProtoMessageLite {
    private static final ImageSpec DEFAULT_INSTANCE = new ImageSpec();
    private int flags;
    private int rotation;
    private TimedMessage extra;
    private Bounds bounds;

    static {
        GeneratedMessage.registerDefaultInstance(ImageSpec.class, DEFAULT_INSTANCE);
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
                Object[] objects = {"", "", "", ""};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new ImageSpec();
            case 4:
                return new ImageSpecProtoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    public static ImageSpec getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
