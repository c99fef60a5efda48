/*
 * Protobuf lite message with a name string, a list of int ids, a version number and a presence bit
 * field. Its static converter maps Integer values to LocaleType, and a default instance is
 * registered at class load. dynamicMethod creates instances and builders and returns the default
 * instance and message info.
 */
package proto;

public final class LocaleSettings extends GeneratedMessage<LocaleSettings, ExportBuilder>
  implements MessageLiteOrBuilder
{
    private static final Converter<Integer, LocaleType> CONVERTER;
    private static final LocaleSettings defaultInstance;
    private String name = "";
    private IntList ids = GeneratedMessage.emptyIntList();
    private int version;
    private int bitField0;

    static
    {
        defaultInstance = new LocaleSettings();
        GeneratedMessage.registerDefaultInstance(LocaleSettings.class,
                                                 defaultInstance);
        // The converter is created after the default instance has been registered.
        CONVERTER = new LocaleConverter();
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 an ExportBuilder, 6 the default instance, 3 the
        // message info with the LocaleType verifier, 1 the byte 1; others return null.
        switch (paramInt - 1)
        {
            default:
                return null;
            case 3:
                return new LocaleSettings();
            case 4:
                return new ExportBuilder(null);
            case 5:
                return defaultInstance;
            case 2:
                Object[] paramObject1a = new Object[5];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                paramObject1a[2] = "";
                paramObject1a[3] = "";
                paramObject1a[4] = LocaleType.getVerifier();
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "",
                                                       paramObject1a);
            case 0:
                return Byte.valueOf((byte)1);
        }
    }

    public static LocaleSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
