/*
 * Builder for ImageSettingsMessage that starts from that message's shared default instance.
 */
package proto;

public final class ImageSettingsBuilder
  extends ProtoBuilder<ImageSettingsMessage, ImageSettingsBuilder>
  implements MessageLiteOrBuilder
{
    public ImageSettingsBuilder(ImageSettingsParent paramImageSettingsParent)
    {
        super(ImageSettingsMessage.getDefaultInstance());
    }
}
