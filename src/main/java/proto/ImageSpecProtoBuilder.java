/*
 * Builder for ImageSpec that starts from a new mutable instance of ImageSpec's default message.
 */
package proto;

public final class ImageSpecProtoBuilder extends GeneratedBuilder<ImageSpec, ImageSpecProtoBuilder> implements ProtoMessageLite {
    public ImageSpecProtoBuilder(EmptyMarker marker) {
        super(ImageSpec.getDefaultInstance());
    }
}
