/*
 * Asks the SDK which devices have had new alarms since their last check, and flags those devices
 * for the push layer. checkNewAlarms builds two semicolon-separated lists, device serials and
 * matching start times, and sends them through MpsClient under the handle registered in the
 * constructor. The answer arrives later in OnFunSDKResult, which parses a JSON reply and marks
 * each valid device id listed under "new". The instance is a lazily created singleton; release
 * drops it and unregisters the handle, so a later getInstance builds and registers a fresh one.
 */
package alarm.push;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import bytes.ByteUtils;
import common.DeviceUtils;
import common.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AlarmMessageChecker implements IFunSDKResult {
    public static AlarmMessageChecker instance;
    public boolean querying;
    public int handleId;

    public AlarmMessageChecker() {
        // Registers this object as the SDK callback receiver; the returned id is the handle passed
        // with each query, so replies come back to OnFunSDKResult.
        this.handleId = FunSDK.GetId(this.handleId, this);
    }

    public static AlarmMessageChecker getInstance() {
        if (instance == null) {
            instance = new AlarmMessageChecker();
        }
        return instance;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Only replies to the batch alarm query are handled, and any message returns 0. The
        // querying flag is cleared on every such reply, including failed ones, while a negative
        // arg1 or an empty payload leaves all device flags untouched.
        if (message.what == 6023) {
            this.querying = false;
            if (message.arg1 >= 0 && msgContent.pData != null && msgContent.pData.length > 0) {
                try {
                    JSONObject object = JSON.parseObject(ByteUtils.decodeToString(msgContent.pData));
                    if (object != null && object.containsKey("new")) {
                        for (Object next : object.getJSONArray("new")) {
                            // Entries that fail the device id check are skipped.
                            if (DeviceUtils.isValidDeviceId((String) next)) {
                                AlarmPushManager.setNewPushMsgFlag(MyApplication.getInstance(), (String) next, true);
                            }
                        }
                    }
                } catch (Exception e_2) {
                    e_2.printStackTrace();
                }
            }
        }
        return 0;
    }

    public void checkNewAlarms(Context ctx) {
        if (!this.querying) {
            MyApplication.getInstance().setCanRestart(false);
            List<SDBDeviceInfo> devices = DataCenter.getInstance().getDevices();
            try {
                // Both buffers grow in step, one entry per device, so the n-th time belongs to the
                // n-th serial: devices A and B give "A;B;" plus two timestamps, each ending in
                // ";". With no devices both strings are empty and the query is still sent.
                StringBuffer stringBuffer = new StringBuffer();
                StringBuffer stringBuffer2 = new StringBuffer();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                for (SDBDeviceInfo sdbDeviceInfo : devices) {
                    stringBuffer.append(sdbDeviceInfo.getSN());
                    stringBuffer.append(";");
                    Calendar instance = Calendar.getInstance();
                    long lastCheckTime = PreferenceHelper.getInstance(ctx).getLong("last_check_new_message_time" + sdbDeviceInfo.getSN());
                    if (lastCheckTime > 0) {
                        instance.setTimeInMillis(lastCheckTime);
                    } else {
                        // Without a previous check, look back one day
                        instance.setTimeInMillis(instance.getTimeInMillis() - 86400000);
                    }
                    stringBuffer2.append(simpleDateFormat.format(instance.getTime()));
                    stringBuffer2.append(";");
                }
                MpsClient.WhetherTheBatchQueryGeneratesAnAlarm(this.handleId, stringBuffer.toString(), stringBuffer2.toString(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        instance = null;
        FunSDK.UnRegUser(this.handleId);
    }
}
