/*
 * A message type with no instance fields declared in this class, so fields() lists none and it
 * writes zero bytes. Operation 5 builds a HistoryBuilder, the null cast to HistoryMarker selecting
 * its constructor.
 */
package proto;

public final class HistoryData extends BaseMessage<HistoryData, HistoryBuilder> implements MessageOrBuilder {
    private static final HistoryData DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new HistoryData();
        // Registering in the static initializer lets getDefaultInstance(Class) find the default
        // after Class.forName.
        GeneratedMessage.registerDefaultInstance(HistoryData.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new HistoryData();
            case 4:
                return new HistoryBuilder((HistoryMarker) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static HistoryData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
