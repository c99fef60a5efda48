// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class GeneralLocationBean {
    public String VideoFormat = "PAL";
}
