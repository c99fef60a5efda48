// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class ATTR_WITH_HEITH {
    public int st_0_width;
    public int st_1_height;
}
