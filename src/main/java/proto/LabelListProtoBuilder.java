/*
 * Builder for LabelList that begins from LabelList's default instance, whatever marker is passed.
 */
package proto;

public final class LabelListProtoBuilder extends GeneratedBuilder<LabelList, LabelListProtoBuilder> implements ProtoMessageLite {
    public LabelListProtoBuilder(EmptyMarker marker) {
        super(LabelList.getDefaultInstance());
    }
}
