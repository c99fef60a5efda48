/*
 * Builder for WifiSample that passes WifiSample's default instance to the ProtoBuilder
 * constructor.
 */
package proto;

public final class WifiSampleEditor extends ProtoBuilder<WifiSample, WifiSampleEditor> implements MessageView {
    public WifiSampleEditor(EmptyMarker marker) {
        super(WifiSample.getDefaultInstance());
    }
}
