/*
 * Protocol message with no fields and no builder: one shared default instance is registered under
 * the class when it loads, and dynamicMethod answers the base class's requests for its parts by
 * code.
 */
package ml.inference;

public final class EngineConfig extends MessageBase<EngineConfig, Object> implements MessageContract {
  private static final EngineConfig DEFAULT_INSTANCE = new EngineConfig();

  static {
    MessageBase.registerDefaultInstance(EngineConfig.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // Codes are shifted down by one, so method 4 reaches case 3; code 2 and unknown codes return
    // null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return MessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
      case 3:
        return new EngineConfig();
      case 4:
        return null;
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static EngineConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
