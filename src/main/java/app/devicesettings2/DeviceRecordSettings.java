/*
 * Reads and writes one device's recording setup through the device SDK and turns the replies into
 * simple state codes for a StateListener. requestConfigs asks for either NetWork.SetEnableVideo or
 * Record plus Detect.MotionDetect, depending on isConfigDevice, and always StorageInfo.
 * OnFunSDKResult parses each reply into the matching field. getRecordState and getStorageState
 * derive codes from those fields, so they reflect only replies that have already arrived.
 * setRecordMode writes a mode back through whichever of recordParams or videoEnable is loaded.
 * setDeviceId must come before requestConfigs, and requestConfigs before the getters or
 * setRecordMode.
 */
package app.devicesettings2;

import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkSetEnableVideo;
import com.lib.sdk.bean.RecordParamBean;
import com.lib.sdk.bean.StorageInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;

import java.util.List;

import app.store.PrefsStore;
import bytes.ByteUtils;
import ui.listener.StateListener;

public class DeviceRecordSettings implements IFunSDKResult {
    public int sdkId;
    public StateListener callback;
    public String deviceId;
    /**
     * Record config list from the last successful read; only its first entry is ever read or
     * edited.
     */
    public List<RecordParamBean> recordParams;
    /**
     * Set only from a NetWork.SetEnableVideo reply, which requestConfigs requests only when
     * isConfigDevice is true.
     */
    public NetWorkSetEnableVideo videoEnable;
    public AlarmInfoBean motionAlarm;
    /**
     * Storage entries from the last StorageInfo reply; getStorageState looks only at the first
     * one.
     */
    public List<StorageInfoBean> storageInfos;

