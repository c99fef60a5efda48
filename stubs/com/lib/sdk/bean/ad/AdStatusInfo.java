// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.ad;

public class AdStatusInfo {
    private long vvt;

    public long getVvt() {
        return vvt;
    }

    public void setVvt(long vvt) {
        this.vvt = vvt;
    }
}
