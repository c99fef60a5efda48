/*
 * Builder for PressureSample that begins from PressureSample's registered default instance.
 */
package proto;

public final class PressureSampleEditor extends ProtoBuilder<PressureSample, PressureSampleEditor> implements MessageView {
    public PressureSampleEditor(EmptyMarker marker) {
        super(PressureSample.getDefaultInstance());
    }
}
