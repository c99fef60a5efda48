/*
 * Declares a message type that holds engine and delegate configuration submessages, driven by the
 * message runtime through dynamicMethod. A single default instance is created and registered with
 * MessageBase during class initialization and is returned by getDefaultInstance.
 */
package ml.inference;

public final class InferenceOptionsMessage extends
    MessageBase<
        InferenceOptionsMessage, InferenceOptionsBuilder>
    implements
        MessageContract {
  private static final InferenceOptionsMessage DEFAULT_INSTANCE = new InferenceOptionsMessage();

  // Fields are read and written by the message runtime through the message info.
  private int bitField;
  /**
   * Submessage fields start as null in every new instance, including the default one.
   */
  private EngineConfig engine_;
  private DelegateConfig delegateConfig_;

  static {
    // Runs after DEFAULT_INSTANCE is assigned because static initialization follows source order.
    MessageBase.registerDefaultInstance(
      InferenceOptionsMessage.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(
      int method,
      Object arg0, Object arg1) {
    // Dispatch is on method minus one: 1 returns the byte 1, 3 the message info, 4 a new instance,
    // 5 a new builder and 6 the default instance. Any other code, 2 included, returns null.
    switch (method - 1) {
      case 0: {
        return (byte) 1;
      }
      case 2: {
        // This info array holds no enum verifier, unlike the config and stats messages.
        Object[] objects = new Object[] {"", "", ""};
        return MessageBase.newMessageInfo(
            DEFAULT_INSTANCE, "", objects);
      }
      case 3: {
        return new InferenceOptionsMessage();
      }
      case 4: {
        return new InferenceOptionsBuilder(null);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      default: {
        return null;
      }
    }
  }

  public static InferenceOptionsMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
