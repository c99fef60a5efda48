/*
 * Builder for BoxOptionsMessage that starts from that message's shared default instance.
 */
package proto;

public final class BoxOptionsBuilder
  extends ProtoBuilder<BoxOptionsMessage, BoxOptionsBuilder>
  implements MessageLiteOrBuilder
{
    public BoxOptionsBuilder(ServiceParent paramServiceParent)
    {
        super(BoxOptionsMessage.getDefaultInstance());
    }
}
