/*
 * Builder for SettingsContract, seeded from its default instance; the BuilderParamsI marker is
 * ignored.
 */
package proto;

public final class ScoreOptionsBuilder extends GeneratedBuilder<SettingsContract, ScoreOptionsBuilder> implements ProtoMessageLite {
    public ScoreOptionsBuilder(BuilderParamsI marker) {
        super(SettingsContract.getDefaultInstance());
    }
}
