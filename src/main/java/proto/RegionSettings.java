/*
 * Protobuf lite message holding a primary and a secondary Region plus a presence bit field, with a
 * default instance registered at class load. dynamicMethod hands out instances, builders, the
 * default instance and the message info.
 */
package proto;

public final class RegionSettings extends GeneratedMessage<RegionSettings, SettingsBuilder>
  implements MessageLiteOrBuilder
{
    private static final RegionSettings defaultInstance;
    private int bitField0;
    private Region primary;
    private Region secondary;

    static
    {
        defaultInstance = new RegionSettings();
        GeneratedMessage.registerDefaultInstance(RegionSettings.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 a SettingsBuilder, 6 the default instance, 3 the
        // message info, 1 the byte 1; others return null.
        switch (paramInt - 1)
        {
            default:
                return null;
            case 3:
                return new RegionSettings();
            case 4:
                return new SettingsBuilder(null);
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

    public static RegionSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
