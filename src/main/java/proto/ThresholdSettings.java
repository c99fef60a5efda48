/*
 * Protobuf lite message with a float threshold, an int mode and a presence bit field, registered
 * with a default instance at class load. dynamicMethod creates instances and builders and returns
 * the default instance and message info.
 */
package proto;

public final class ThresholdSettings extends GeneratedMessage<ThresholdSettings, ThresholdSettingsBuilder>
  implements MessageLiteOrBuilder
{
    private static final ThresholdSettings defaultInstance;
    private int bitField0;
    /**
     * Because the default instance is built with new, it also carries threshold 50.0 and mode 1
     * rather than zero.
     */
    private float threshold = 50.0F;
    private int mode = 1;

    static
    {
        defaultInstance = new ThresholdSettings();
        GeneratedMessage.registerDefaultInstance(ThresholdSettings.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 a builder, 6 the default instance, 3 the message
        // info, 1 the byte 1; others return null.
        switch (paramInt - 1)
        {
            default:
                return null;
            case 3:
                return new ThresholdSettings();
            case 4:
                return new ThresholdSettingsBuilder(null);
            case 5:
                return defaultInstance;
            case 2:
                Object[] paramObject1a = new Object[3];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                paramObject1a[2] = "";
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "", paramObject1a);
            case 0:
                return Byte.valueOf((byte)1);
        }
    }

    public static ThresholdSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
