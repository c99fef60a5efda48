/*
 * Builder for ImageOptionsMessage that starts from that message's shared default instance.
 */
package proto;

public final class ImageOptionsBuilder
  extends ProtoBuilder<ImageOptionsMessage, ImageOptionsBuilder>
  implements MessageLiteOrBuilder
{
    public ImageOptionsBuilder(ImageOptionsParent paramImageOptionsParent)
    {
        super(ImageOptionsMessage.getDefaultInstance());
    }
}
