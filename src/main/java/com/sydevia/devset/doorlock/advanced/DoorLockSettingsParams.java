/*
 * Holds the settings the user chose on the door lock screen, in main recording, snapshot and push
 * groups; the presenter compares each field with the cached device values, adding one to quality
 * and snapQuality first.
 */
package com.sydevia.devset.doorlock.advanced;

public class DoorLockSettingsParams {
    public MainConfig mainConfig;
    public SnapConfig snapConfig;
    public PushConfig pushConfig;

    public static class MainConfig {
        public boolean enable;
        public int recordLatch;
        public int frameRate;
        public int quality;
    }

    public static class PushConfig {
        public int pushFlag;
        public int pushInterval;
        public boolean lowBatteryEnable;
        public int wifiType;
    }

    public static class SnapConfig {
        public boolean snapManual;
        public int captureType;
        public int snapQuality;
    }
}
