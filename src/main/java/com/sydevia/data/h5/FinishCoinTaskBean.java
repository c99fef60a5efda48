/*
 * Mutable holder pairing a task type code with a finish count, both ints that default to 0.
 */
package com.sydevia.data.h5;

/**
 * 完成任务返回的金币数
 */
public class FinishCoinTaskBean {

    private int finishCount;
    private int type;

    public FinishCoinTaskBean() {
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getType() {
        return type;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public void setType(int type) {
        this.type = type;
    }
    /**
     * The argument order is type first, then finishCount, the reverse of the field order.
     */
    public FinishCoinTaskBean(int type,int finishCount){
        this.type=type;
        this.finishCount=finishCount;
    }
}
