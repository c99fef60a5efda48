package com.sydevia.data;

/**
 * Event: the page with the given name should reload its data.
 */
public class EventReload {
    private final String target;

    public EventReload(String target) {
        this.target = target;
    }

    public String getTag() {
        return target;
    }
}
