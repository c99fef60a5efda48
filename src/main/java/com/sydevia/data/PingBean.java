/*
 * Pairs a name and an integer return code with a nested PingInnerBean that holds the measurements;
 * it has only plain getters and setters.
 */
package com.sydevia.data;

/**
 * ping bean
 */
public class PingBean {
    private String Name;
    private PingInnerBean Ping;
    private int Ret;

    public String getName() {
        return Name;
    }

    public PingInnerBean getPing() {
        return Ping;
    }

    public int getRet() {
        return Ret;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPing(PingInnerBean ping) {
        Ping = ping;
    }

    public void setRet(int ret) {
        Ret = ret;
    }
}
