/*
 * Builder seeded from ModelInfo's default instance; the marker argument is unused.
 */
package proto;

public final class ModelInfoBuilder extends GeneratedBuilder<ModelInfo, ModelInfoBuilder> implements ProtoMessageLite {
    public ModelInfoBuilder(BuilderParamsG marker) {
        super(ModelInfo.getDefaultInstance());
    }
}
