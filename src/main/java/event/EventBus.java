package event;

import events.EventDispatcher;

/** The app's event bus under the name some screens use; see EventDispatcher. */
public class EventBus extends EventDispatcher {

    protected EventBus() {
    }
}
