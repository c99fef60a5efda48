/*
 * Adds serialized size and ByteString conversion to MessageOrBuilder.
 */
package proto;

public interface Message extends MessageOrBuilder {
    int getSerializedSize();

    ByteString toByteString();
}
