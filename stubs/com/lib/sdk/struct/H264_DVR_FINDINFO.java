// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class H264_DVR_FINDINFO {
    public int st_0_nChannelN0;
    public int st_1_nFileType;
    public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
    public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
    public byte[] st_4_szFileName = new byte[32];
    public int st_5_hWnd;
    public int st_6_StreamType;

    /** Sets the file type: kind 0 picture, 1 video; mask selects the record types. */
    public void SetFileTypes(int kind, int mask) {
        st_1_nFileType = kind == 0 ? mask : (mask << 8) | kind;
    }
}
