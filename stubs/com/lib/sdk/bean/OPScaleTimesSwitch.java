// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPScaleTimesSwitch {
    @JSONField(name = "StreamType")
    private int streamType;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    @JSONField(name = "StreamSync")
    private int streamSync;

    public int getStreamSync() {
        return streamSync;
    }

    public void setStreamSync(int streamSync) {
        this.streamSync = streamSync;
    }

    @JSONField(name = "Times")
    private float times;

    public float getTimes() {
        return times;
    }

    public void setTimes(float times) {
        this.times = times;
    }

    @JSONField(name = "TimesOri")
    private float timesOri;

    public float getTimesOri() {
        return timesOri;
    }

    public void setTimesOri(float timesOri) {
        this.timesOri = timesOri;
    }
}
