/*
 * Protobuf lite message carrying one enum count field and a presence bit field, with a default
 * instance registered at class load. dynamicMethod supplies instances, builders and the message
 * info, and reports a constant initialized byte.
 */
package proto;

public final class CountSettings extends GeneratedMessage<CountSettings, CountSettingsBuilder>
  implements MessageLiteOrBuilder
{
    private static final CountSettings defaultInstance;
    private int bitField0;
    private int count;

    static
    {
        defaultInstance = new CountSettings();
        GeneratedMessage.registerDefaultInstance(CountSettings.class,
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
                return new CountSettings();
            case 4:
                return new CountSettingsBuilder(null);
            case 5:
                return defaultInstance;
            case 2:
                Object[] paramObject1a = new Object[3];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                // The CountType verifier is supplied for the enum count field.
                paramObject1a[2] = CountType.getVerifier();
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "", paramObject1a);
            case 0:
                return Byte.valueOf((byte)1);
        }
    }

    public static CountSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
