/*
 * Value holder set once through the constructor and read through one getter per part. Nothing is
 * validated or changed, so each getter returns exactly what was passed, null included.
 */
package mlkit.logging.encoders;

/** A log event of ML Kit: the system info, the event name and the payload it carries. */
public final class MlLogEvent {
    /**
     * Every part is typed Object, so the compiler checks nothing about them; readers must cast to
     * the type the writer stored.
     */
    private final Object systemInfo;
    private final Object eventName;
    private final Object modelDownloadLogEvent;
    private final Object isModelDownloadedLogEvent;
    private final Object deleteModelLogEvent;
    private final Object leakedHandleEvent;

    /**
     * Arguments follow field order; two swapped payloads still compile because every parameter is
     * Object.
     */
    public MlLogEvent(Object systemInfo, Object eventName, Object modelDownloadLogEvent,
            Object isModelDownloadedLogEvent, Object deleteModelLogEvent, Object leakedHandleEvent) {
        this.systemInfo = systemInfo;
        this.eventName = eventName;
        this.modelDownloadLogEvent = modelDownloadLogEvent;
        this.isModelDownloadedLogEvent = isModelDownloadedLogEvent;
        this.deleteModelLogEvent = deleteModelLogEvent;
        this.leakedHandleEvent = leakedHandleEvent;
    }

    public Object getSystemInfo() {
        return systemInfo;
    }

    public Object getEventName() {
        return eventName;
    }

    public Object getModelDownloadLogEvent() {
        return modelDownloadLogEvent;
    }

    public Object getIsModelDownloadedLogEvent() {
        return isModelDownloadedLogEvent;
    }

    public Object getDeleteModelLogEvent() {
        return deleteModelLogEvent;
    }

    public Object getLeakedHandleEvent() {
        return leakedHandleEvent;
    }
}
