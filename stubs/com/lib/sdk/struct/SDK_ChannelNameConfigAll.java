// Stand-in for the device maker's native device SDK: struct exchanged with the native side as bytes.
package com.lib.sdk.struct;

public class SDK_ChannelNameConfigAll implements java.io.Serializable {
    public byte[][] st_0_channelTitle = new byte[32][64];
    /** Channel count; filled from the reply, not part of the native layout. */
    public int nChnCount;

    /** Number of channels the device reported. */
    public int getCanUsedChannelSize() {
        return nChnCount;
    }
}
