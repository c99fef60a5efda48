/*
 * Describes one advert as a flat set of properties: id, version code and name, modify time, uuid,
 * target URL, type, use, app key, description, a show flag, two integer timings and float resource
 * dimensions. It also holds a list of static nested AdvertResourcePosBean entries, each with its
 * own id, resource URL, string image sizes and an action string. Getters return stored references,
 * so a caller that changes the list changes this bean. Nothing validates or derives values, and
 * unset fields keep Java defaults: null, 0 or false.
 */
package com.sydevia.data;

import java.util.List;

public class XMAdvertInfoBean {

    private int id;
    private String adVersionCode;
    private String adVersionName;
    /**
     * A long value, 0 when never set.
     */
    private long modifyTime;
    private String uuid;
    private String adTargetUrl;
    /**
     * Width and height are floats here, while the nested entries keep their image sizes as
     * strings.
     */
    private float advertResourceWidth;
    /**
     * Defaults to false when never set.
     */
    private boolean advertShow;
    private String advertType;
    /**
     * Both timing fields are plain ints; the code states no unit for them.
     */
    private int timeInterval;
    private int timeLong;
    private String adUse;
    private String appkey;
    private float advertResourceHeight;
    private String advertDesc;
    /**
     * Null until set; callers should check before iterating.
     */
    private List<AdvertResourcePosBean> advertResourcePos;

    public String getAdTargetUrl() {
        return adTargetUrl;
    }

    public String getAdUse() {
        return adUse;
    }

    public String getAdVersionCode() {
        return adVersionCode;
    }

    public String getAdVersionName() {
        return adVersionName;
    }

    public String getAdvertDesc() {
        return advertDesc;
    }

    public float getAdvertResourceHeight() {
        return advertResourceHeight;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<AdvertResourcePosBean> getAdvertResourcePos() {
        return advertResourcePos;
    }

    public float getAdvertResourceWidth() {
        return advertResourceWidth;
    }

    public String getAdvertType() {
        return advertType;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public int getTimeLong() {
        return timeLong;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style tools name the property advertShow.
     */
    public boolean isAdvertShow() {
        return advertShow;
    }

    public void setAdTargetUrl(String adTargetUrl) {
        this.adTargetUrl = adTargetUrl;
    }

    public void setAdUse(String adUse) {
        this.adUse = adUse;
    }

    public void setAdVersionCode(String adVersionCode) {
        this.adVersionCode = adVersionCode;
    }

    public void setAdVersionName(String adVersionName) {
        this.adVersionName = adVersionName;
    }

    public void setAdvertDesc(String advertDesc) {
        this.advertDesc = advertDesc;
    }

    public void setAdvertResourceHeight(float advertResourceHeight) {
        this.advertResourceHeight = advertResourceHeight;
    }

    public void setAdvertResourcePos(List<AdvertResourcePosBean> advertResourcePos) {
        this.advertResourcePos = advertResourcePos;
    }

    public void setAdvertResourceWidth(float advertResourceWidth) {
        this.advertResourceWidth = advertResourceWidth;
    }

    public void setAdvertShow(boolean advertShow) {
        this.advertShow = advertShow;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setTimeLong(int timeLong) {
        this.timeLong = timeLong;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Being static, an entry can be built without an enclosing XMAdvertInfoBean instance.
     */
    public static class AdvertResourcePosBean{

        private int id;
        private String resourceUrl;
        /**
         * Image height and width are strings, so numeric use needs parsing, unlike the outer float
         * dimensions.
         */
        private String imgHeight;
        private String imgWidth;
        /**
         * A plain string; this class does not interpret it.
         */
        private String toPerformAnActionAgreement;

        public int getId() {
            return id;
        }

        public String getImgHeight() {
            return imgHeight;
        }

        public String getImgWidth() {
            return imgWidth;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public String getToPerformAnActionAgreement() {
            return toPerformAnActionAgreement;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgHeight(String imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgWidth(String imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public void setToPerformAnActionAgreement(String toPerformAnActionAgreement) {
            this.toPerformAnActionAgreement = toPerformAnActionAgreement;
        }
    }
}
