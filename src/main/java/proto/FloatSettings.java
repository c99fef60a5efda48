/*
 * Protobuf lite message with four float values and a presence bit field, registered with a default
 * instance at class load. Its initialization state is memoized in a byte that dynamicMethod
 * returns for one request and rewrites in its default branch.
 */
package proto;

public final class FloatSettings extends GeneratedMessage<FloatSettings, FloatSettingsBuilder>
  implements MessageLiteOrBuilder
{
    private static final FloatSettings defaultInstance;
    private int bitField0;
    private float value1;
    private float value2;
    private float value3;
    private float value4;
    /**
     * Starts at 2, which the default branch never stores, so it marks that no 0 or 1 result has
     * been written yet.
     */
    private byte memoizedIsInitialized = 2;

    static
    {
        defaultInstance = new FloatSettings();
        GeneratedMessage.registerDefaultInstance(FloatSettings.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 a builder, 6 the default instance, 1 the
        // memoized byte, 3 the message info with five string entries. Any other paramInt, such as
        // 2, sets the memo to 0 when paramObject1 is null and to 1 otherwise, then returns null.
        switch (paramInt - 1)
        {
            case 3:
                return new FloatSettings();
            case 4:
                return new FloatSettingsBuilder(null);
            case 5:
                return defaultInstance;
            case 0:
                return memoizedIsInitialized;
            case 2:
                Object[] paramObject1a = new Object[5];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                paramObject1a[2] = "";
                paramObject1a[3] = "";
                paramObject1a[4] = "";
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "",
                                                       paramObject1a);
            default:
                // Stores whether the message counts as initialized.
                memoizedIsInitialized = (byte)(paramObject1 == null ? 0 : 1);
                return null;
        }
    }

    public static FloatSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
