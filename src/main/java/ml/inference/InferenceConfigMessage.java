/*
 * Declares a message type that the message runtime drives through dynamicMethod, which maps an
 * integer code to a marker byte, the message info, a new instance, a new builder or the shared
 * default instance. The default instance is created and then registered with MessageBase when the
 * class initializes, and getDefaultInstance returns that same object.
 */
package ml.inference;

import proto.ProtoList;

public final class InferenceConfigMessage extends
    MessageBase<
        InferenceConfigMessage, InferenceConfigBuilder>
    implements
        MessageContract {
  private static final InferenceConfigMessage DEFAULT_INSTANCE = new InferenceConfigMessage();

  // Fields are read and written by the message runtime through the message info.
  private int bitField;
  private int version_;
  /**
   * Starts as MessageBase's empty list, not null.
   */
  private ProtoList entries_ = MessageBase.emptyProtoList();

  static {
    // Static initializers run in source order, so DEFAULT_INSTANCE is already set here; moving
    // this block above that field would register null.
    MessageBase.registerDefaultInstance(
      InferenceConfigMessage.class, DEFAULT_INSTANCE);
  }

  @Override
  public final Object dynamicMethod(
      int method,
      Object arg0, Object arg1) {
    // Codes are shifted down by one: 1 yields the byte 1, 3 the message info, 4 a new empty
    // message, 5 a new builder and 6 the default instance. Code 2 and every other code fall to the
    // default branch and return null.
    switch (method - 1) {
      case 0: {
        return (byte) 1;
      }
      case 2: {
        Object[] objects = new Object[] {"", "", ConfigVersion.getVerifier(), ""};
        return MessageBase.newMessageInfo(
            DEFAULT_INSTANCE, "", objects);
      }
      case 3: {
        return new InferenceConfigMessage();
      }
      case 4: {
        return new InferenceConfigBuilder(null);
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      default: {
        return null;
      }
    }
  }

  public static InferenceConfigMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }
}
