/*
 * A message type with no declared instance fields, so it writes zero bytes and parsing skips every
 * field. Operation 5 returns a new ImageSpecBuilder, the null cast to BuilderParamsA picking which
 * constructor runs.
 */
package proto;

public final class ImageSpecB extends GeneratedMessage<ImageSpecB, ImageSpecBuilder> implements ProtoMessageLite {
    private static final ImageSpecB DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ImageSpecB();
        // This registration lets getDefaultInstance(Class) find the default after forcing class
        // initialization.
        GeneratedMessage.registerDefaultInstance(ImageSpecB.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new ImageSpecB();
            case 4:
                return new ImageSpecBuilder((BuilderParamsA) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ImageSpecB getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
