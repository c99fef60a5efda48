/*
 * Builder for RegionSettings that starts from its default instance and does not use its
 * constructor argument.
 */
package proto;

public final class SettingsBuilder extends MessageBuilder<RegionSettings, SettingsBuilder> implements MessageOrBuilder {
    public SettingsBuilder(RegionSettingsMarker builder) {
        super(RegionSettings.getDefaultInstance());
    }
}
