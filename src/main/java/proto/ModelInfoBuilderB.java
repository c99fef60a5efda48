/*
 * Builder seeded from ModelInfoB's default instance; its marker argument is unused.
 */
package proto;

public final class ModelInfoBuilderB extends GeneratedBuilder<ModelInfoB, ModelInfoBuilderB> implements ProtoMessageLite {
    public ModelInfoBuilderB(BuilderParamsG marker) {
        super(ModelInfoB.getDefaultInstance());
    }
}
