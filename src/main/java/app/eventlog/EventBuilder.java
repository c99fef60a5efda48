package app.eventlog;

import android.content.Context;

import java.util.HashMap;

/**
 * The class is responsible for building and dispatching events.
 */
public class EventBuilder {
    // Event parameters
    public final HashMap<String, Object> params = new HashMap<>();

    public final HashMap<String, Object> trackingParams = new HashMap<>();

    public final HashMap<String, Object> contextParams = new HashMap<>();

    // Event name
    public String eventName;

    /**
     * Set event name
     *
     * @param eventName Event name; null is stored as an empty string
     * @return Return current event builder, which is used to continue to add parameters or send events
     */
    public EventBuilder setEventName(String eventName) {
        // The event name is never null after this call.
        this.eventName = null == eventName ? "" : eventName;
        return this;
    }

    /**
     * Set event parameters; ignored if key or value is null
     *
     * @param key   Event parameter name
     * @param value Event parameter value
     * @return Return current event builder, which is used to continue to add parameters or send events
     */
    public EventBuilder putParam(String key, Object value) {
        // Each non-null pair goes into both params and trackingParams, so the two maps stay in
        // step for keys added here.
        if (key != null && value != null) {
            params.put(key, value);
            trackingParams.put(key, value);
        }
        return this;
    }

    /**
     * Send the built event
     */
    public void send(Context context) {
        // Only trackingParams and contextParams reach the manager; params is passed to sendEvent
        // but not forwarded.
        EventManagerLoader.sendEvent(context, contextParams, eventName != null ? eventName : "", params, trackingParams);
    }

    public final HashMap<String, Object> getParams() {
        return params;
    }

    public final HashMap<String, Object> getTrackingParams() {
        return trackingParams;
    }

    public final HashMap<String, Object> getContextParams() {
        return contextParams;
    }
}
