// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class SDK_SearchByTimeInfo {
    public int st_0_iChannel;
    /** The day in 720 bytes of two minutes each, 4 bits a minute (low bits first): the record type found. */
    public byte[] st_1_cRecordBitMap = new byte[720];
}
