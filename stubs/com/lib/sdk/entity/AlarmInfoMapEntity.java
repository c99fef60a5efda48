// Stand-in entity of the device maker's SDK (com.lib): a device's alarm config keyed by its id.
package com.lib.sdk.entity;

import com.lib.sdk.bean.AlarmInfoBean;

public class AlarmInfoMapEntity {
    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    private AlarmInfoBean alarmInfo;

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(AlarmInfoBean alarmInfo) {
        this.alarmInfo = alarmInfo;
    }
}
