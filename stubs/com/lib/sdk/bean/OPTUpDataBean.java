// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPTUpDataBean {
    @JSONField(name = "SpecificType")
    private String specificType;

    public String getSpecificType() {
        return specificType;
    }

    public void setSpecificType(String specificType) {
        this.specificType = specificType;
    }

    @JSONField(name = "UpLoadDataType")
    private int upLoadDataType;

    public int getUpLoadDataType() {
        return upLoadDataType;
    }

    public void setUpLoadDataType(int upLoadDataType) {
        this.upLoadDataType = upLoadDataType;
    }
}
