package proto;

/** MessageLiteOrBuilder under the name that some messages and builders implement. */
public interface LiteMessageOrBuilder extends MessageLiteOrBuilder {
}
