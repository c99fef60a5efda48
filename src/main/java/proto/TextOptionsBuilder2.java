/*
 * Builder for TextOptionsMessage that starts from that message's shared default instance.
 */
package proto;

public final class TextOptionsBuilder2
  extends ProtoBuilder<TextOptionsMessage, TextOptionsBuilder2>
  implements MessageLiteOrBuilder
{
    public TextOptionsBuilder2(ServiceParent paramServiceParent)
    {
        super(TextOptionsMessage.getDefaultInstance());
    }
}
