/*
 * Builder for ScoreSettings that starts from the shared default instance and does not use its
 * constructor argument.
 */
package proto;

public final class ConfigBuilder extends MessageBuilder<ScoreSettings, ConfigBuilder> implements MessageOrBuilder {
    public ConfigBuilder(BatchMarker builder) {
        super(ScoreSettings.getDefaultInstance());
    }
}
