// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class XM_IA_SC_RESULTS_S {
    public int st_0_iTargetNum;
    public int st_1_iState;
    public int st_2_iReserved;
    public int st_3_iFrameId;
    public XM_IA_SC_TARGET_S st_4_stMainTarget = new XM_IA_SC_TARGET_S();
}
