// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class XM_IA_SC_TARGET_S {
    public int st_0_iId;
    public XM_IA_RECT_S st_1_stRect = new XM_IA_RECT_S();
}
