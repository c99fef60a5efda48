/*
 * Builder for ConfigMessage values, starting from the shared default ConfigMessage instance.
 */
package proto;

public final class ConfigMessageBuilder extends ProtoBuilder<ConfigMessage, ConfigMessageBuilder> implements MessageView {
    public ConfigMessageBuilder(WifiTag tag) {
        super(ConfigMessage.getDefaultInstance());
    }
}
