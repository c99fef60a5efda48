/*
 * Builder seeded from ImageSpecB's default instance; its marker argument goes unused.
 */
package proto;

public final class ImageSpecBuilder extends GeneratedBuilder<ImageSpecB, ImageSpecBuilder> implements ProtoMessageLite {
    public ImageSpecBuilder(BuilderParamsA marker) {
        super(ImageSpecB.getDefaultInstance());
    }
}
