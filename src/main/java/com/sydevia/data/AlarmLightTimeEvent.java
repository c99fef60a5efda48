/*
 * Event object carrying the newly configured sound-and-light alarm duration. The value is stored
 * exactly as given, with no range check.
 */
package com.sydevia.data;

/**
 * 声光报警时长配置变化
 */
public class AlarmLightTimeEvent {

    private int alarmLightTime;

    public AlarmLightTimeEvent(int alarmLightTime) {
        this.alarmLightTime = alarmLightTime;
    }

    public int getAlarmLightTime() {
        return alarmLightTime;
    }

    public void setAlarmLightTime(int alarmLightTime) {
        this.alarmLightTime = alarmLightTime;
    }
}
