/*
 * Builder seeded from ModelResult's default instance; the marker argument is unused.
 */
package proto;

public final class ModelResultBuilder extends GeneratedBuilder<ModelResult, ModelResultBuilder> implements ProtoMessageLite {
    public ModelResultBuilder(BuilderParamsE marker) {
        super(ModelResult.getDefaultInstance());
    }
}
