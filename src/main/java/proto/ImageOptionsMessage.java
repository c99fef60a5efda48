/*
 * A message type with no instance fields declared in this class, so it serializes to zero bytes
 * and any two instances compare equal. Operation 5 returns a new ImageOptionsBuilder, built with a
 * null cast to ImageOptionsParent to pick that constructor.
 */
package proto;

public final class ImageOptionsMessage extends ProtoMessage<ImageOptionsMessage, ImageOptionsBuilder> implements MessageLiteOrBuilder {
    private static final ImageOptionsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ImageOptionsMessage();
        // This registration is what getDefaultInstance(Class) finds once Class.forName has
        // initialized the class.
        GeneratedMessage.registerDefaultInstance(ImageOptionsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ImageOptionsMessage();
            case 4:
                return new ImageOptionsBuilder((ImageOptionsParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ImageOptionsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
