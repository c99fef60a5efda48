/*
 * A message type with no instance fields declared in this class, so fields() lists none, it writes
 * zero bytes and equal-class instances are equal. Operation 5 builds an ImageSettingsBuilder, with
 * the null cast to ImageSettingsParent choosing that constructor.
 */
package proto;

public final class ImageSettingsMessage extends ProtoMessage<ImageSettingsMessage, ImageSettingsBuilder> implements MessageLiteOrBuilder {
    private static final ImageSettingsMessage DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ImageSettingsMessage();
        // getDefaultInstance(Class) depends on this registration, which runs when Class.forName
        // initializes the class.
        GeneratedMessage.registerDefaultInstance(ImageSettingsMessage.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ImageSettingsMessage();
            case 4:
                return new ImageSettingsBuilder((ImageSettingsParent) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ImageSettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
