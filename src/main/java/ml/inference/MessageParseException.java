package ml.inference;

import proto.InvalidProtoException;

/** proto.InvalidProtoException under the name that the coded input throws. */
public class MessageParseException extends InvalidProtoException {
  public MessageParseException(String description) {
    super(description);
  }
}
