/*
 * Builder for LightSample that begins from its default instance.
 */
package proto;

public final class LightSampleEditor extends ProtoBuilder<LightSample, LightSampleEditor> implements MessageView {
    public LightSampleEditor(EmptyMarker marker) {
        super(LightSample.getDefaultInstance());
    }
}
