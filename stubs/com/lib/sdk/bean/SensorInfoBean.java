// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SensorInfoBean {
    @JSONField(name = "MaxTimes")
    private int maxTimes;

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    @JSONField(name = "SensorMain")
    private int sensorMain;

    public int getSensorMain() {
        return sensorMain;
    }

    public void setSensorMain(int sensorMain) {
        this.sensorMain = sensorMain;
    }

    @JSONField(name = "SensorExtra")
    private int sensorExtra;

    public int getSensorExtra() {
        return sensorExtra;
    }

    public void setSensorExtra(int sensorExtra) {
        this.sensorExtra = sensorExtra;
    }

    @JSONField(name = "ScaleStream")
    private int scaleStream;

    public int getScaleStream() {
        return scaleStream;
    }

    public void setScaleStream(int scaleStream) {
        this.scaleStream = scaleStream;
    }
}
