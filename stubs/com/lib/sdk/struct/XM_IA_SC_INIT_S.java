// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class XM_IA_SC_INIT_S {
    public int st_0_eImgType;
    public int st_1_iDevImgWid;
    public int st_2_iDevImgHgt;
    public int st_3_iAlgImgWid;
    public int st_4_iAlgImgHgt;
}
