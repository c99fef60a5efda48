// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.preset;

public class ConfigGetPreset {
    public int Id;

    public String PresetName;
}
