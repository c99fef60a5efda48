/*
 * Holds one device's alarm-push registration as a mutable record: its serial, push token, push
 * type, time, and flags for linked, deleted and failed unlink, plus free-form extra text. Every
 * field is read and written through paired getters and setters with no checks, and getDevId
 * returns the same serial as getSN.
 */
package com.xm.device.idr.entity;

/**
 * Alarm push link of a device: token, whether linked, push type, time, and delete/unlink state.
 */
public class AlarmPushLinkInfo {
    /**
     * Neither constructor sets id, so it stays null until setId is called.
     */
    private Long id;
    private String SN;
    private String tokenId;
    private boolean isOtherPush;
    private int pushType;
    private long times;
    private boolean isLink;
    /**
     * The six-argument constructor does not take isDelete, isUnLinkFailed or extInfo, so they
     * start as false, false and null.
     */
    private boolean isDelete;
    private boolean isUnLinkFailed;
    private String extInfo;

    /**
     * isOtherPush is true for any push type other than 1; isLink tells whether the device is
     * linked for pushes.
     */
    public AlarmPushLinkInfo(String SN, String tokenId, boolean isOtherPush, int pushType, long times, boolean isLink) {
        this.SN = SN;
        this.tokenId = tokenId;
        this.isOtherPush = isOtherPush;
        this.pushType = pushType;
        this.times = times;
        this.isLink = isLink;
    }

    public AlarmPushLinkInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Boolean getters use the get prefix rather than is, so the property names keep the is of the
     * field names (isOtherPush, isLink and so on).
     */
    public boolean getIsOtherPush() {
        return isOtherPush;
    }

    public void setIsOtherPush(boolean isOtherPush) {
        this.isOtherPush = isOtherPush;
    }

    public boolean getIsLink() {
        return isLink;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = isLink;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getIsUnLinkFailed() {
        return isUnLinkFailed;
    }

    public void setIsUnLinkFailed(boolean isUnLinkFailed) {
        this.isUnLinkFailed = isUnLinkFailed;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * This is an alias of getSN that reads the same field, so setSN also changes what this
     * returns.
     */
    public String getDevId() {
        return SN;
    }
}
