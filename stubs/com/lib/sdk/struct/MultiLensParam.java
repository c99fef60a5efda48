// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class MultiLensParam extends SDK_FishEyeFrame {
    public int st_0_sensorNum;
    public int st_1_sensorMain;
}
