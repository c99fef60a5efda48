package com.sydevia.data;

/**
 * Envelope of the capability server's replies: a return code (200 for success) and the state.
 */
public class BaseCapsBean<T> {
    private int ret;
    private T stat;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public T getStat() {
        return stat;
    }

    public void setStat(T stat) {
        this.stat = stat;
    }
}
