/*
 * Builds LabelSettings, starting from its default instance regardless of the marker given.
 */
package proto;

public final class LabelSettingsBuilder extends GeneratedBuilder<LabelSettings, LabelSettingsBuilder> implements MessageLiteOrBuilder {
    public LabelSettingsBuilder(EmptyMarker marker) {
        super(LabelSettings.getDefaultInstance());
    }
}
