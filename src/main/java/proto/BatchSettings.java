/*
 * Protobuf lite message holding repeated metric items, repeated metric options, a nested
 * batch-info message and a presence bit field, with one default instance registered when the class
 * loads. The runtime drives it through dynamicMethod, which hands out new instances, builders, the
 * default instance and the message info on request.
 */
package proto;

public final class BatchSettings extends GeneratedMessage<BatchSettings, MetricBuilder>
  implements MessageLiteOrBuilder
{
    private static final BatchSettings defaultInstance;
    private ProtoList<MetricItem> metrics = GeneratedMessage.emptyProtoList();
    private ProtoList<MetricOption> options = GeneratedMessage.emptyProtoList();
    private BatchInfo batchInfo;
    private int bitField0;

    static
    {
        defaultInstance = new BatchSettings();
        GeneratedMessage.registerDefaultInstance(BatchSettings.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // Dispatches on paramInt minus one: paramInt 4 gives 3 and a new empty message, 5 a new
        // builder, 6 the shared default instance, 3 the message info, and 1 the constant byte 1;
        // any other value returns null.
        switch (paramInt - 1)
        {
            default:
                return null;
            case 3:
                return new BatchSettings();
            case 4:
                return new MetricBuilder(null);
            case 5:
                return defaultInstance;
            case 2:
                // MetricItem and MetricOption are placed among the string entries, matching the
                // element types of the two list fields.
                Object[] paramObject1a = new Object[6];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                paramObject1a[2] = "";
                paramObject1a[3] = MetricItem.class;
                paramObject1a[4] = "";
                paramObject1a[5] = MetricOption.class;
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "", paramObject1a);
            case 0:
                return Byte.valueOf((byte)1);
        }
    }

    public static BatchSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
