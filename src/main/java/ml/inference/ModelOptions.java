/*
 * Empty protocol message whose builder is ModelOptionsBuilder. Its static block registers the
 * single default instance, and dynamicMethod returns the part the base class asks for by code: a
 * new message, a new builder, the default or an empty message info.
 */
package ml.inference;

public final class ModelOptions extends MessageBase<ModelOptions, ModelOptionsBuilder> implements MessageContract {
  private static final ModelOptions DEFAULT_INSTANCE = new ModelOptions();

  static {
    MessageBase.registerDefaultInstance(ModelOptions.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // Code 4 (case 3) gives a new empty ModelOptions and code 5 a ModelOptionsBuilder; code 2
    // returns null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return MessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
      case 3:
        return new ModelOptions();
      case 4:
        return new ModelOptionsBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static ModelOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
