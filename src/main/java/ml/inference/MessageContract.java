package ml.inference;

import proto.MessageLiteOrBuilder;

/** Marker of the messages and their builders (proto.MessageLiteOrBuilder under this name). */
public interface MessageContract extends MessageLiteOrBuilder {
}
