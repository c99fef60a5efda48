/*
 * Builder for ScaledMessage values, starting from the shared default ScaledMessage instance.
 */
package proto;

public final class MotionSampleBuilder extends ProtoBuilder<ScaledMessage, MotionSampleBuilder> implements MessageView {
    public MotionSampleBuilder(ScaledTag tag) {
        super(ScaledMessage.getDefaultInstance());
    }
}
