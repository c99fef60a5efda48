/*
 * Protobuf lite message made of seven nested message fields, from item list to model info, with no
 * presence bit field. A default instance is registered at class load. dynamicMethod creates
 * instances and builders, returns the default instance and message info, and answers the
 * initialized query with a constant byte.
 */
package proto;

public final class ModelOptions extends GeneratedMessage<ModelOptions, ModelOptionsBuilder>
  implements MessageLiteOrBuilder
{
    private static final ModelOptions defaultInstance;
    private ItemListMessage itemList;
    private ModelDetails details;
    private ModelHeader header;
    private SettingsMessage settings;
    private ModelFooter footer;
    private LabelList labels;
    private ModelInfo info;

    static
    {
        defaultInstance = new ModelOptions();
        GeneratedMessage.registerDefaultInstance(ModelOptions.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 a builder, 6 the default instance, 3 the message
        // info with seven string entries, 1 the byte 1; anything else returns null.
        switch (paramInt - 1)
        {
            default:
                return null;
            case 3:
                return new ModelOptions();
            case 4:
                return new ModelOptionsBuilder(null);
            case 5:
                return defaultInstance;
            case 2:
                Object[] paramObject1a = new Object[7];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                paramObject1a[2] = "";
                paramObject1a[3] = "";
                paramObject1a[4] = "";
                paramObject1a[5] = "";
                paramObject1a[6] = "";
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "",
                                                       paramObject1a);
            case 0:
                return Byte.valueOf((byte)1);
        }
    }

    public static ModelOptions getDefaultInstance()
    {
        return defaultInstance;
    }
}
