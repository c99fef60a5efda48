package proto;

/** Escapes bytes for the text format (ml.inference.TextEscaper does the work). */
public final class TextEscaper {
    public static String escapeBytes(ByteData bytes) {
        return ml.inference.TextEscaper.escape(bytes);
    }
}
