/*
 * Protobuf lite message with an enum label type, a label string defaulting to empty and a presence
 * bit field, registered with a default instance at class load. dynamicMethod creates instances and
 * builders, returns the default instance and message info, and answers the initialized query with
 * a constant.
 */
package proto;

public final class LabelSettings extends GeneratedMessage<LabelSettings, LabelSettingsBuilder>
  implements MessageLiteOrBuilder
{
    private static final LabelSettings defaultInstance;
    private int bitField0;
    private int labelType;
    private String label = "";

    static
    {
        defaultInstance = new LabelSettings();
        GeneratedMessage.registerDefaultInstance(LabelSettings.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 a builder, 6 the default instance, 3 the message
        // info with the LabelType verifier, 1 the byte 1; anything else returns null.
        switch (paramInt - 1)
        {
            default:
                return null;
            case 3:
                return new LabelSettings();
            case 4:
                return new LabelSettingsBuilder(null);
            case 5:
                return defaultInstance;
            case 2:
                Object[] paramObject1a = new Object[4];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                paramObject1a[2] = LabelType.getVerifier();
                paramObject1a[3] = "";
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "", paramObject1a);
            case 0:
                return Byte.valueOf((byte)1);
        }
    }

    public static LabelSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
