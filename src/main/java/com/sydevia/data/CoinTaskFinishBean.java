/*
 * Serializable record of a coin-reward task and its completion state: task name and code, coin
 * rewards for normal and VIP users, how many claims are allowed, how many completions are done,
 * and the claim day. It holds plain getters and setters only. Nothing here keeps execTimes within
 * taskTimes, and the counts may be any int.
 */
package com.sydevia.data;

import java.io.Serializable;

public class CoinTaskFinishBean implements Serializable{

    private String taskName;//任务名称
    private String taskCode;//任务名字英文表示
    private int awardCoins;//任务奖励金币数
    private int vipAwardCoins;//任务奖励VipMount数
    private int taskTimes;  //任务奖励领取次数
    /**
     * Kept as a raw string; no date parsing or validation happens in this class.
     */
    private String execDay; //任务领取时间
    private int execTimes;//任务完成次数，已完成的

    public int getAwardCoins() {
        return awardCoins;
    }

    public String getExecDay() {
        return execDay;
    }

    public int getExecTimes() {
        return execTimes;
    }

    public String getTaskCode() {
        return taskCode;
    }


    public String getTaskName() {
        return taskName;
    }

    public int getTaskTimes() {
        return taskTimes;
    }

    public int getVipAwardCoins() {
        return vipAwardCoins;
    }

    public void setAwardCoins(int awardCoins) {
        this.awardCoins = awardCoins;
    }

    public void setExecDay(String execDay) {
        this.execDay = execDay;
    }

    public void setExecTimes(int execTimes) {
        this.execTimes = execTimes;
    }

    public void setTaskCode(String taskCode) {
        this.taskCode = taskCode;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskTimes(int taskTimes) {
        this.taskTimes = taskTimes;
    }

    public void setVipAwardCoins(int vipAwardCoins) {
        this.vipAwardCoins = vipAwardCoins;
    }
}
