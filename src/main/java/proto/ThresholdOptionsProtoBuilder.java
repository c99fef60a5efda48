/*
 * Builder for ThresholdOptions that passes that message's default instance to the GeneratedBuilder
 * constructor.
 */
package proto;

public final class ThresholdOptionsProtoBuilder extends GeneratedBuilder<ThresholdOptions, ThresholdOptionsProtoBuilder> implements ProtoMessageLite {
    public ThresholdOptionsProtoBuilder(EmptyMarker marker) {
        super(ThresholdOptions.getDefaultInstance());
    }
}
