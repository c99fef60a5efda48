/*
 * Describes a screen work mode with an integer luminance, a mode string and an integer time. Each
 * field is pinned to a capitalized JSON key for fastjson.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

public class ScreenWorkModeBean {
    /**
     * The JSONField names fix the keys to the capitalized spellings instead of the names fastjson
     * would otherwise derive from the getters.
     */
    @JSONField(name = "WorkLuminance")
    private int WorkLuminance;
    @JSONField(name = "WorkMode")
    private String WorkMode;
    @JSONField(name = "WorkTime")
    private int WorkTime;

    public int getWorkLuminance() {
        return this.WorkLuminance;
    }

    public String getWorkMode() {
        return this.WorkMode;
    }

    public int getWorkTime() {
        return this.WorkTime;
    }

    public void setWorkLuminance(int workLuminance) {
        this.WorkLuminance = workLuminance;
    }

    public void setWorkMode(String workMode) {
        this.WorkMode = workMode;
    }

    public void setWorkTime(int workTime) {
        this.WorkTime = workTime;
    }
}
