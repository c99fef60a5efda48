/*
 * Builder seeded from ModelSpecMessage's default instance; the BuilderParamsC marker argument is
 * ignored.
 */
package proto;

public final class ModelSpecBuilderA extends GeneratedBuilder<ModelSpecMessage, ModelSpecBuilderA> implements ProtoMessageLite {
    public ModelSpecBuilderA(BuilderParamsC marker) {
        super(ModelSpecMessage.getDefaultInstance());
    }
}
