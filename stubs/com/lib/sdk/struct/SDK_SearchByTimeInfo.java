// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class SDK_SearchByTimeInfo {
    public int st_0_iChannel;
    /** One entry per 10 minutes of the day, 4 bits each: the record types found. */
    public byte[] st_1_cRecordBitMap = new byte[720];
}
