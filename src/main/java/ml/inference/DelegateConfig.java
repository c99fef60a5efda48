/*
 * A message type with no fields. Its single default instance is registered when the class loads,
 * and dynamicMethod answers the generic message code by operation number.
 */
package ml.inference;

public final class DelegateConfig extends MessageBase<DelegateConfig, Object> implements MessageContract {
  private static final DelegateConfig DEFAULT_INSTANCE = new DelegateConfig();

  static {
    MessageBase.registerDefaultInstance(DelegateConfig.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // Subtracting 1 shifts the numbers: operation 1 returns the byte 1, 3 empty message info, 4 a
    // new instance and 6 the default instance; every other number returns null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return MessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
      case 3:
        return new DelegateConfig();
      case 4:
        return null;
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static DelegateConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
