/*
 * Names ten lifecycle stages, declared in order from ATTACH through DETACH.
 */
package lifecycle;

public enum LifecycleEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH;

    LifecycleEvent() {
    }
}
