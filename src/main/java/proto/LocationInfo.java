/*
 * Message type with nested location, metadata and session fields, reached through dynamicMethod's
 * operation codes. Case 0 always reports initialized and case 1 returns null. Cases 2 to 5 build
 * metadata from the default, create a new instance or builder, or return the default itself. The
 * static block must run first, since it creates that default and registers it with BaseMessage.
 */
package proto;

public final class LocationInfo extends BaseMessage<LocationInfo, LocationInfoBuilder> implements MessageOrBuilder {
    private static final LocationInfo DEFAULT_INSTANCE;
    private int bitField;
    private Location location_;
    private LocationMetadata metadata_;
    private SessionState session_;

    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg1, Object arg2) {
        // The code is shifted by one, so code 1 reaches case 0 and code 6 reaches case 5; anything
        // else returns null.
        switch (methodToInvoke - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objects = {"", "", "", ""};
                return BaseMessage.newMessageInfo(DEFAULT_INSTANCE,
                        "",
                        objects);
            case 3:
                return new LocationInfo();
            case 4:
                return new LocationInfoBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }


    public static LocationInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        LocationInfo defaultInstance = new LocationInfo();
        DEFAULT_INSTANCE = defaultInstance;
        BaseMessage.registerDefaultInstance(LocationInfo.class, defaultInstance);
    }
}
