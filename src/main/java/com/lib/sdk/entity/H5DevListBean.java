/*
 * Nested data model of the user's devices: top-level app and user details hold a list of DevBean,
 * and each DevBean holds a list of ChnBean for its channels. The classes hold values only and do
 * no validation or copying, so lists are shared by reference and unset fields stay null, or 0 for
 * the ints.
 */
package com.lib.sdk.entity;

import java.util.List;

public class H5DevListBean {
    private String appName;
    private String appVersion;
    private String contact;
    private List<DevBean> devList;
    private String packageName;
    private String sysOSType;
    private String userId;

    /**
     * One channel of a device, given as an int ID and an int state; the meaning of the state codes
     * is not set here.
     */
    public static class ChnBean {
        private int chnId;
        private int chnState;

        /**
         * The only constructor, so every ChnBean is created with both values given; the setters
         * can change them later.
         */
        public ChnBean(int chnId, int chnState) {
            this.chnId = chnId;
            this.chnState = chnState;
        }

        public int getChnId() {
            return this.chnId;
        }

        public int getChnState() {
            return this.chnState;
        }

        public void setChnId(int chnId) {
            this.chnId = chnId;
        }

        public void setChnState(int chnState) {
            this.chnState = chnState;
        }
    }

    /**
     * One device with its channel list and int state and type codes; it has no constructor of its
     * own, so its lists and strings start as null.
     */
    public static class DevBean {
        private List<ChnBean> chnList;
        private String devId;
        private String devName;
        private int devState;
        private int devType;
        private String oemId;

        /**
         * Returns the stored list itself, so callers that change it change this bean too. The
         * result is null when no list has been set.
         */
        public List<ChnBean> getChnList() {
            return this.chnList;
        }

        public String getDevId() {
            return this.devId;
        }

        public String getDevName() {
            return this.devName;
        }

        public int getDevState() {
            return this.devState;
        }

        public int getDevType() {
            return this.devType;
        }

        public String getOemId() {
            return this.oemId;
        }

        /**
         * Keeps the caller's list reference rather than copying it.
         */
        public void setChnList(List<ChnBean> chnList) {
            this.chnList = chnList;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public void setDevState(int devState) {
            this.devState = devState;
        }

        public void setDevType(int devType) {
            this.devType = devType;
        }

        public void setOemId(String oemId) {
            this.oemId = oemId;
        }
    }

    public String getAppName() {
        return this.appName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getContact() {
        return this.contact;
    }

    /**
     * Returns the live list reference, or null if setDevList was never called.
     */
    public List<DevBean> getDevList() {
        return this.devList;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSysOSType() {
        return this.sysOSType;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Stores the reference as given; an empty list and null are both accepted.
     */
    public void setDevList(List<DevBean> devList) {
        this.devList = devList;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSysOSType(String sysOSType) {
        this.sysOSType = sysOSType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
