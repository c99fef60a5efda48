/*
 * Declares a message type that holds an engine number and duration statistics, served to the
 * message runtime through dynamicMethod. Its default instance is created and registered with
 * MessageBase at class initialization.
 */
package ml.inference;

public final class InferenceStatsMessage extends
    MessageBase<
        InferenceStatsMessage, InferenceStatsBuilder>
    implements
        MessageContract {
  private static final InferenceStatsMessage DEFAULT_INSTANCE = new InferenceStatsMessage();

  // Fields are read and written by the message runtime through the message info.
  private int bitField;
  /**
   * Kept as an int, with InferenceEngine's verifier passed in the message info alongside it.
   */
  private int engine_;
  private DurationStats durationStats_;

  static {
    // Needs DEFAULT_INSTANCE to be assigned already, which holds because the field comes first in
    // source order.
    MessageBase.registerDefaultInstance(
      InferenceStatsMessage.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(
      int method,
      Object arg0, Object arg1) {
    // The code is shifted down by one before dispatch; for example, code 6 becomes case 5 and
    // returns the default instance. Codes 2 and any unlisted value give null.
    switch (method - 1) {
      case 0: {
        return (byte) 1;
      }
      case 2: {
        Object[] objects = new Object[] {"", "", InferenceEngine.getVerifier(), ""};
        return MessageBase.newMessageInfo(
            DEFAULT_INSTANCE, "", objects);
      }
      case 3: {
        return new InferenceStatsMessage();
      }
      case 4: {
        return new InferenceStatsBuilder(null);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      default: {
        return null;
      }
    }
  }

  public static InferenceStatsMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
