package app.eventlog;

import android.content.Context;

import java.util.HashMap;

/**
 * The implementing class is responsible for loading specific event management classes
 */
public class EventManagerLoader {
    // The class of the most recently loaded event manager
    public static Class<?> loadedManagerClass;

    /**
     * Load specific event management classes
     *
     * @param managerClassName Name of the event manager class to be loaded
     * @return A new instance of the class, or null if it cannot be loaded
     */
    public static EventManager loadManager(String managerClassName) {
        // Every exception, including a missing class, a failing constructor or a failed cast, is
        // printed and turned into a null return.
        try {
            EventManager managerObject;

            // Load the specified event management class and obtain its objects
            loadedManagerClass = Class.forName(managerClassName);
            // A new instance is created on every call, so managers are not reused between calls.
            managerObject = (EventManager) loadedManagerClass.newInstance();

            return managerObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Dispatch the specified event
     */
    public static void sendEvent(Context context, HashMap<String, Object> contextParams, String eventName, HashMap<String, Object> params, HashMap<String, Object> trackingParams) {

        // A null context sends nothing and reports nothing.
        if (context == null) {
            return;
        }

        // Load event management library
        EventManager manager = loadManager("com.xm.eventlogjf.XmLogEventManagerJF");

        // Dispatch event
        if (manager != null && eventName != null) {
            // A new manager instance is loaded for every event, so state from preInit is only
            // shared if the manager keeps it outside the instance.
            manager.sendEvent(trackingParams, contextParams, eventName, context);
        }
    }
}
