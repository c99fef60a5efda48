/*
 * Editor for GyroSample messages that hands GyroSample's default instance to ProtoBuilder.
 */
package proto;

public final class GyroSampleEditor extends ProtoBuilder<GyroSample, GyroSampleEditor> implements MessageView {
    public GyroSampleEditor(EmptyMarker marker) {
        super(GyroSample.getDefaultInstance());
    }
}
