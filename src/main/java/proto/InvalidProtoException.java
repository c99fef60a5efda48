package proto;

import java.io.IOException;

/** Thrown when bytes cannot be parsed as a message. */
public class InvalidProtoException extends IOException {
    public InvalidProtoException(String description) {
        super(description);
    }

    public static InvalidProtoException invalidWireType() {
        return new InvalidProtoException("Protocol message tag had invalid wire type.");
    }
}
