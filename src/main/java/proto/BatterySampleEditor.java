/*
 * Editor for BatterySample that starts from its default instance, ignoring the marker.
 */
package proto;

public final class BatterySampleEditor extends ProtoBuilder<BatterySample, BatterySampleEditor> implements MessageView {
    public BatterySampleEditor(EmptyMarker marker) {
        super(BatterySample.getDefaultInstance());
    }
}
