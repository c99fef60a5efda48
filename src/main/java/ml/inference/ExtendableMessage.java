package ml.inference;

import proto.ExtendableProtoMessage;

/** proto.ExtendableProtoMessage under the name that these files test for. */
public abstract class ExtendableMessage<M, B> extends ExtendableProtoMessage<M, B> {
}
