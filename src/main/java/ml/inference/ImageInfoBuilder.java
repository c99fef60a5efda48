/*
 * Builder for ImageInfo messages that starts from the default ImageInfo instance and ignores its
 * marker argument.
 */
package ml.inference;

public final class ImageInfoBuilder extends
      MessageBuilder<
        ImageInfo,
        ImageInfoBuilder>
    implements
      MessageContract {
  public ImageInfoBuilder(BuilderMarker marker) {
    super(ImageInfo.getDefaultInstance());
  }
}
