package proto;

/** Thrown when bytes of a string field are not valid UTF-8. */
public final class Utf8Exception extends InvalidProtoException {
    public Utf8Exception() {
        super("Protocol message had invalid UTF-8.");
    }
}
