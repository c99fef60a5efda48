package proto;

import java.nio.charset.Charset;

/** An immutable byte string of a bytes field. */
public abstract class ByteString extends ByteData {
    public static final ByteString EMPTY = new LiteralByteString(new byte[0]);

    public abstract String toString(Charset charset);

    public abstract boolean isValidUtf8();
}
