/*
 * Builder seeded from ModelResultB's default instance; the BuilderParamsF marker is unused.
 */
package proto;

public final class ModelResultBuilderB extends GeneratedBuilder<ModelResultB, ModelResultBuilderB> implements ProtoMessageLite {
    public ModelResultBuilderB(BuilderParamsF marker) {
        super(ModelResultB.getDefaultInstance());
    }
}
