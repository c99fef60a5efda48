/*
 * Holds a device ID and a noDoorlock flag, both public and set together by the constructor.
 */
package com.sydevia.data.eventbusbean;

public class DoorlockUpdate {
    public String devId;
    public boolean noDoorlock;

    public DoorlockUpdate(String devId, boolean noDoorlock) {
        this.devId = devId;
        this.noDoorlock = noDoorlock;
    }
}
