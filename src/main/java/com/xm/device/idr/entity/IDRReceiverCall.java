package com.xm.device.idr.entity;

/**
 * Event: a doorbell call was received from the device.
 */
public class IDRReceiverCall {
    private String SN;

    public IDRReceiverCall(String SN) {
        this.SN = SN;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }
}
