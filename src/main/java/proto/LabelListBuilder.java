/*
 * Builder seeded from LabelListB's default instance; the marker argument is not read.
 */
package proto;

public final class LabelListBuilder extends GeneratedBuilder<LabelListB, LabelListBuilder> implements ProtoMessageLite {
    public LabelListBuilder(BuilderParamsH marker) {
        super(LabelListB.getDefaultInstance());
    }
}
