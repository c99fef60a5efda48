/*
 * Holds one list of strings read from a response; it stays null until set.
 */
package com.sydevia.data;

import java.util.List;

public class ResponseLoginCaps {

    private List<String> thd;

    public List<String> getThd() {
        return thd;
    }

    public void setThd(List<String> thd) {
        this.thd = thd;
    }
}
