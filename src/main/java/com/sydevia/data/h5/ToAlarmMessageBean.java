/*
 * Mutable holder for a channel number, a device ID, an alarm ID and an alarm time; chnId starts at
 * 0 and the strings start null until set.
 */
package com.sydevia.data.h5;

public class ToAlarmMessageBean {
    private int chnId;

    public int getChnId() {
        return chnId;
    }

    private String devId;
    private String AlarmId;
    private String AlarmTime;

    public String getAlarmId() {
        return AlarmId;
    }

    public String getAlarmTime() {
        return AlarmTime;
    }


    public String getDevId() {
        return devId;
    }


    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * The parameter alarmId differs in case from the field AlarmId, so the plain assignment
     * reaches the field without "this.".
     */
    public void setAlarmId(String alarmId) {
        AlarmId = alarmId;
    }

    public void setAlarmTime(String alarmTime) {
        AlarmTime = alarmTime;
    }
}
