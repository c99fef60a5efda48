/*
 * Builder for CameraSettings that starts from its shared default instance and ignores the marker.
 */
package proto;

public final class CameraSettingsBuilder extends MessageBuilder<CameraSettings, CameraSettingsBuilder> implements MessageOrBuilder {
    public CameraSettingsBuilder(EmptyMarker marker) {
        super(CameraSettings.getDefaultInstance());
    }
}
