/*
 * Builder for LocationInfo that starts from LocationInfo's default instance.
 */
package proto;

public final class LocationInfoBuilder extends MessageBuilder<LocationInfo, LocationInfoBuilder> implements MessageOrBuilder {
    public LocationInfoBuilder(EmptyMarker marker) {
        super(LocationInfo.getDefaultInstance());
    }
}
