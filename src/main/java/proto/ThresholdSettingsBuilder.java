/*
 * Builder for ThresholdSettings that hands ThresholdSettings' shared default instance to the
 * GeneratedBuilder constructor.
 */
package proto;

public final class ThresholdSettingsBuilder extends GeneratedBuilder<ThresholdSettings, ThresholdSettingsBuilder> implements MessageLiteOrBuilder {
    public ThresholdSettingsBuilder(EmptyMarker marker) {
        super(ThresholdSettings.getDefaultInstance());
    }
}
