/*
 * Message type holding a position and a metadata message, with no bit field, and one shared
 * default instance created and registered at class load. dispatch serves that default, new
 * instances, new editors or the schema info to the runtime.
 */
package proto;

public final class LocationSample extends ProtoMessage<LocationSample, LocationSampleEditor> implements MessageView {
    private static final LocationSample defaultInstance;

    private GeoPoint position;
    private SampleMetadata metadata;

    // Answers the message runtime's requests, selected by the operation code.
    @Override
    public final Object dispatch(int n, Object a, Object b) {
        // Subtracting one maps n=1 to the byte 1, n=3 to the schema info, n=4 to a new
        // LocationSample, n=5 to an editor and n=6 to the default; other codes return null.
        switch (n - 1) {
            case 0:
                return (byte) 1;
            case 2: {
                Object[] fields = {"", ""};
                return ProtoMessage.buildMessageInfo(defaultInstance, "", fields);
            }
            case 3:
                return new LocationSample();
            case 4:
                return new LocationSampleEditor(null);
            case 5:
                return defaultInstance;
        }
        return null;
    }

    public static LocationSample getDefaultInstance() {
        return defaultInstance;
    }

    static {
        defaultInstance = new LocationSample();

        // Registering after the assignment keeps the registered object identical to the one
        // getDefaultInstance returns.
        ProtoMessage.registerDefaultInstance(LocationSample.class, defaultInstance);
    }
}
