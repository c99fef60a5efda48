// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FishLensParam {
    @JSONField(name = "PCMac")
    private String pCMac;

    public String getPCMac() {
        return pCMac;
    }

    public void setPCMac(String pCMac) {
        this.pCMac = pCMac;
    }
}
