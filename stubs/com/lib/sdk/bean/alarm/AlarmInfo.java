// Stand-in bean of the device maker's SDK (com.lib): one alarm message from the alarm server or a push.
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;

import java.io.Serializable;

/**
 * An alarm record reads {"ID": id, "AlarmInfo": {"Channel", "Event", "StartTime", "Status",
 * "DevMac", "ExtInfo", "PicInfo", "VideoInfo", "LinkCenterExt", "Msg", "PushMsg"}, "ExtUserData"}.
 */
public class AlarmInfo implements Serializable {
    private String originJson;
    private String id;
    private String sn;
    private int channel;
    private String event;
    private String eventEx;
    private String startTime;
    private String extInfo;
    private String extUserData;
    private String pic;
    private String msg;
    private String pushMsg;
    private boolean havePic;
    private boolean videoInfo;
    private LinkCenterExt linkCenterExt;
    private int downloadState;
    private int downloadProgress;
    private long downloadCompleteTime;

    /** Reads one alarm record; false when json is not such a record. */
    public boolean onParse(String json) {
        JSONObject root;
        try {
            root = JSON.parseObject(json);
        } catch (RuntimeException e) {
            return false;
        }
        if (root == null) {
            return false;
        }
        JSONObject info = root.containsKey("AlarmInfo") ? root.getJSONObject("AlarmInfo") : root;
        if (info == null) {
            return false;
        }
        originJson = json;
        id = root.getString("ID");
        sn = info.getString("DevMac");
        channel = info.getIntValue("Channel");
        event = info.getString("Event");
        startTime = info.getString("StartTime");
        Object ext = info.get("ExtInfo");
        extInfo = ext == null ? null : ext instanceof String ? (String) ext : JSON.toJSONString(ext);
        extUserData = root.getString("ExtUserData");
        havePic = info.containsKey("PicInfo") || root.containsKey("PicInfo");
        pic = info.containsKey("PicInfo") ? info.getString("PicInfo") : root.getString("PicInfo");
        videoInfo = info.containsKey("VideoInfo");
        msg = info.getString("Msg");
        pushMsg = info.getString("PushMsg");
        JSONObject link = info.getJSONObject("LinkCenterExt");
        linkCenterExt = link == null ? null : link.toJavaObject(LinkCenterExt.class);
        return true;
    }

    public String getOriginJson() {
        return originJson;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getChannel() {
        return channel;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setEventEx(String eventEx) {
        this.eventEx = eventEx;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getExtUserData() {
        return extUserData;
    }

    public String getPic() {
        return pic;
    }

    public String getMsg() {
        return msg;
    }

    public String getPushMsg() {
        return pushMsg;
    }

    public boolean isHavePic() {
        return havePic;
    }

    public boolean isVideoInfo() {
        return videoInfo;
    }

    public LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public long getDownloadCompleteTime() {
        return downloadCompleteTime;
    }

    public void setDownloadCompleteTime(long downloadCompleteTime) {
        this.downloadCompleteTime = downloadCompleteTime;
    }

    /** What a linked door lock or sensor added to the alarm. */
    public static class LinkCenterExt implements Serializable {
        private String MsgType;
        private String Msg;
        private String SubSn;
        private DoorLockOpenCountBean DlOpenCount;

        public String getMsgType() {
            return MsgType;
        }

        public void setMsgType(String msgType) {
            MsgType = msgType;
        }

        public String getMsg() {
            return Msg;
        }

        public void setMsg(String msg) {
            Msg = msg;
        }

        public String getSubSn() {
            return SubSn;
        }

        public void setSubSn(String subSn) {
            SubSn = subSn;
        }

        public DoorLockOpenCountBean getDlOpenCountBean() {
            return DlOpenCount;
        }

        @JSONField(name = "DlOpenCount")
        public void setDlOpenCountBean(DoorLockOpenCountBean dlOpenCount) {
            DlOpenCount = dlOpenCount;
        }
    }
}
