// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.preset;

import java.io.Serializable;

public class PresetBean implements Serializable {
    public int presetId;

    public String name;

    public String imgPath;

    public String linkedSensor;
}
