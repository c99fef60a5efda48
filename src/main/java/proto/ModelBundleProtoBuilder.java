/*
 * ModelBundle builder, seeded from ModelBundle's default instance for any marker.
 */
package proto;

public final class ModelBundleProtoBuilder extends GeneratedBuilder<ModelBundle, ModelBundleProtoBuilder> implements ProtoMessageLite {
    public ModelBundleProtoBuilder(EmptyMarker marker) {
        super(ModelBundle.getDefaultInstance());
    }
}
