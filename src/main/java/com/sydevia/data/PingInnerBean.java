/*
 * Holds the results of one ping as plain properties: four integer counters, a boolean result and a
 * URL string. It has no logic beyond getters and setters.
 */
package com.sydevia.data;

public class PingInnerBean {

    private int Avdelay;
    private int Lost;
    private int Num;
    private boolean Result;
    private int Timeout;
    private String URL;

    public int getAvdelay() {
        return Avdelay;
    }

    public int getLost() {
        return Lost;
    }

    public int getNum() {
        return Num;
    }

    public int getTimeout() {
        return Timeout;
    }

    public String getURL() {
        return URL;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style tools see the property as result rather
     * than getResult.
     */
    public boolean isResult() {
        return Result;
    }

    public void setAvdelay(int avdelay) {
        Avdelay = avdelay;
    }

    public void setLost(int lost) {
        Lost = lost;
    }

    public void setNum(int num) {
        Num = num;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    public void setTimeout(int timeout) {
        Timeout = timeout;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
