// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GetAllDevListBean {
    public String DevID;

    public String DevName;

    public int DevType;

    public boolean isLinked;

    public int msgCount;

    public String tips;

    @JSONField(name = "FunctionStatus")
    private int functionStatus;

    public int getFunctionStatus() {
        return functionStatus;
    }

    public void setFunctionStatus(int functionStatus) {
        this.functionStatus = functionStatus;
    }

    @JSONField(name = "AlarmStatus")
    private int alarmStatus;

    public int getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(int alarmStatus) {
        this.alarmStatus = alarmStatus;
    }
}
