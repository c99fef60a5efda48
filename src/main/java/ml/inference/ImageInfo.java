/*
 * Field-less protocol message paired with ImageInfoBuilder. Its default instance is registered
 * when the class loads, and dynamicMethod gives the base class a new message, a new builder, that
 * default instance or an empty message info, chosen by code.
 */
package ml.inference;

public final class ImageInfo extends MessageBase<ImageInfo, ImageInfoBuilder> implements MessageContract {
  private static final ImageInfo DEFAULT_INSTANCE = new ImageInfo();

  static {
    MessageBase.registerDefaultInstance(ImageInfo.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // Case labels are the code minus one: code 5 lands on case 4, the builder, and code 2 falls to
    // null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return MessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
      case 3:
        return new ImageInfo();
      case 4:
        return new ImageInfoBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static ImageInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
