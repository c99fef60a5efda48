/*
 * Builder for CountSettings that starts from its default instance and does not use its constructor
 * argument.
 */
package proto;

public final class WrapperBuilder extends MessageBuilder<CountSettings, WrapperBuilder> implements MessageOrBuilder {
    public WrapperBuilder(SettingsMarker builder) {
        super(CountSettings.getDefaultInstance());
    }
}
