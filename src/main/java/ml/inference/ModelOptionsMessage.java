/*
 * Declares a message type with a backend number, an enabled flag and delegate and tensor
 * submessages, exposed to the message runtime through dynamicMethod. One default instance is
 * created, registered with MessageBase during class initialization and returned by
 * getDefaultInstance.
 */
package ml.inference;

public final class ModelOptionsMessage extends MessageBase<ModelOptionsMessage, ModelOptionsMessageBuilder>
    implements MessageContract {
  private static final ModelOptionsMessage DEFAULT_INSTANCE = new ModelOptionsMessage();

  // Fields are read and written by the message runtime through the message info.
  private int bitField;
  /**
   * Stored as an int; the message info carries Backend's verifier for this field.
   */
  private int backend_;
  private boolean enabled_;
  private DelegateConfig delegateConfig_;
  private TensorInfo tensorInfo_;

  static {
    // Registration depends on DEFAULT_INSTANCE being assigned first, which holds because the field
    // comes first in source order.
    MessageBase.registerDefaultInstance(
      ModelOptionsMessage.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(
      int method,
      Object arg0, Object arg1) {
    // Shifted codes: 1 gives the byte 1, 3 builds the message info, 4 makes a new instance, 5 a
    // new builder, and 6 returns the default instance. Every other code returns null.
    switch (method - 1) {
      case 0: {
        return (byte) 1;
      }
      case 2: {
        Object[] objects = new Object[] {"", "", Backend.getVerifier(), "", "", ""};
        return MessageBase.newMessageInfo(
            DEFAULT_INSTANCE, "", objects);
      }
      case 3: {
        return new ModelOptionsMessage();
      }
      case 4: {
        return new ModelOptionsMessageBuilder(null);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      default: {
        return null;
      }
    }
  }

  public static ModelOptionsMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
