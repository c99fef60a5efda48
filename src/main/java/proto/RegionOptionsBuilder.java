/*
 * Builder for RegionOptionsMessage that starts from that message's shared default instance.
 */
package proto;

public final class RegionOptionsBuilder
  extends ProtoBuilder<RegionOptionsMessage, RegionOptionsBuilder>
  implements MessageLiteOrBuilder
{
    public RegionOptionsBuilder(ServiceParent paramServiceParent)
    {
        super(RegionOptionsMessage.getDefaultInstance());
    }
}
