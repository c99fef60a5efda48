// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class CameraParamBean {
    public String DayNightColor = "0x00000000";

    public int DncThr = 30;

    public int IrcutSwap;

    public String PictureFlip = "0x00000000";

    public String PictureMirror = "0x00000000";
}
