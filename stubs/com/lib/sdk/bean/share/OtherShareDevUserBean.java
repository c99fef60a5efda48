// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.Map;

public class OtherShareDevUserBean {
    private String shareId;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    private String devId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    private String devName;

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    private Object devType;

    public Object getDevType() {
        return devType;
    }

    public void setDevType(Object devType) {
        this.devType = devType;
    }

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String devPermissions;

    public String getDevPermissions() {
        return devPermissions;
    }

    public void setDevPermissions(String devPermissions) {
        this.devPermissions = devPermissions;
    }

    private String username;

    /** The user name to log in to the shared device with. */
    @JSONField(name = "username")
    public String getLoginName() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private Integer shareState;

    public Integer getShareState() {
        return shareState;
    }

    public void setShareState(Integer shareState) {
        this.shareState = shareState;
    }

    private Map<String, String> deviceToken;

    public void setDeviceToken(Map<String, String> deviceToken) {
        this.deviceToken = deviceToken;
    }

    /** The device token the sharer left under key (such as "AdminToken"), or null. */
    public String getDeviceToken(String key) {
        return deviceToken == null ? null : deviceToken.get(key);
    }
}
