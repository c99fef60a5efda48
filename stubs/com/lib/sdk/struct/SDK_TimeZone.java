// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class SDK_TimeZone {
    public int st_0_minuteswest;
    public int st_1_FistUserTimeZone;
}
