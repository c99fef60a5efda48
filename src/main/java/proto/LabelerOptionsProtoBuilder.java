/*
 * Builder for LabelerOptions. Its constructor starts from LabelerOptions' default instance and
 * accepts any marker.
 */
package proto;

public final class LabelerOptionsProtoBuilder extends GeneratedBuilder<LabelerOptions, LabelerOptionsProtoBuilder> implements ProtoMessageLite {
    public LabelerOptionsProtoBuilder(EmptyMarker marker) {
        super(LabelerOptions.getDefaultInstance());
    }
}
