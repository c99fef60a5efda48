package events;

/** The app's event bus under the name some screens use; see EventDispatcher. */
public class EventCenter extends EventDispatcher {

    protected EventCenter() {
    }
}
