/*
 * Builder for SettingsMessage that starts from that message's shared default instance.
 */
package proto;

public final class SettingsBuilder2 extends ProtoBuilder<SettingsMessage, SettingsBuilder2>
  implements MessageLiteOrBuilder
{
    public SettingsBuilder2(SettingsParent paramSettingsParent)
    {
        super(SettingsMessage.getDefaultInstance());
    }
}
