/*
 * Public-field record of app name, app version, contact, package name, user ID and a device list;
 * nothing here fills or checks the values.
 */
package com.lib.sdk.entity;

import java.util.List;

public class FeedBackDataBean {
    public String appName;
    public String appversion;
    public String contact;
    public List<DevBean> devList;
    public String packageName;
    public String userId;

    /**
     * One device in devList, with IDs, a name, an int type and QR-code strings, all public and
     * unchecked.
     */
    public static class DevBean {
        public String devId;
        public String devName;
        public int devType;
        public String oemId;
        public String pid;
        public String qrCodeOem;
        public String qrcodeInfo;
    }
}
