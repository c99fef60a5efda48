/*
 * Builder for MotionSample whose construction begins from MotionSample's registered default
 * instance.
 */
package proto;

public final class MotionSampleEditor extends ProtoBuilder<MotionSample, MotionSampleEditor> implements MessageView {
    public MotionSampleEditor(EmptyMarker marker) {
        super(MotionSample.getDefaultInstance());
    }
}
