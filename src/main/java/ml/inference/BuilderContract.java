package ml.inference;

/** A builder of a {@link MessageLite}. */
public interface BuilderContract extends MessageContract {
  BuilderContract mergeFrom(MessageLite other);

  MessageLite buildPartial();
}
