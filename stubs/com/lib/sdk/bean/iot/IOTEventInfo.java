// Stand-in bean of the device maker's SDK (com.lib): an event an IoT sensor reports, with its alarm sounds.
package com.lib.sdk.bean.iot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class IOTEventInfo implements Parcelable {
    private String id;
    private String code;
    private String name;
    private ArrayList<IOTAlarmAudio> audioList = new ArrayList<>();

    public IOTEventInfo() {
    }

    protected IOTEventInfo(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        audioList = in.createTypedArrayList(IOTAlarmAudio.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<IOTAlarmAudio> getAudioList() {
        return audioList;
    }

    public void setAudioList(ArrayList<IOTAlarmAudio> audioList) {
        this.audioList = audioList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeTypedList(audioList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IOTEventInfo> CREATOR = new Creator<IOTEventInfo>() {
        @Override
        public IOTEventInfo createFromParcel(Parcel in) {
            return new IOTEventInfo(in);
        }

        @Override
        public IOTEventInfo[] newArray(int size) {
            return new IOTEventInfo[size];
        }
    };
}
