/*
 * Editor that ignores its marker and starts from StatusSample's default instance.
 */
package proto;

public final class StatusSampleEditor extends ProtoBuilder<StatusSample, StatusSampleEditor> implements MessageView {
    public StatusSampleEditor(EmptyMarker marker) {
        super(StatusSample.getDefaultInstance());
    }
}
