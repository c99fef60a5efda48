/*
 * Sets the clock of each device in the data center's device list to the phone's current local time
 * through the SDK's OPTimeSetting config. syncAlarmTime creates one shared presenter the first
 * time it is called. Its SDK id is taken once, in the constructor. It then sends one request per
 * device, and OnFunSDKResult ignores the replies.
 */
package app.util;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import bytes.ByteUtils;

/**
 * After login, sets the clock of every device of the account to the phone's local time, so the
 * times of their alarm messages match the phone's.
 */
public class AlarmTimePresenter implements IFunSDKResult {
    public int userId;

    private static AlarmTimePresenter sInstance;

    public AlarmTimePresenter() {
        userId = FunSDK.GetId(0, this);
    }

    public static void syncAlarmTime(Context context) {
        if (sInstance == null) {
            sInstance = new AlarmTimePresenter();
        }
        AlarmTimePresenter presenter = sInstance;
        // The loop walks a new ArrayList copy of the devices, not the data center's list itself.
        List<SDBDeviceInfo> devices = new ArrayList<>(DataCenter.getInstance().getDevices());
        for (SDBDeviceInfo device : devices) {
            presenter.syncDeviceTime(ByteUtils.bytesToString(device.st_0_Devmac));
        }
    }

    public void syncDeviceTime(String devId) {
        // The US locale keeps the digits ASCII whatever the phone's language is. The time itself
        // is taken in the default time zone.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(Calendar.getInstance(Locale.getDefault()).getTime());
        FunSDK.DevSetConfigByJson(userId, devId, "OPTimeSetting",
                HandleConfigData.getSendData("OPTimeSetting", "0x00000001", now), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
