package com.sydevia.data.eventbusbean;

/**
 * Event: the video call from this device was cancelled.
 */
public class CancelVideoCall {
    private final String devId;

    public CancelVideoCall(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
