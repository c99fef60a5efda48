package ml.inference;

/** Escapes a byte sequence into printable text. */
public final class TextEscaper {

  /**
   * Returns {@code text} as a string: quotes and backslashes are escaped, printable ASCII bytes are
   * copied, and bytes without a special case are written as three-digit octal escapes.
   */
  public static String escape(final ByteSequence text) {
    StringBuilder builder = new StringBuilder(text.size());

    for (int i = 0; i < text.size(); i++) {
      byte ch = text.byteAt(i);
      switch (ch) {
        case '\\':
          builder.append("\\\\");
          break;
        case '\"':
          builder.append("\\\"");
          break;
        case '\'':
          builder.append("\\'");
          break;
        case '\007':
          builder.append("\\a");
          break;
        case '\b':
          builder.append("\\b");
          break;
        case '\f':
          builder.append("\\f");
          break;
        case '\n':
          builder.append("\\n");
          break;
        case '\r':
          builder.append("\\r");
          break;
        case '\t':
          builder.append("\\t");
          break;
        case '\013':
          builder.append("\\v");
          break;
        default:
          if (ch >= 32 && ch <= 126) {
            builder.append((char) ch);
          } else {
            builder.append('\\');
            builder.append((char) ('0' + ((ch >>> 6) & 3)));
            builder.append((char) ('0' + ((ch >>> 3) & 7)));
            builder.append((char) ('0' + (ch & 7)));
          }
          break;
      }
    }
    return builder.toString();
  }
}
