/*
 * Builder for ImageOptions messages that starts from the default ImageOptions instance; the marker
 * argument is ignored.
 */
package ml.inference;

public final class ImageOptionsBuilder extends
      MessageBuilder<
        ImageOptions,
        ImageOptionsBuilder>
    implements
      MessageContract {
  public ImageOptionsBuilder(ImageOptionsMarker marker) {
    super(ImageOptions.getDefaultInstance());
  }
}
