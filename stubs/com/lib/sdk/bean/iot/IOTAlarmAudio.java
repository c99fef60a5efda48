// Stand-in bean of the device maker's SDK (com.lib): an alarm sound an IoT gateway can play.
package com.lib.sdk.bean.iot;

import android.os.Parcel;
import android.os.Parcelable;

public class IOTAlarmAudio implements Parcelable {
    private String id;
    private String text;
    private String url;
    private int value;

    public IOTAlarmAudio() {
    }

    protected IOTAlarmAudio(Parcel in) {
        id = in.readString();
        text = in.readString();
        url = in.readString();
        value = in.readInt();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IOTAlarmAudio> CREATOR = new Creator<IOTAlarmAudio>() {
        @Override
        public IOTAlarmAudio createFromParcel(Parcel in) {
            return new IOTAlarmAudio(in);
        }

        @Override
        public IOTAlarmAudio[] newArray(int size) {
            return new IOTAlarmAudio[size];
        }
    };
}
