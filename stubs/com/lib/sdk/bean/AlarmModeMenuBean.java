// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class AlarmModeMenuBean {
    public int icon;

    public String title;

    public String content;


    public AlarmModeMenuBean(int icon, String title, String content) {
        this.icon = icon;
        this.title = title;
        this.content = content;
    }
}
