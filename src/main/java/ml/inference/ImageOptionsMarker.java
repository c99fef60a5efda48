package ml.inference;

/** Parameter type of ImageOptionsBuilder's constructor; always passed as null. */
public final class ImageOptionsMarker {
  private ImageOptionsMarker() {
  }
}
