package ml.inference;

import java.io.IOException;

import proto.CodedOutput;

/**
 * Interface for concrete messages that provides serialization methods.
 */
public interface MessageLite extends MessageContract {
  ByteSequence getDefaultInstanceForType();

  BuilderContract newBuilderForType();

  int getSerializedSize();

  /**
   * Writes this message to the given {@link CodedOutput}.
   */
  void writeTo(CodedOutput output) throws IOException;
}
