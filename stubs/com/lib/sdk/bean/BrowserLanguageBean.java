// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BrowserLanguageBean {
    @JSONField(name = "BrowserLanguageType")
    private int browserLanguageType;

    public int getBrowserLanguageType() {
        return browserLanguageType;
    }

    public void setBrowserLanguageType(int browserLanguageType) {
        this.browserLanguageType = browserLanguageType;
    }
}
