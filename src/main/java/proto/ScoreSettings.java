/*
 * Protobuf lite message with a single int score and a presence bit field, registered with a
 * default instance at class load. dynamicMethod creates instances and ConfigBuilder builders and
 * returns the default instance and message info.
 */
package proto;

public final class ScoreSettings extends GeneratedMessage<ScoreSettings, ConfigBuilder>
  implements MessageLiteOrBuilder
{
    private static final ScoreSettings defaultInstance;
    private int bitField0;
    private int score;

    static
    {
        defaultInstance = new ScoreSettings();
        GeneratedMessage.registerDefaultInstance(ScoreSettings.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 a builder, 6 the default instance, 3 the message
        // info, 1 the byte 1; any other value returns null.
        switch (paramInt - 1)
        {
            default:
                return null;
            case 3:
                return new ScoreSettings();
            case 4:
                return new ConfigBuilder(null);
            case 5:
                return defaultInstance;
            case 2:
                Object[] paramObject1a = new Object[2];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "", paramObject1a);
            case 0:
                return Byte.valueOf((byte)1);
        }
    }

    public static ScoreSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
