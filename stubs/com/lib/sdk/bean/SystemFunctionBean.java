// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import com.lib.sdk.bean.HandleConfigData;

public class SystemFunctionBean {
    public AlarmFunction AlarmFunction = new AlarmFunction();

    public EncodeFunction EncodeFunction = new EncodeFunction();

    public NetServerFunction NetServerFunction = new NetServerFunction();

    public OtherFunction OtherFunction = new OtherFunction();


    /** The name under which a channel's SystemFunction is asked for past the device (bypass). */
    public static String getByPassJsonName(int channel) {
        return "bypass@" + HandleConfigData.getFullName("SystemFunction", channel);
    }

    public static class AlarmFunction {
        public boolean ConsumerRemote;

        public boolean IntellAlertAlarm;

        public boolean ManuIntellAlertAlarm;

        public boolean PEAInHumanPed;

        public boolean SensorAlarmCenter;
    }

    public static class EncodeFunction {
        public boolean MultiChannel;
    }

    public static class NetServerFunction {
        public boolean Net4GSignalLevel;
    }

    public static class OtherFunction {
        public boolean KeyWordDetect;

        public boolean LP4GSupportDoubleLightSwitch;

        public boolean MultiLensThreeSensor;

        public boolean MultiLensTwoSensor;

        public boolean Support433Ring;

        public boolean SupportAPPCtrlWifiNVRPairIPC;

        public boolean SupportAPPDeleteDigitalChannel;

        public boolean SupportAlarmRemoteCall;

        public boolean SupportAppBindFlag;

        public boolean SupportBleButtonManager;

        public boolean SupportCameraWhiteLight;

        public boolean SupportCapturePriority;

        public boolean SupportChargeNoShutdown;

        public boolean SupportConsSensorAlarmLink;

        public boolean SupportCorridorMode;

        public boolean SupportDNChangeByImage;

        public boolean SupportDetectTrack;

        public boolean SupportDevRingControl;

        public boolean SupportDoorLock;

        public boolean SupportDoubleLightBoxCamera;

        public boolean SupportForceDismantleSwitch;

        public boolean SupportForceShutDownControl;

        public boolean SupportGetMcuVersion;

        public boolean SupportGunBallTwoSensorPtzLocate;

        public boolean SupportHidePirCheckTime;

        public boolean SupportIntervalWakeUp;

        public boolean SupportKeySwitchManager;

        public boolean SupportLPWorkModeSwitch;

        public boolean SupportLPWorkModeSwitchV2;

        public boolean SupportLowLuxMode;

        public boolean SupportNoDisturbing;

        public boolean SupportNotifyLight;

        public boolean SupportOneKeyMaskVideo;

        public boolean SupportPIRMicrowaveAlarm;

        public boolean SupportPirAlarm;

        public boolean SupportPirSensitive;

        public boolean SupportPirTimeSection;

        public boolean SupportPushLowBatteryMsg;

        public boolean SupportReserveWakeUp;

        public boolean SupportScaleThreeLens;

        public boolean SupportScaleTwoLens;

        public boolean SupportSetPTZPresetAttribute;

        public boolean SupportSetSnapFormat;

        public boolean SupportSetVolume;

        public boolean SupportStatusLed;

        public boolean SupportTimingSleep;

        public boolean SupportWifiSmartWakeup;

        public boolean SupprotBaseStationModeChange;
    }
}
