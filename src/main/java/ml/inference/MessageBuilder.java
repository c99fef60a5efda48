package ml.inference;

import proto.GeneratedMessage;

/** The generated-message builder (proto.MessageBuilder) under the name that these builders extend. */
public abstract class MessageBuilder<M, B> extends proto.MessageBuilder<M, B> {
  protected MessageBuilder(GeneratedMessage<?, ?> defaultInstance) {
    super(defaultInstance);
  }
}
