/*
 * A message type with no fields, built like DelegateConfig: a default instance registered at class
 * load, and dynamicMethod dispatching on the operation number.
 */
package ml.inference;

public final class DurationStats extends MessageBase<DurationStats, Object> implements MessageContract {
  private static final DurationStats DEFAULT_INSTANCE = new DurationStats();

  static {
    MessageBase.registerDefaultInstance(DurationStats.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // Here too, operation 1 gives the byte 1, 3 empty message info, 4 a fresh DurationStats and 6
    // the default instance; every other number gives null.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return MessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
      case 3:
        return new DurationStats();
      case 4:
        return null;
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static DurationStats getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
