/*
 * Gson model for an alarm message. The top level holds an ID, a picture-size string and an
 * AlarmInfo object, which nests ExtInfo, PicInfo and VideoInfo. Field names are capitalised to
 * match the JSON keys, because Gson maps keys to field names by default. The two static helpers
 * parse a raw JSON string into this tree and return one piece of it. They catch every parse or
 * null failure and return a fallback value instead of throwing.
 */
package com.sydevia.data;

import com.google.gson.Gson;

public class AlarmInfoParseObj {

    /**
     * Body of one alarm. Any field whose JSON key is absent stays null, or 0 for numbers, after
     * parsing.
     */
    public static class AlarmInfo {
        private String Channel;
        private String DevMac;
        private String DevName;
        private String Event;
        private ExtInfo ExtInfo;
        private PicInfo PicInfo;
        private String StartTime;
        private String Status;
        private VideoInfo VideoInfo;

        public String getChannel() {
            return Channel;
        }

        public String getDevMac() {
            return DevMac;
        }

        public String getDevName() {
            return DevName;
        }

        public String getEvent() {
            return Event;
        }

        public com.sydevia.data.AlarmInfoParseObj.ExtInfo getExtInfo() {
            return ExtInfo;
        }

        public com.sydevia.data.AlarmInfoParseObj.PicInfo getPicInfo() {
            return PicInfo;
        }

        public String getStartTime() {
            return StartTime;
        }

        public String getStatus() {
            return Status;
        }

        public com.sydevia.data.AlarmInfoParseObj.VideoInfo getVideoInfo() {
            return VideoInfo;
        }

        public void setChannel(String channel) {
            Channel = channel;
        }

        public void setDevMac(String devMac) {
            DevMac = devMac;
        }

        public void setDevName(String devName) {
            DevName = devName;
        }

        public void setEvent(String event) {
            Event = event;
        }

        public void setExtInfo(com.sydevia.data.AlarmInfoParseObj.ExtInfo extInfo) {
            ExtInfo = extInfo;
        }

        public void setPicInfo(com.sydevia.data.AlarmInfoParseObj.PicInfo picInfo) {
            PicInfo = picInfo;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public void setVideoInfo(com.sydevia.data.AlarmInfoParseObj.VideoInfo videoInfo) {
            VideoInfo = videoInfo;
        }

    }

    public static class ExtInfo {
        private String MsgType;

        public String getMsgType() {
            return MsgType;
        }

        public void setMsgType(String msgType) {
            MsgType = msgType;
        }
    }

    /**
     * Describes the stored alarm picture by object name, size and storage bucket. ObjSize is 0
     * when the key is missing.
     */
    public static class PicInfo {
        private String ObjName;
        private long ObjSize;
        private String StorageBucket;

        public String getObjName() {
            return ObjName;
        }

        public long getObjSize() {
            return ObjSize;
        }

        public String getStorageBucket() {
            return StorageBucket;
        }

        public void setObjName(String objName) {
            ObjName = objName;
        }

        public void setObjSize(long objSize) {
            ObjSize = objSize;
        }

        public void setStorageBucket(String storageBucket) {
            StorageBucket = storageBucket;
        }
    }

    public static class VideoInfo {
        private long VideoLength;   // 视频时长

        public long getVideoLength() {
            return VideoLength;
        }

        public void setVideoLength(long videoLength) {
            VideoLength = videoLength;
        }
    }

    /**
     * The field is named like its type so that the JSON key "AlarmInfo" maps onto it.
     */
    private com.sydevia.data.AlarmInfoParseObj.AlarmInfo AlarmInfo;
    private long ID;
    private String picSize;

    public com.sydevia.data.AlarmInfoParseObj.AlarmInfo getAlarmInfo() {
        return AlarmInfo;
    }

    public long getID() {
        return ID;
    }

    public String getPicSize() {
        return picSize;
    }

    public void setAlarmInfo(com.sydevia.data.AlarmInfoParseObj.AlarmInfo alarmInfo) {
        this.AlarmInfo = alarmInfo;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public void setPicSize(String picSize) {
        this.picSize = picSize;
    }

    /**
     * Returns DevMac from the nested AlarmInfo. Malformed JSON, null or empty input, or a missing
     * AlarmInfo all end in a caught exception and "". Gson returns null for empty input, which
     * causes a NullPointerException. An AlarmInfo without a DevMac key returns null, not "".
     */
    public static String getDevIdByAlarm(String jsonData) {
        try {
            AlarmInfoParseObj obj = new Gson().fromJson(jsonData, AlarmInfoParseObj.class);
            return obj.getAlarmInfo().getDevMac();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Re-serialises only the ExtInfo part. For example, {"AlarmInfo":{"ExtInfo":{"MsgType":"x"}}}
     * gives {"MsgType":"x"}. Parse failure or a missing AlarmInfo returns null. If only ExtInfo is
     * absent, Gson's toJson(null) yields the four-character string "null".
     */
    public static String getAlarmMsgByOriginJson(String jsonData) {
        try {
            AlarmInfoParseObj obj = new Gson().fromJson(jsonData, AlarmInfoParseObj.class);
            return new Gson().toJson(obj.getAlarmInfo().getExtInfo());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
