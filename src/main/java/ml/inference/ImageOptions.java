/*
 * Empty protocol message whose builder is ImageOptionsBuilder. Loading the class registers the
 * single default instance, and dynamicMethod returns the byte 1, an empty message info, a fresh
 * message, a fresh builder or the default, depending on the code.
 */
package ml.inference;

public final class ImageOptions extends MessageBase<ImageOptions, ImageOptionsBuilder> implements MessageContract {
  private static final ImageOptions DEFAULT_INSTANCE = new ImageOptions();

  static {
    MessageBase.registerDefaultInstance(ImageOptions.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // Code 6 becomes case 5 and returns the shared default instance; codes outside 1 and 3 to 6
    // give null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return MessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
      case 3:
        return new ImageOptions();
      case 4:
        return new ImageOptionsBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static ImageOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
