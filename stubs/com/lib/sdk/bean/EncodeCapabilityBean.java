// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import java.util.List;

public class EncodeCapabilityBean {
    public String[] ImageSizePerChannel;

    public String[][] ExImageSizePerChannelEx;

    public String[] MaxEncodePowerPerChannel;

    public List<EncodeInfoBean> EncodeInfo;

    public List<EncodeInfoBean> CombEncodeInfo;

    public static class EncodeInfoBean {
        public String ResolutionMask;
    }
}
