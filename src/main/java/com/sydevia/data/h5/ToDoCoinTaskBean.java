package com.sydevia.data.h5;

/**
 * Coin task the web page asks the app to do; the type matches TaskEnum.type().
 */
public class ToDoCoinTaskBean {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
