/*
 * Protobuf lite message holding a nested track-info message, a repeated list of track events, an
 * enum count type, two long values and a presence bit field. A default instance is registered at
 * class load, and dynamicMethod supplies instances, TaskBuilder builders and the message info.
 */
package proto;

public final class TrackSettings extends GeneratedMessage<TrackSettings, TaskBuilder>
  implements MessageLiteOrBuilder
{
    private static final TrackSettings defaultInstance;
    private TrackInfo trackInfo;
    private ProtoList<TrackEvent> events = GeneratedMessage.emptyProtoList();
    private int countType;
    private long value1;
    private long value2;
    private int bitField0;

    static
    {
        defaultInstance = new TrackSettings();
        GeneratedMessage.registerDefaultInstance(TrackSettings.class,
                                                 defaultInstance);
    }

    @Override
    public final Object dynamicMethod(int paramInt, Object paramObject1,
                                      Object paramObject2)
    {
        // paramInt 4 gives 3 and a new message, 5 a builder, 6 the default instance, 3 the message
        // info with the CountType verifier and the TrackEvent element class, 1 the byte 1; others
        // return null.
        switch (paramInt - 1)
        {
            default:
                return null;
            case 3:
                return new TrackSettings();
            case 4:
                return new TaskBuilder(null);
            case 5:
                return defaultInstance;
            case 2:
                Object[] paramObject1a = new Object[8];
                paramObject1a[0] = "";
                paramObject1a[1] = "";
                paramObject1a[2] = "";
                paramObject1a[3] = CountType.getVerifier();
                paramObject1a[4] = "";
                paramObject1a[5] = "";
                paramObject1a[6] = "";
                paramObject1a[7] = TrackEvent.class;
                return GeneratedMessage.newMessageInfo(defaultInstance, "",
                                                       paramObject1a);
            case 0:
                return Byte.valueOf((byte)1);
        }
    }

    public static TrackSettings getDefaultInstance()
    {
        return defaultInstance;
    }
}