    public DeviceRecordSettings(StateListener callback) {
        this.callback = callback;
        registerSdkId();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        Log.d("recordParamBeans",
                "OnFunSDKResult: " + message.toString());
        switch (message.what) {
            case 5128:
                if (StringUtils.contrast(msgContent.str,
                        "Record")) {
                    if (message.arg1 >= 0) {
                        HandleConfigData<List<RecordParamBean>> data = new HandleConfigData<List<RecordParamBean>>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                RecordParamBean.class)) {
                            recordParams = data.getObj();
                        }
                    } else if (message.arg1 < 0 && msgContent.seq == 0) {
                        // A failed read whose seq is 0 is asked for again, passing 1 as the final
                        // argument instead of the 0 that requestConfigs uses.
                        FunSDK.DevGetConfigByJson(sdkId, deviceId,
                                "Record", 1024, -1, 8000, 1);
                    }
                } else if (StringUtils.contrast(msgContent.str,
                        "StorageInfo")) {
                    if (message.arg1 >= 0) {
                        HandleConfigData<List<StorageInfoBean>> data = new HandleConfigData<List<StorageInfoBean>>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                StorageInfoBean.class)) {
                            // Only a successful parse that yields a non-null list reports (true,
                            // 0) and returns early. Every other path, including a failed read that
                            // was just re-requested, falls through to report (false, arg1).
                            storageInfos = data.getObj();
                            if (storageInfos != null) {
                                callback.onToggleChanged(true, 0);
                                return 0;
                            }
                        }
                    } else if (message.arg1 < 0 && msgContent.seq == 0) {
                        FunSDK.DevGetConfigByJson(sdkId, deviceId,
                                "StorageInfo", 1024, -1, 8000, 1);
                    }
                    callback.onToggleChanged(false, message.arg1);
                } else if (StringUtils.contrast(msgContent.str,
                        "NetWork.SetEnableVideo")) {
                    // NetWork.SetEnableVideo has no re-request and no listener call; a failed read
                    // just leaves videoEnable as it was.
                    if (message.arg1 >= 0) {
                        HandleConfigData<NetWorkSetEnableVideo> data = new HandleConfigData<NetWorkSetEnableVideo>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                NetWorkSetEnableVideo.class)) {
                            videoEnable = data.getObj();
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str,
                        "Detect.MotionDetect")) {
                    if (message.arg1 >= 0) {
                        HandleConfigData<AlarmInfoBean> data = new HandleConfigData<AlarmInfoBean>();
                        if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData),
                                AlarmInfoBean.class)) {
                            motionAlarm = data.getObj();
                        }
                    } else if (message.arg1 < 0 && msgContent.seq == 0) {
                        FunSDK.DevGetConfigByJson(sdkId, deviceId,
                                "Detect.MotionDetect", 1024, 0, 8000,
                                1);
                    }
                }
                break;
            // Only Record and NetWork.SetEnableVideo results under 5129 reach onLevelChanged.
            // Results for any other name, Detect.MotionDetect included, are dropped.
            case 5129:
                if (StringUtils.contrast(msgContent.str,
                        "Record")
                        || StringUtils.contrast(msgContent.str,
                        "NetWork.SetEnableVideo")) {
                    callback.onLevelChanged(
                            message.arg1 < 0 ? false : true, message.arg1);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns 0, 1 or 2 from the loaded data. With recordParams, ConfigRecord gives 0 when the
     * first day's first mask parses to 7 and 1 otherwise, ManualRecord gives 0, and a null first
     * entry or any other mode gives 2. Without recordParams, it returns 1 if videoEnable is loaded
     * and enabled, else 2. setRecordMode writes mask 7 for mode 0 and 6 for the other modes,
     * matching these 0 and 1 codes.
     */
    public int getRecordState() {
        if (recordParams != null && !recordParams.isEmpty()) {
            RecordParamBean record = recordParams.get(0);
            if (record == null) {
                return 2;
            } else {
                if (StringUtils.contrast(record.RecordMode, "ConfigRecord")) {
                    return ByteUtils.parseInt(record.Mask[0][0]) == 7 ? 0 : 1;
                } else if (StringUtils.contrast(record.RecordMode,
                        "ManualRecord")) {
                    return 0;
                }
            }
            return 2;
        } else {
            if (videoEnable != null && videoEnable.Enable) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Record and Detect.MotionDetect are requested only for devices that isConfigDevice rejects.
     * For config devices, recordParams and motionAlarm therefore stay null, and setRecordMode
     * falls back to videoEnable.
     */
    public void requestConfigs() {
        if (deviceId != null) {
            if (isConfigDevice()) {
                FunSDK.DevGetConfigByJson(sdkId, deviceId,
                        "NetWork.SetEnableVideo", 1024, -1, 8000, 0);
            } else {
                FunSDK.DevGetConfigByJson(sdkId, deviceId,
                        "Record", 1024, -1, 8000, 0);
                FunSDK.DevGetConfigByJson(sdkId, deviceId,
                        "Detect.MotionDetect", 1024, 0, 8000, 0);
            }
            FunSDK.DevGetConfigByJson(sdkId, deviceId,
                    "StorageInfo", 1024, -1, 8000, 0);
        }
    }

    /**
     * Returns 2 if any counted partition has a non-zero Status, and 1 if none does and their
     * TotalSpace values sum to 0. It returns 0 when there is no data, the first entry is null, or
     * the sum is non-zero. Partitions are counted up to the smaller of PartNumber and the list
     * size, and null partitions are skipped; for example, PartNumber 2 with both partitions at
     * Status 0 and TotalSpace parsing to 0 gives 1.
     */
    public int getStorageState() {
        if (storageInfos != null && !storageInfos.isEmpty()) {
            StorageInfoBean infoBean = storageInfos.get(0);
            if (infoBean == null) {
                return 0;
            } else {
                int total = 0;
                for (int index = 0; index < infoBean.PartNumber
                        && index < infoBean.Partition.size(); index++) {
                    StorageInfoBean.Partition partition = infoBean.Partition
                            .get(index);
                    if (partition != null) {
                        if (partition.Status != 0) {
                            return 2;
                        }
                        total += ByteUtils.parseLong(partition.TotalSpace);
                    }
                }
                if (total == 0) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public final void registerSdkId() {
        sdkId = FunSDK.GetId(sdkId, this);
    }

    /**
     * Looks up the device type for deviceId and checks it with PrefsStore.isSupportedCode;
     * requestConfigs uses the answer to choose which configs to read.
     */
    public boolean isConfigDevice() {
        return PrefsStore.isSupportedCode(DataCenter.getInstance()
                .getDeviceType(deviceId));
    }

    /**
     * Does nothing until a Detect.MotionDetect reply has filled motionAlarm; otherwise it turns on
     * the alarm's record flag and sends the whole config back.
     */
    @SuppressWarnings("unchecked")
    public final void saveMotionAlarm() {
        if (motionAlarm != null) {
            motionAlarm.EventHandler.RecordEnable = true;
            String sendData = HandleConfigData.getSendData(
                    HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08", motionAlarm);
            FunSDK.DevSetConfigByJson(sdkId, deviceId,
                    "Detect.MotionDetect", sendData, 0, 8000, 0);
        }
    }

    /**
     * @param mode 录像模式，2 无录像
     */
    @SuppressWarnings("unchecked")
    public void setRecordMode(int mode) {
        // With no record list, a loaded videoEnable takes the mode instead: mode 1 enables it, and
        // any other mode disables it. If neither is available, the listener gets (false, 0) and
        // nothing is sent.
        if (deviceId == null
                || recordParams == null || recordParams.isEmpty()) {
            if (deviceId != null && videoEnable != null) {
                videoEnable.Enable = mode == 1 ? true : false;
                String sendData = HandleConfigData.getSendData(
                        "NetWork.SetEnableVideo", "0x08", videoEnable);
                FunSDK.DevSetConfigByJson(sdkId, deviceId, "NetWork.SetEnableVideo",
                        sendData, -1, 8000, 0);
                return;
            }
            callback.onLevelChanged(false, 0);
            return;
        }

        RecordParamBean record = recordParams.get(0);
        if (record == null) {
            callback.onLevelChanged(false, 0);
            return;
        }

        // Any mode other than 2 switches to ConfigRecord and sets the first slot of all seven days
        // to cover the full day, using mask 7 for mode 0 and 6 otherwise. It also turns on motion
        // recording through saveMotionAlarm before the Record write.
        if (mode != 2) {
            record.RecordMode = "ConfigRecord";
            for (int day = 0; day < 7; day++) {
                record.Mask[day][0] = ByteUtils.formatInt(mode == 0 ?
                        7 : 6);
                record.TimeSection[day][0] = "1 00:00:00-24:00:00";
            }
            saveMotionAlarm();

        } else {
            // Mode 2 leaves the masks and time sections as they were and marks recording closed,
            // so getRecordState then returns 2.
            record.RecordMode = "ClosedRecord";
        }

        // The whole list is sent, although only its first entry was edited.
        String sendData = HandleConfigData.getSendData(
                "Record", "0x08", recordParams);
        FunSDK.DevSetConfigByJson(sdkId, deviceId,
                "Record", sendData, -1, 8000, 0);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
