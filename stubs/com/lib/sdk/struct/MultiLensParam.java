// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class MultiLensParam extends SDK_FishEyeFrame {
    public int st_0_sensorNum;
    public byte st_1_sensorMain;
    public byte st_2_sensorExtra;
    public int st_3_scaleStream;
    public float st_4_times;
}
