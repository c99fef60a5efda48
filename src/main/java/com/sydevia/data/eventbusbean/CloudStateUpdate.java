/*
 * Holds a device ID string, set by its constructor in a public field.
 */
package com.sydevia.data.eventbusbean;

public class CloudStateUpdate {
    public String devId;

    public CloudStateUpdate(String devId) {
        this.devId = devId;
    }
}
