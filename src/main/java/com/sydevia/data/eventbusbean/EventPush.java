/*
 * Has no fields, so only its type carries any meaning.
 */
package com.sydevia.data.eventbusbean;

public class EventPush {
    public EventPush() {
    }
}
