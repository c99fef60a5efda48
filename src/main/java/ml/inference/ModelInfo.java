/*
 * Field-less protocol message built by ModelInfoBuilder. The class registers one default instance
 * when it loads, and dynamicMethod hands the base class a fresh message, a fresh builder, the
 * default or an empty message info, by code.
 */
package ml.inference;

public final class ModelInfo extends MessageBase<ModelInfo, ModelInfoBuilder> implements MessageContract {
  private static final ModelInfo DEFAULT_INSTANCE = new ModelInfo();

  static {
    MessageBase.registerDefaultInstance(ModelInfo.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // Case labels are the code minus one: code 1 gives the byte 1, and code 3 gives the empty
    // message info.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return MessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
      case 3:
        return new ModelInfo();
      case 4:
        return new ModelInfoBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static ModelInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
