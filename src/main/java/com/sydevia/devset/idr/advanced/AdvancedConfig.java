package com.sydevia.devset.idr.advanced;

/**
 * 高级设置数据模型类
 */
public class AdvancedConfig {
    // 录像设置
    public RecordConfig recordSettings;
    // 拍照设置
    public CaptureConfig captureSettings;
    // 电源设置
    public PowerConfig powerSettings;

    /**
     * 录像配置
     */
    public static class RecordConfig {
        /**
         * Spinner position index into the quality list, 0 for the lowest.
         */
        public int recordQuality; // 录像质量
        public int recordType; // 录像类型
        public boolean recordLocalSave; // 录像本地保存
        /**
         * Length in seconds: 5, 10 or 15.
         */
        public int pirRecordLength; // PIR录像时长
    }

    /**
     * 拍照配置
     */
    public static class CaptureConfig {
        public int captureQuality; // 拍照质量
        public boolean captureLocalSave; // 拍照本地保存
        public int capturePriority; // 拍照优先级
    }

    /**
     * 电源配置
     */
    public static class PowerConfig {
        public int wifiWake; // WiFi唤醒
        public int externalPower; // 外接电源
        public boolean lowBatteryPush; // 低电量推送
        /**
         * Interval in seconds: 10, 30 or 120.
         */
        public int pushInterval; // 推送间隔
        /**
         * Minutes before shutdown; 0 means never.
         */
        public int forceShutDown; // 强制关机模式
        public boolean breathLamp; // 呼吸灯
        /**
         * True when the device switch was read as enabled; the screen shows it inverted.
         */
        public boolean chargingSleep; //充电休眠开关
    }
}
