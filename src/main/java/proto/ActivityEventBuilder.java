/*
 * Builder for ActivityEvent that starts from its shared default instance and ignores the marker.
 */
package proto;

public final class ActivityEventBuilder extends GeneratedBuilder<ActivityEvent, ActivityEventBuilder> implements MessageLiteOrBuilder {
    public ActivityEventBuilder(EmptyMarker marker) {
        super(ActivityEvent.getDefaultInstance());
    }
}
