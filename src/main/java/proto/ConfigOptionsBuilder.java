/*
 * Builder for ConfigOptionsMessage that starts from that message's shared default instance.
 */
package proto;

public final class ConfigOptionsBuilder
  extends ProtoBuilder<ConfigOptionsMessage, ConfigOptionsBuilder>
  implements MessageLiteOrBuilder
{
    public ConfigOptionsBuilder(EmptyMessage paramConfigBuilder)
    {
        super(ConfigOptionsMessage.getDefaultInstance());
    }
}
