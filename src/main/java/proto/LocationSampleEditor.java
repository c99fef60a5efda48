/*
 * Editor for LocationSample that begins from the message's default instance.
 */
package proto;

public final class LocationSampleEditor extends ProtoBuilder<LocationSample, LocationSampleEditor> implements MessageView {
    public LocationSampleEditor(EmptyMarker marker) {
        super(LocationSample.getDefaultInstance());
    }
}
