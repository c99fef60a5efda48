/*
 * Builder for TimingSample that passes its default instance to the ProtoBuilder constructor.
 */
package proto;

public final class TimingSampleEditor extends ProtoBuilder<TimingSample, TimingSampleEditor> implements MessageView {
    public TimingSampleEditor(EmptyMarker marker) {
        super(TimingSample.getDefaultInstance());
    }
}
