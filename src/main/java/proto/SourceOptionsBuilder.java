/*
 * Builder for SourceOptionsMessage that starts from that message's shared default instance.
 */
package proto;

public final class SourceOptionsBuilder
  extends ProtoBuilder<SourceOptionsMessage, SourceOptionsBuilder>
  implements MessageLiteOrBuilder
{
    public SourceOptionsBuilder(OptionsParent paramOptionsParent)
    {
        super(SourceOptionsMessage.getDefaultInstance());
    }
}
