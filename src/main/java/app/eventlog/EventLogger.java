/*
 * Loads two event manager implementations by class name through EventManagerLoader and asks each
 * one that loads to pre-initialize with the given context. A manager whose class cannot be loaded
 * or instantiated comes back as null and is skipped.
 */
package app.eventlog;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pre-initializes the event log managers
 */
public final class EventLogger {
    /**
     * Static holder through which callers reach preInitManagers and preInitManagersCompat.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Default constructor
     */
    public EventLogger() {
    }

    /**
     * Companion object
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public Companion() {
        }

        public final void preInitManagers(Context context, String clazz) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(clazz, "clazz");


            // Each loadManager call creates a fresh instance by reflection, so the instances
            // pre-initialized here are separate from the instance EventManagerLoader.sendEvent
            // loads for each event.
            EventManager googleManager = EventManagerLoader.loadManager("com.xm.eventloggoogle.XMLogEventManagerGoogleImpl");
            EventManager jfManager = EventManagerLoader.loadManager("com.xm.eventlogjf.XmLogEventManagerJF");
            // The null checks are required because loadManager returns null when a class cannot be
            // found or instantiated.
            if (null != googleManager) {
                googleManager.preInit(context);
            }
            if (null != jfManager) {
                jfManager.preInit(context);
            }
        }

        /**
         * Runs the same load-and-preInit sequence as preInitManagers.
         */
        public final void preInitManagersCompat(Context context, String clazz) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(clazz, "clazz");
            EventManager googleManager = EventManagerLoader.loadManager("com.xm.eventloggoogle.XMLogEventManagerGoogleImpl");
            EventManager jfManager = EventManagerLoader.loadManager("com.xm.eventlogjf.XmLogEventManagerJF");
            if (null != googleManager) {
                googleManager.preInit(context);
            }
            if (null != jfManager) {
                jfManager.preInit(context);
            }

        }
    }
}
