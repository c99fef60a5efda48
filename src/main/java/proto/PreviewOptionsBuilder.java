/*
 * Builder for PreviewOptionsMessage that starts from that message's shared default instance.
 */
package proto;

public final class PreviewOptionsBuilder extends ProtoBuilder<PreviewOptionsMessage, PreviewOptionsBuilder>
  implements MessageLiteOrBuilder
{
    public PreviewOptionsBuilder(OptionsParent paramOptionsParent)
    {
        super(PreviewOptionsMessage.getDefaultInstance());
    }
}
