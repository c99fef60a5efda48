package proto;

/** Marker of the lite messages and their builders. */
public interface ProtoMessageLite {
}
