package app.eventlog;

import android.content.Context;

import java.util.HashMap;

/**
 * Implementations are loaded by class name and need a public no-argument constructor.
 */
public interface EventManager {
    /**
     * Initialize event management library
     */
    void preInit(Context context);

    /**
     * Dispatch an event
     *
     * @param trackingParams Event parameters
     * @param contextParams  Context parameters
     * @param eventName      Event name
     * @param context        Context
     */
    void sendEvent(HashMap<String, Object> trackingParams, HashMap<String, Object> contextParams, String eventName, Context context);
}
