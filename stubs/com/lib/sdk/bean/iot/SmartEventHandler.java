// Stand-in bean of the device maker's SDK (com.lib): what an IoT scene does on one event.
package com.lib.sdk.bean.iot;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class SmartEventHandler implements Parcelable {
    @JSONField(name = "Enable")
    private boolean enable;

    @JSONField(name = "Events")
    private String events;

    @JSONField(name = "RecordMask")
    private String recordMask;

    @JSONField(name = "VoiceType")
    private int voiceType;

    public SmartEventHandler() {
    }

    protected SmartEventHandler(Parcel in) {
        enable = in.readByte() != 0;
        events = in.readString();
        recordMask = in.readString();
        voiceType = in.readInt();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    public String getRecordMask() {
        return recordMask;
    }

    public void setRecordMask(String recordMask) {
        this.recordMask = recordMask;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(events);
        dest.writeString(recordMask);
        dest.writeInt(voiceType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmartEventHandler> CREATOR = new Creator<SmartEventHandler>() {
        @Override
        public SmartEventHandler createFromParcel(Parcel in) {
            return new SmartEventHandler(in);
        }

        @Override
        public SmartEventHandler[] newArray(int size) {
            return new SmartEventHandler[size];
        }
    };
}
