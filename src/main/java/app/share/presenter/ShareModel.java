/*
 * Sends device-sharing requests through FunSDK and routes their asynchronous results back to the
 * callbacks that started them. Each request method stores its ResultCallback under a string key
 * and then fires the SDK or push-manager call. OnFunSDKResult later picks the callback by message
 * code: 5068 for the user list, 5069 for setting the master, 6000 for link and 6001 for unlink. It
 * then passes the message on to the base class unless a 5068 request failed. Per-device push
 * subscription flags are kept in preferences.
 */
package app.share.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import app.util.AppConfig;
import common.PreferenceHelper;
import bytes.ByteUtils;
import alarm.push.AlarmPushManager;
import app.dratelix.FunSdkConfigManager;
import app.dratelix.ResultCallback;

import java.util.List;

public class ShareModel extends FunSdkConfigManager {
    /**
     * Push-link manager built with this model and used by linkDev and unlinkDev; their results are
     * read from messages 6000 and 6001.
     */
    public AlarmPushManager devManager = new AlarmPushManager(this);

    /**
     * Returns true without asking the SDK when a context is given and the SUPPORT_CONTACTS feature
     * is off. Otherwise, including when the context is null, the device counts as master only when
     * SysDevIsMasterAccount returns exactly 1.
     */
    public static boolean isMasterAccount(Context context, String mac) {
        //设备主账号
        return (context != null && !AppConfig.isFeatureEnabled(context, "SUPPORT_CONTACTS") ? true : FunSDK.SysDevIsMasterAccount(mac) == 1);
    }

    @Override
    public int OnFunSDKResult(final Message msg, final MsgContent ex) {
        Log.d("share_dbg", "更改联系人，msg.what = " + msg.what + ";ex.str = " + ex.str + ";msg.arg1 = " + msg.arg1 + ";ex.pdata = "
                + (ex.pData == null ? "null" : ByteUtils.bytesToString(ex.pData)));
        switch (msg.what) {
            case 5068: // 获取设备分享信息
                // A negative arg1 is an SDK error: the callback gets the raw message and content,
                // and returning here skips the base-class handler.
                if (msg.arg1 < 0) {
                    fail(callbacks.get("SysGetDevUserInfo"), msg, ex, null);
                    return 0;
                }
                try {
                    // A missing "data" key gives null and reaches the else branch; a null or
                    // unparsable payload throws and lands in the catch.
                    JSONArray arr = JSON.parseObject(ex.str).getJSONArray("data");
                    // The array is re-serialized only to test emptiness, so an empty array still
                    // passes, since "[]" is not empty, and yields an empty list rather than null.
                    if (arr != null && !TextUtils.isEmpty(arr.toJSONString())) {
                        List<SharedUserInfo> infos = JSON.parseArray(arr.toJSONString(), SharedUserInfo.class);
                        succeed(callbacks.get("SysGetDevUserInfo"), infos);
                    } else {
                        // The presenter turns this null into an empty list.
                        succeed(callbacks.get("SysGetDevUserInfo"), null);
                    }
                } catch (Exception e) {
                    // Parse failures report a null msg and ex, so onFailure must cope with both
                    // being null; only the translated get_config_f text is set.
                    fail(callbacks.get("SysGetDevUserInfo"), null, null, FunSDK.TS("get_config_f"));
                }
                break;
            // Results 5069, 6000 and 6001 go to the callbacks stored by setMasterAccount, linkDev
            // and unlink, through the inherited onWakeUpResult.
            case 5069:
                onWakeUpResult(wakeUpCallbacks.get("SysSetDevMasterAccount"), msg, ex);
                break;
            case 6000:
                onWakeUpResult(wakeUpCallbacks.get("LinkDev"), msg, ex);
                break;
            case 6001:
                onWakeUpResult(wakeUpCallbacks.get("UnlinkDev"), msg, ex);
                break;
        }
        // Reached for every code except a failed 5068, so the base class also sees these results.
        return super.OnFunSDKResult(msg, ex);
    }

    /**
     * The callback is stored under the key that case 5068 reads before the request starts, so it
     * is in place before any result can arrive.
     */
    public void loadShareUsers(String devId, ResultCallback<List<SharedUserInfo>> callback) {
        callbacks.put("SysGetDevUserInfo", callback);
        FunSDK.SysGetDevUserInfo(regId, devId, 0);
    }

    /**
     * devId is used as the MAC key for the DataCenter lookup, and that device's name bytes are
     * passed to linkDevice as a string.
     */
    public <T> void linkDev(Context context, final String devId, ResultCallback callback) {
        wakeUpCallbacks.put("LinkDev", callback);
        devManager.linkDevice(context, devId, ByteUtils.bytesToString(DataCenter.getInstance().getDeviceByMac(devId).st_1_Devname), 0);
    }

    /**
     * Asks the SDK to make userInfo.name the device's master account, so userInfo must be
     * non-null; the outcome arrives as message 5069.
     */
    public <T> void setMasterAccount(final String devId, SharedUserInfo userInfo, ResultCallback<T> callback) {
        wakeUpCallbacks.put("SysSetDevMasterAccount", callback);
        FunSDK.SysSetDevMasterAccount(regId, devId, userInfo.name, 0);
    }

    /**
     * Records push state under two per-device keys: a boolean, and a status code of 2 when
     * subscribed or 1 when not. For example, devId "abc" with true writes device_push_abc=true and
     * device_subscribe_status_abc=2.
     */
    public void setSubscribeStatus(Context context, String devId, boolean isSubscribe) {
        PreferenceHelper.getInstance(context).putBoolean("device_push_" + devId, isSubscribe);
        PreferenceHelper.getInstance(context).putInt("device_subscribe_status_" + devId, isSubscribe ? 2 : 1);
    }

    /**
     * Writes the same values as setSubscribeStatus(false) before the unlink request is sent, so
     * the stored flags change whatever message 6001 later reports.
     */
    public <T> void unlink(Context context, String devId, ResultCallback<T> callback) {
        wakeUpCallbacks.put("UnlinkDev", callback);
        PreferenceHelper.getInstance(context).putBoolean("device_push_" + devId, false);
        PreferenceHelper.getInstance(context).putInt("device_subscribe_status_" + devId, 1);
        devManager.unlinkDev(devId, 0);
    }
}
