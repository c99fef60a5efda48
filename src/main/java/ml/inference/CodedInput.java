package ml.inference;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

/** Reader of the protobuf wire format, handed on to com.google.protobuf.CodedInputStream. */
public abstract class CodedInput {
  public final CodedInputStream stream;

  protected CodedInput(CodedInputStream stream) {
    this.stream = stream;
  }

  /** Limits reading to the next {@code byteLimit} bytes; returns the previous limit. */
  public final int setLimit(int byteLimit) throws MessageParseException {
    try {
      return stream.pushLimit(byteLimit);
    } catch (InvalidProtocolBufferException e) {
      throw new MessageParseException(e.getMessage());
    }
  }
}
