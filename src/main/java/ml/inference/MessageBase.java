package ml.inference;

import proto.GeneratedMessage;

/** The generated-message base (proto.GeneratedMessage) under the name that these messages extend. */
public abstract class MessageBase<M, B> extends GeneratedMessage<M, B> {
}
