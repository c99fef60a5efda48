package com.xm.device.idr.entity;

/**
 * Event about a doorbell call: the result name, the device and the preview handle, plus the
 * voice file number for voice-reply results.
 */
public class IDRCallResult {
    private final String result;
    private final String devSN;
    private final int previewHandle;
    private int fileNumber;

    public IDRCallResult(String result, String devSN, int previewHandle) {
        this.result = result;
        this.devSN = devSN;
        this.previewHandle = previewHandle;
    }

    public String getResult() {
        return result;
    }

    public String getDevSN() {
        return devSN;
    }

    public int getPreviewHandle() {
        return previewHandle;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }
}
