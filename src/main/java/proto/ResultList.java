/*
 * Protobuf lite message wrapping one repeated list of Result messages, with a default instance
 * registered at class load. dynamicMethod builds instances, builders and message info on request.
 */
package proto;

public final class ResultList extends GeneratedMessage<ResultList, ResultListBuilder>
  implements MessageLiteOrBuilder
{
    private static final ResultList defaultInstance;
    private ProtoList<Result> results = GeneratedMessage.emptyProtoList();

    static
    {
        defaultInstance = new ResultList();
        GeneratedMessage.registerDefaultInstance(ResultList.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 a builder, 6 the default instance, 3 the message
        // info naming Result as the element class, 1 the byte 1; others return null.
        switch (paramInt - 1)
        {
            default:
                return null;
            case 3:
                return new ResultList();
            case 4:
                return new ResultListBuilder(null);
            case 5:
                return defaultInstance;
            case 2:
                Object[] paramObject1a = new Object[2];
                paramObject1a[0] = "";
                paramObject1a[1] = Result.class;
                return GeneratedMessage.newMessageInfo(defaultInstance,
                                                       "", paramObject1a);
            case 0:
                return Byte.valueOf((byte)1);
        }
    }

    public static ResultList getDefaultInstance()
    {
        return defaultInstance;
    }
}
