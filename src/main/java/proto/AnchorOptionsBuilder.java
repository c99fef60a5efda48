/*
 * Builder for AnchorOptionsMessage that starts from that message's shared default instance.
 */
package proto;

public final class AnchorOptionsBuilder
  extends ProtoBuilder<AnchorOptionsMessage, AnchorOptionsBuilder>
  implements MessageLiteOrBuilder
{
    public AnchorOptionsBuilder(ServiceParent paramServiceParent)
    {
        super(AnchorOptionsMessage.getDefaultInstance());
    }
}
