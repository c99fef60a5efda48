// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

public class OPPTZControlBean {
    public String Command;

    public Parameter Parameter = new Parameter();

    public static class Parameter {
        public int Channel;

        public int Preset;

        public String PresetName;
    }
}
