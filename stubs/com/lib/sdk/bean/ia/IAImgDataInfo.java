// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.ia;

public class IAImgDataInfo {
    private byte[] i420Data;

    public byte[] getI420Data() {
        return i420Data;
    }

    public void setI420Data(byte[] i420Data) {
        this.i420Data = i420Data;
    }

    private int imgWidth;

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    private int imgHeight;

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }
}
