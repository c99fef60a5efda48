// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.multi;

import com.alibaba.fastjson.annotation.JSONField;

public class OPMultiChannelSplit {
    @JSONField(name = "SplitWinType")
    private int splitWinType = 1;

    public int getSplitWinType() {
        return splitWinType;
    }

    public void setSplitWinType(int splitWinType) {
        this.splitWinType = splitWinType;
    }

    @JSONField(name = "ChannelNumber")
    private int channelNumber = 1;

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    @JSONField(name = "SplitChannel")
    private int[] splitChannel = new int[]{0};

    public int[] getSplitChannel() {
        return splitChannel;
    }

    public void setSplitChannel(int[] splitChannel) {
        this.splitChannel = splitChannel;
    }
}
