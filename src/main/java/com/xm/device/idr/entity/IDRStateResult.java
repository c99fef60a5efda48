package com.xm.device.idr.entity;

/**
 * Event: the wake/sleep state of a battery device changed (for example 10001 when it is put to
 * sleep). Listeners refresh the device state after getDelayUpdateDevStateTimes milliseconds.
 */
public class IDRStateResult {
    public static final long DELAY_UPDATE_DEV_STATE_TIMES = 1000;
    private final String SN;
    private final int state;

    public IDRStateResult(String SN, int state) {
        this.SN = SN;
        this.state = state;
    }

    public String getSN() {
        return SN;
    }

    public int getState() {
        return state;
    }

    public long getDelayUpdateDevStateTimes() {
        return DELAY_UPDATE_DEV_STATE_TIMES;
    }
}
