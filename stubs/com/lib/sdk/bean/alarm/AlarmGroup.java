// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmGroup {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    private List<AlarmInfo> infoList = new ArrayList<>();

    public List<AlarmInfo> getInfoList() {
        return infoList;
    }

    public int getCount() {
        return infoList.size();
    }
}
