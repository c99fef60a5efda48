/*
 * A BaseMessage with no fields; its default is registered at class load, and a PointsBuilder is
 * produced when the framework asks for a builder.
 */
package proto;

public final class PointsData extends BaseMessage<PointsData, PointsBuilder> implements MessageOrBuilder {
    private static final PointsData DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new PointsData();
        GeneratedMessage.registerDefaultInstance(PointsData.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Shifted codes: 1 gives byte 1, 3 empty info, 4 a new PointsData, 5 a PointsBuilder built
        // with a null PointsMarker, 6 the default.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 3:
                return new PointsData();
            case 4:
                return new PointsBuilder((PointsMarker) null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static PointsData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
