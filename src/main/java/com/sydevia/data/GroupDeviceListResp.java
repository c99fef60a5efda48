/*
 * Models one device entry in a group device list: connection data, credentials and tokens, room
 * and user ids, and a list of property names. Most fields are public and also have getter/setter
 * pairs, so both routes change the same value. devType and the free-form propMap carry
 * serialize=false, so fastjson leaves them out when it writes this object. Extra properties go
 * through setPropValue and getPropValue instead, and getPropMapToObject returns a fastjson form of
 * them.
 */
package com.sydevia.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;

public class GroupDeviceListResp {
    public String adminToken;
    public String alc;
    public String connectType;
    public String connectUrl;
    public String css;
    public String cts;
    public String description;
    public String devPassWord;

    /**
     * getDevType and setDevType carry the same flag, so devType is kept out of fastjson output
     * through the accessors as well.
     */
    @JSONField(serialize = false)
    public int devType;

    public String devUserName;
    public String deviceName;
    public String deviceNo;
    public String devicePic;
    /**
     * Unlike its neighbours this field is private, so it can only be reached through
     * getDeviceTypeName and setDeviceTypeName.
     */
    private String deviceTypeName;

    public String dss;
    public String hintToneUrl;
    public boolean localTimer;
    public String mac;
    public int maxChannelNumber;
    public String p2p;
    public String parentPid;
    public String pid;
    public String pms;

    @JSONField(serialize = false)
    private HashMap<String, Object> propMap;
    public List<String> props;
    public String roomId;
    public String roomName;
    public String rps;
    /**
     * Read through isSharable() and written through setSharable().
     */
    public boolean isSharable;
    public String token;
    public String tps;
    public String uiUrl;
    public String userGroupId;
    public String userId;

    /**
     * Starts pid and parentPid at "0" so they are non-null before any data is set. Every other
     * reference field starts null, numbers start at 0 and flags start false.
     */
    public GroupDeviceListResp() {
        parentPid = "0";
        pid = "0";
    }

    public String getAdminToken() {
        return adminToken;
    }

    public String getAlc() {
        return alc;
    }

    public String getConnectType() {
        return connectType;
    }

    public String getConnectUrl() {
        return connectUrl;
    }

    public String getCss() {
        return css;
    }

    public String getCts() {
        return cts;
    }

    public String getDescription() {
        return description;
    }

    public String getDevPassWord() {
        return devPassWord;
    }

    /**
     * 获取设备类型
     *
     * @return :设备类型
     */
    @JSONField(serialize = false)
    public int getDevType() {
        return devType;
    }

    public String getDevUserName() {
        return devUserName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getDevicePic() {
        return devicePic;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public String getDss() {
        return dss;
    }

    public String getHintToneUrl() {
        return hintToneUrl;
    }

    public String getMac() {
        return mac;
    }

    public int getMaxChannelNumber() {
        return maxChannelNumber;
    }

    public String getP2p() {
        return p2p;
    }

    public String getParentPid() {
        return parentPid;
    }

    public String getPid() {
        return pid;
    }

    public String getPms() {
        return pms;
    }

    /**
     * Returns null when no property has ever been set. Otherwise JSON.toJSON turns the map into
     * fastjson's JSON object form; after setPropValue("a", 1) that form holds key "a" with value
     * 1.
     */
    public Object getPropMapToObject() {
        return propMap != null ? JSON.toJSON(propMap) : null;
    }

    /**
     * 获取属性
     * @param key :键名
     * @return :设备属性
     */
    public Object getPropValue(String key) {
        // Returns null in four cases the caller cannot tell apart: no map yet, a null key, an
        // absent key, or a key stored with a null value.
        return propMap != null && key != null && propMap.containsKey(key) ? propMap.get(key) : null;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<String> getProps() {
        return props;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRps() {
        return rps;
    }

    public String getToken() {
        return token;
    }

    public String getTps() {
        return tps;
    }

    public String getUiUrl() {
        return uiUrl;
    }

    public String getUserGroupId() {
        return userGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLocalTimer() {
        return localTimer;
    }

    public boolean isSharable() {
        return isSharable;
    }

    public void setAdminToken(String adminToken) {
        this.adminToken = adminToken;
    }

    public void setAlc(String alc) {
        this.alc = alc;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public void setCss(String css) {
        this.css = css;
    }

    public void setCts(String cts) {
        this.cts = cts;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevPassWord(String devPassWord) {
        this.devPassWord = devPassWord;
    }

    /**
     * 设置设备类型
     *
     * @param devType:
     */
    @JSONField(serialize = false)
    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setDevUserName(String devUserName) {
        this.devUserName = devUserName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDevicePic(String devicePic) {
        this.devicePic = devicePic;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public void setDss(String dss) {
        this.dss = dss;
    }

    public void setHintToneUrl(String hintToneUrl) {
        this.hintToneUrl = hintToneUrl;
    }

    public void setLocalTimer(boolean localTimer) {
        this.localTimer = localTimer;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMaxChannelNumber(int maxChannelNumber) {
        this.maxChannelNumber = maxChannelNumber;
    }

    public void setP2p(String p2p) {
        this.p2p = p2p;
    }

    public void setParentPid(String parentPid) {
        this.parentPid = parentPid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPms(String pms) {
        this.pms = pms;
    }

    /**
     * 设置属性
     * @param key : 键名
     * @param data : 属性值
     */
    public void setPropValue(String key, Object data) {
        // The map is created on first use, even when the key then turns out to be null.
        if (propMap == null) {
            propMap = new HashMap<String, Object>();
        }

        // A null key is dropped without error, an existing key is overwritten, and a null value is
        // stored as a real entry. For example, setPropValue("k", 1) then setPropValue("k", 2)
        // leaves getPropValue("k") returning 2.
        if (key != null) {
            propMap.put(key, data);
        }
    }

    public void setProps(List<String> props) {
        this.props = props;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRps(String rps) {
        this.rps = rps;
    }

    public void setSharable(boolean sharable) {
        isSharable = sharable;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTps(String tps) {
        this.tps = tps;
    }

    public void setUiUrl(String uiUrl) {
        this.uiUrl = uiUrl;
    }

    public void setUserGroupId(String userGroupId) {
        this.userGroupId = userGroupId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
