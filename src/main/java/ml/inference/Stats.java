/*
 * Field-less protocol message built by StatsBuilder. Its default instance is registered when the
 * class loads, and dynamicMethod answers each code with a new message, a new builder, that
 * instance or an empty message info.
 */
package ml.inference;

public final class Stats extends MessageBase<Stats, StatsBuilder> implements MessageContract {
  private static final Stats DEFAULT_INSTANCE = new Stats();

  static {
    MessageBase.registerDefaultInstance(Stats.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(int method, Object arg0, Object arg1) {
    // The switch runs on the code minus one, so code 6 reaches case 5, the default instance.
    switch (method - 1) {
      case 0:
        return (byte) 1;
      case 2:
        return MessageBase.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
      case 3:
        return new Stats();
      case 4:
        return new StatsBuilder(null);
      case 5:
        return DEFAULT_INSTANCE;
      default:
        return null;
    }
  }

  public static Stats getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
