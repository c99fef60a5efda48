/*
 * Event object pairing a time-period slot index with its TimeItem when a sound-and-light alarm
 * period changes. The constructor sets both together, and neither value is checked.
 */
package com.sydevia.data;

import com.lib.sdk.entity.TimeItem;

/**
 * 声光报警时间段配置变化
 */
public class AlarmPeriodEvent {


    /**
     * 时间段ID
     */
    private int position;
    /**
     * 时间段信息
     */
    private TimeItem timeInfo;

    public AlarmPeriodEvent(int position, TimeItem timeInfo) {
        this.position = position;
        this.timeInfo = timeInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public TimeItem getTimeInfo() {
        return timeInfo;
    }

    public void setTimeInfo(TimeItem timeInfo) {
        this.timeInfo = timeInfo;
    }
}
