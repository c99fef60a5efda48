// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseStationMode {
    @JSONField(name = "BaseStaMode")
    private int baseStaMode;

    public int getBaseStaMode() {
        return baseStaMode;
    }

    public void setBaseStaMode(int baseStaMode) {
        this.baseStaMode = baseStaMode;
    }
}
