package proto;

/**
 * Builder for DetectorOptions messages; each starts from DetectorOptions.getDefaultInstance().
 */
public final class DetectorOptionsProtoBuilder extends GeneratedBuilder<DetectorOptions, DetectorOptionsProtoBuilder> implements ProtoMessageLite {
    public DetectorOptionsProtoBuilder(EmptyMarker marker) {
        super(DetectorOptions.getDefaultInstance());
    }
}
