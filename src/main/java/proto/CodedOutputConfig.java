package proto;

/** Marker argument of ByteOutputHolder's constructor. */
public final class CodedOutputConfig {
}
