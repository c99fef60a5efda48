/*
 * Keeps the app's device list in step with FunSDK: it queries online states, adds, deletes and
 * re-adds devices, loads the account's device list and shared-device invites, and opens cloud
 * playback. Requests go out through FunSDK calls tagged with the id from RegUser, and the replies
 * come back through OnFunSDKResult. That method picks a handler by message code and often by the
 * seq number the request passed. A refresh runs from refreshDevStates through the account list
 * reply or the share presenter's list to queryDeviceStatus. The batch status replies count down a
 * shared counter, and when it reaches zero the refresh ends and firmware info is requested.
 * Results reach the UI through DeviceListListener flag codes, DeviceCallback, toasts and EventBus
 * MessageEvents, and release undoes the SDK registration made at construction.
 */
package app.jalsazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bytes.ByteUtils;
import common.DeviceUtils;
import common.PreferenceHelper;
import app.errors.ErrorManager;
import app.dratelix.ResultCallback;
import app.listener.DeviceCallback;
import loading.LoadingDialog;
import app.AppContext;
import app.share.ShareManager;
import app.share3.OtherShareView;
import app.share4.OtherShareListPresenter;
import share.ShareTask;
import app.store.PrefsStore;
import app.util.AppConfig;
import app.util.AppLogger;
import app.util.CacheKeys;
import app.util.DeviceFeatures;
import app.util.FishEyeFrameCache;
import app.util.ListStore;
import app.util.Logger;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.AppDialogs;

import firmware.upgrade.FirmwareInfoManager;
import device.ability.AbilityManager;
import doorlock.ui.DoorLockSdkManager;
import org.greenrobot.eventbus.EventBus;
import alarm.push.AlarmMessageChecker;
import alarm.push.AlarmPushManager;
import alarm.push.ListenerHelper;
import alarm.push.StateListener;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the SDK reply callback, a StateListener whose onStatusChanged is empty here, and the
 * firmware callback that serves the query started once a status refresh ends.
 */
public class DeviceListManager implements IFunSDKResult, StateListener, FirmwareInfoManager.FirmwareCallback {
    /**
     * One fixed code lets removeMessages cancel a pending notification before a new one is sent,
     * so repeated state replies merge.
     */
    private static final int MSG_REFRESH_SINGLE_ONLINE_STATE = 0x100;
    private List<SDBDeviceInfo> devices;
    /**
     * Devices loaded from ListStore under the activity's cache key so they can be re-added;
     * entries are dropped as each re-add succeeds.
     */
    private List<SDBDeviceInfo> addedDevices;
    private Activity activity;
    private int iFID;
    /**
     * True from the start of a batch status query until endRefreshing, and while set
     * refreshDevStates starts nothing new.
     */
    private boolean isRefreshing;
    /**
     * Number of batch online-state replies still awaited: queryDeviceStatus sets it to the count
     * of non-null devices, each batch 5009 reply decrements it, and the refresh ends at zero or
     * below.
     */
    private AtomicInteger atomicInteger;
    private OtherShareListPresenter otherShareListPresenter;
    /**
     * sdbDeviceInfo holds the device of the last addDevice call for its seq 100 reply;
     * updateDevTemp is what applyPendingUpdate writes into the list.
     */
    private SDBDeviceInfo sdbDeviceInfo, updateDevTemp;
    /**
     * Index applyPendingUpdate writes to; -1 means nothing is pending.
     */
    private int updatedPosition;
    /**
     * QR share info from the latest addShareDevice, read later by showConfirm when the presenter
     * reports the outcome.
     */
    private DevShareQrCodeInfo devShareQrCodeInfo;
    private DeviceCallback onDeviceCallback;
    private DeviceListListener deviceListListener;
    private RelativeLayout rlFilterTitle;
    /**
     * Search results that replace devices while the filter title is visible.
     */
    private List<SDBDeviceInfo> fliterDevList;
    private FirmwareInfoManager pushManager;
    // cache capability result
    private Map<String, SystemFunctionBean> cacheSysFuc = new HashMap<>();
    /**
     * Runs on the thread that created this manager; its one message both calls onQueryDeviceStatus
     * and sends listener flag 1, so a burst of state replies becomes one redraw.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_SINGLE_ONLINE_STATE) {
                if (null != onDeviceCallback)
                    onDeviceCallback.onQueryDeviceStatus();
                if (null != deviceListListener)
                    deviceListListener.onStateChanged(1, 0, null);
            }
        }
    };

    /**
     * RegUser registers this object for SDK replies and returns the id every request here passes,
     * so the replies land in OnFunSDKResult. initShareManager runs last and may leave the
     * presenter null, which later makes loadDevList and the 5093 reply query status directly.
     */
    public DeviceListManager(Activity activity) {
        this.activity = activity;
        iFID = FunSDK.RegUser(this);
        devices = DataCenter.getInstance().getDevices();
        pushManager = FirmwareInfoManager.getInstance(this);

        atomicInteger = new AtomicInteger();
        initShareManager();
    }

    /**
     * Undoes the constructor's SDK registration and frees the share presenter if one was made.
     */
    public void release() {
        FunSDK.UnRegUser(iFID);
        if (null != otherShareListPresenter) {
            otherShareListPresenter.release();
        }
    }

    /**
     * Sends one batch online-state query for all listed devices, with seq 0 where single queries
     * use Integer.MAX_VALUE. Login type 0 or an empty list end the refresh at once without
     * touching the counter. Example: devices [A, null, B] give the id string "A;B;" and a counter
     * of 2, so the refresh ends after the second batch reply.
     */
    private void queryDeviceStatus() {
        if (DataCenter.getInstance().getLastLoginType(activity) == 0) {
            endRefreshing();
            return;
        }
        if (null == devices || devices.isEmpty()) {
            endRefreshing();
            return;
        }
        atomicInteger.set(0);
        LoadingDialog.getInstance(activity).show(FunSDK.TS("refresh_device_list"));
        isRefreshing = true;
        StringBuilder strDevMac = new StringBuilder();
        for (int i = 0; i < devices.size(); i++) {
            SDBDeviceInfo info = devices.get(i);
            if (null != info) {
                strDevMac.append(ByteUtils.bytesToString(info.st_0_Devmac) + ";");
                atomicInteger.incrementAndGet();
            }
        }
        FunSDK.SysGetDevState(iFID, strDevMac.toString(), 0);
        AbilityManager.getInstance().requestCapabilitiesBatch(activity);
        // Only this line sets mLastTime, so the 5-second throttle in refreshDevStates counts from
        // the last status query sent, not from the last pull.
        mLastTime = System.currentTimeMillis();
    }

    // Pull down and refresh
    private long mLastTime = 0;

    /**
     * Pull-to-refresh entry. While a refresh runs it only tells the listener to stop its spinner,
     * so deviceListListener is expected to be set. Otherwise a pull within 5000 ms of the last
     * status query shows a toast and ends; for example, a query sent at 10000 ms blocks pulls
     * until after 15000 ms. A logged-in user first clears cached abilities and fetches the account
     * list, whose 5093 reply leads on to the status query; other users query status directly.
     */
    public void refreshDevStates() {
        if (isRefreshing) {
            deviceListListener.onRefreshingChanged(false);
        } else {
            long tmp = System.currentTimeMillis();
            if (tmp - mLastTime > 5000) {
                //Refresh the device list according to login type
                if (DataCenter.getInstance().isLoggedIn(activity)) {
                    AbilityManager.getInstance().clearAbilities();
                    requestUserDevList();
                } else {
                    queryDeviceStatus();
                }
            } else {
                Toast.makeText(activity, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                endRefreshing();
            }
        }
    }

    /**
     * Clears the flag that makes refreshDevStates ignore pulls, then reports flag 2 to the
     * listener.
     */
    private void endRefreshing() {
        isRefreshing = false;
        if (null != deviceListListener)
            deviceListListener.onStateChanged(2, 0, 0);
    }

    /**
     * With the share presenter, its refreshed list reaches showOtherShareUsers, which then calls
     * queryDeviceStatus; without the presenter, status is queried directly.
     */
    public void loadDevList() {
        if (null != otherShareListPresenter) {
            otherShareListPresenter.refreshList();
        } else {
            queryDeviceStatus();
        }
    }

    private void requestUserDevList() {
        FunSDK.SysGetCurrentUserDevList(iFID, 0);
    }

    /**
     * Queries one device with seq Integer.MAX_VALUE, which the 5009 handler treats as a single
     * query: the batch counter is left alone and the UI is notified at once instead of after 500
     * ms. An empty id or login type 0 sends nothing.
     */
    public void refreshDevState(String devId) {
        if (!TextUtils.isEmpty(devId) && DataCenter.getInstance().getLastLoginType(activity) != 0) {
            FunSDK.SysGetDevState(iFID, devId, Integer.MAX_VALUE);
        }
    }

    /**
     * Always returns 0. The branch depends on msg.what, and inside it on msg.arg1 (negative means
     * failure) and on the seq that went with the request.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Device online-state reply. arg1 > 0 means online, msgContent.str carries the device id,
            // and msgContent.seq tells a single query (Integer.MAX_VALUE) apart from a batch reply.
            case 5009: {
                // Replies under login type 0 are dropped, in line with queryDeviceStatus, which
                // sends nothing in that case.
                if (DataCenter.getInstance().getLastLoginType(activity) == 0)
                    return 0;

                LoadingDialog.getInstance(activity).dismiss();
                if (msgContent.seq != Integer.MAX_VALUE) {
                    // A batch query counts down its pending replies
                    atomicInteger.decrementAndGet();
                }
                // On failure, only the last outstanding batch reply, with a non-empty list, ends
                // the refresh and reports the error; earlier failed replies just count down.
                if (msg.arg1 < 0) {
                    //Get the status of a single device
                    if (msgContent.seq == Integer.MAX_VALUE) {
                        return 0;
                    }
                    if (devices.size() != 0 && atomicInteger.get() <= 0) {
                        endRefreshing();
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    }
                    return 0;
                }
                // Matches the reply to a device by comparing its mac string with msgContent.str;
                // ids not in the list change nothing.
                for (SDBDeviceInfo curInfo : devices) {
                    if (ByteUtils.bytesToString(curInfo.st_0_Devmac).equals(msgContent.str)) {
                        boolean isOnline = msg.arg1 > 0;
                        if (isOnline != curInfo.isOnline) {
                            curInfo.isOnline = isOnline;
                        }
                        // For types PrefsStore accepts, the item callback gets event 10003 with
                        // the device id on every reply, online or not.
                        if (PrefsStore.isSupportedCode(curInfo.st_7_nType)) {
                            if (null != onDeviceCallback)
                                onDeviceCallback.onDeviceEvent(msgContent.str, 10003);
                        }
                        //Get the status of a single device
                        if (msgContent.seq == Integer.MAX_VALUE) {
                            AppLogger.logWithContext(activity, String.format("Dev[%s] is online status:%s", msgContent.str, curInfo.isOnline));
                            mHandler.removeMessages(MSG_REFRESH_SINGLE_ONLINE_STATE);
                            mHandler.sendEmptyMessage(MSG_REFRESH_SINGLE_ONLINE_STATE);
                            return 0;
                        }
                        {
                            // Each batch reply pushes the one pending message 500 ms further out,
                            // so replies at 0, 200 and 400 ms give a single notification at about
                            // 900 ms.
                            mHandler.removeMessages(MSG_REFRESH_SINGLE_ONLINE_STATE);
                            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SINGLE_ONLINE_STATE, 500);
                        }
                        break;
                    }
                }
                // Runs once the batch counter has reached zero; a matched single query has already
                // returned above.
                if (atomicInteger.get() <= 0) {
                    endRefreshing();
                    // Devices kept in ListStore under the activity's key are re-added with seq
                    // 4096 + i, so three cached devices use 4096, 4097 and 4098; the 5004 handler
                    // treats any seq of 4096 or more as such a re-add.
                    if (ListStore.exists(activity, CacheKeys.forActivity(activity))) {
                        addedDevices = (List<SDBDeviceInfo>) ListStore.load(activity, CacheKeys.forActivity(activity));
                        if (null != addedDevices && addedDevices.size() > 0) {
                            for (int i = 0; i < addedDevices.size(); i++) {
                                FunSDK.SysAddDevice(iFID, ByteUtils.structToBytes(addedDevices.get(i)), "", "", 4096 + i);
                            }
                        }
                    }
                    // Firmware info is asked for only after the online states are merged, because
                    // requestFirmwareInfo keeps only online devices.
                    requestFirmwareInfo();
                }
            }
            return 0;
            case 5005:
            {
                // Only a successful reply applies the pending list update.
                if (msg.arg1 >= 0) {
                    applyPendingUpdate(msg, msgContent);
                }
            }
            break;
            // Delete reply. seq is the device's index in the full list that SysDeleteDev was given.
            case 5006:
            {
                // The delete's loading dialog is closed whether the reply failed or succeeded.
                LoadingDialog.getInstance(activity).dismiss();
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    // The device is read by seq before onDeviceDeleted removes that index, so
                    // devMac is still at hand for the listener call below.
                    int seq = msgContent.seq;
                    SDBDeviceInfo info = DataCenter.getInstance().getDeviceByIndex(seq);
                    String devMac = null;
                    if (null != info) {
                        devMac = ByteUtils.bytesToString(info.st_0_Devmac);
                        PreferenceHelper.getInstance(activity).remove("device_push_" + devMac);
                        PreferenceHelper.getInstance(activity).remove("device_subscribe_status_" + devMac);
                    }
                    // onDeviceDeleted looks up the same index again and removes it, so it must
                    // follow the lookup above.
                    onDeviceDeleted(msg, msgContent);
                    deviceListListener.onStateChanged(DeviceListListener.CODE_DELETE_DEVICE, 0, devMac);
                }
            }
            break;
            case 5004:
            {
                if (msg.arg1 >= 0) {
                    // Seq 4096 and up come from the re-add loop in the 5009 handler; pData holds
                    // the added device's mac bytes.
                    if (msgContent.seq >= 4096) {
                        if (msgContent.pData != null) {
                            if (null != addedDevices && addedDevices.size() > 0) {
                                // Drops every cached entry whose mac matches, then saves the rest,
                                // so a re-added device is not sent again next time; for example,
                                // cached [A, B] with A confirmed is saved as [B].
                                for (Iterator<SDBDeviceInfo> it = addedDevices.iterator(); it.hasNext(); ) {
                                    SDBDeviceInfo value = it.next();
                                    if (null != value && ByteUtils.bytesToString(value.st_0_Devmac).equals(ByteUtils.bytesToString(msgContent.pData))) {
                                        it.remove();
                                    }
                                }
                            }
                            ListStore.save(activity, (Serializable) addedDevices, CacheKeys.forActivity(activity));
                        }
                    } else {
                        // Seq 100 is the tag addDevice uses, and sdbDeviceInfo is the device from
                        // that call.
                        if (msgContent.seq == 100) {
                            LoadingDialog.getInstance(activity).dismiss();
                            // Remove the original duplicate device before inserting devices
                            SDBDeviceInfo curInfo = DataCenter.getInstance().getDeviceByMac(sdbDeviceInfo.getSN());
                            if (null != curInfo) {
                                DataCenter.getInstance().getDevices().remove(curInfo);
                            }
                            DataCenter.getInstance().addDevice(sdbDeviceInfo);
                            // Stores the login name and password from the added struct under its
                            // serial.
                            DeviceUtils.saveLoginInfo(sdbDeviceInfo.getSN(), ByteUtils.bytesToString(sdbDeviceInfo.st_4_loginName), ByteUtils.bytesToString(sdbDeviceInfo.st_5_loginPsw));
                            Toast.makeText(activity, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                            // After adding the device successfully, update its caching time
                            uploadDevice(sdbDeviceInfo.getSN());
                            deviceListListener.onStateChanged(0, 0, 0);

                            // A single-state query follows so the new item gets its online state
                            // without a full refresh.
                            refreshDevState(sdbDeviceInfo.getSN());
                        }
                    }
                } else {
                    if (msgContent.seq == 100) {
                        LoadingDialog.getInstance(activity).dismiss();

                        // For these two codes an event of type 1 with the device mac is posted
                        // before the generic error handling.
                        if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                            EventBus.getDefault().post(new MessageEvent(1, ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac)));
                        }
                        ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
                    }
                }
            }
            break;
            // mergeDevices fills addList and removeList with devices that appeared or disappeared,
            // and each one gets an EventBus event: 11 for added, 12 for removed.
            case 5093: {
                try {
                    if (msg.arg1 >= 0) {
                        List<SDBDeviceInfo> addList = new ArrayList<>();
                        List<SDBDeviceInfo> removeList = new ArrayList<>();
                        devices = DataCenter.getInstance().mergeDevices(msgContent.pData, addList, removeList);
                        for (SDBDeviceInfo info : addList) {
                            EventBus.getDefault().post(new MessageEvent(11, info.getSN(), info.st_7_nType));
                        }
                        for (SDBDeviceInfo info : removeList) {
                            EventBus.getDefault().post(new MessageEvent(12, info.getSN(), info.st_7_nType));
                        }
                    }
                } catch (Exception e) {
                    // A failed merge is only printed, so the follow-up below still runs.
                    e.printStackTrace();
                }
                // Both branches end in queryDeviceStatus, the presenter one by way of
                // showOtherShareUsers; shared devices are cleared first so the presenter's list
                // replaces them.
                if (null != otherShareListPresenter) {
                    DataCenter.getInstance().removeSharedDevices();
                    otherShareListPresenter.refreshList();
                } else {
                    queryDeviceStatus();
                }
            }
            break;
            case 6017: {
                // Ends the request state opened by beginRequest before any outcome is handled.
                AppContext.endRequest();
                if (msg.arg1 >= 0 && !StringUtils.isStringNULL(msgContent.str)) {
                    CloudMediaDatesBean datesBean = new CloudMediaDatesBean();
                    List<CloudMediaDatesBean.CloudDate> dateList = datesBean.parseJsonV2(msgContent.str);
                    // Only the first date in the parsed list is used.
                    if (dateList != null && dateList.size() > 0) {
                        String strDate = dateList.get(0).getTime();
                        if (!StringUtils.isStringNULL(strDate)) {
                            // Expects the time as yyyy-MM-dd HH:mm:ss; text in another shape
                            // throws ParseException and falls through to the no-video toast.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date date = sdf.parse(strDate);
                                Intent intent;
                                // The portrait or landscape screen is chosen by DataCenter's
                                // current device id, which also fills devId and devType below.
                                if (DeviceFeatures.isPortraitVideo(activity, DataCenter.getInstance().getCurrentDeviceId())) {
                                    intent = new Intent(activity, CloudPlayBackPortraitActivity.class);
                                } else {
                                    intent = new Intent(activity, CloudPlayBackActivity.class);
                                }
                                // Date.getYear counts from 1900, hence the addition; getMonth is
                                // zero-based, so the month extra is 0 for January.
                                intent.putExtra("year", date.getYear() + 1900);
                                intent.putExtra("month", date.getMonth());
                                intent.putExtra("day", date.getDate());
                                intent.putExtra("hour", date.getHours());
                                intent.putExtra("min", date.getMinutes());
                                intent.putExtra("sec", date.getSeconds());
                                intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceId());
                                intent.putExtra("devType", DataCenter.getInstance().getDeviceType(DataCenter.getInstance().getCurrentDeviceId()));
                                activity.startActivity(intent);
                                // Returning here skips the no-video toast that every other path
                                // reaches.
                                return 0;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Toast.makeText(activity, FunSDK.TS("Have_No_Cloud_Video"), Toast.LENGTH_LONG).show();
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Answers through callback with a pair of (lock supported, lock id or null). Support is read
     * from the in-memory cache first, then from the SDK value (negative means unknown, 1 means
     * supported), and only then requested from the device, whose result is cached for next time.
     */
    public void queryDoorLockMessage(final String deviceId, final ResultCallback<Pair<Boolean, String>> callback) {
        if (cacheSysFuc.get(deviceId) != null) {
            addDoorLock(cacheSysFuc.get(deviceId).OtherFunction.SupportDoorLock, deviceId, callback);
        } else if (FunSDK.GetPellaNia(deviceId, "OtherFunction/SupportDoorLock") >= 0) {
            addDoorLock(FunSDK.GetPellaNia(deviceId, "OtherFunction/SupportDoorLock") == 1, deviceId, callback);
        } else {
            DoorLockSdkManager.getInstance().requestSystemFunction(deviceId, new ResultCallback<SystemFunctionBean>() {
                @Override
                public void onSuccess(SystemFunctionBean result) {
                    cacheSysFuc.put(deviceId, result);
                    addDoorLock(result.OtherFunction.SupportDoorLock, deviceId, callback);
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String tag) {
                    // The loading dialog is closed here because addDoorLock, which closes it on
                    // its own failures, never runs on this path.
                    LoadingDialog.getInstance(activity).dismiss();
                    if (null != callback)
                        callback.onFailure(msg, ex, tag);
                }
            });
        }
    }

    /**
     * With no callback nothing is done, not even the lock query. Unsupported gives (false, null).
     * Supported asks whether a lock is added: (true, first lock id) when ADD is set and an id list
     * exists, else (true, null). A failure closes the loading dialog, reports the error and is
     * passed on.
     */
    private void addDoorLock(boolean addDoorLock, String deviceId, final ResultCallback<Pair<Boolean, String>> callback) {
        if (callback == null) return;
        if (!addDoorLock) {
            callback.onSuccess(new Pair(false, null));
            return;
        }
        DoorLockSdkManager.getInstance().isDoorLockAdded(deviceId, new ResultCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(DoorLockAdded result) {
                if (result.ADD && result.DoorLockID != null) {
                    callback.onSuccess(new Pair(true, result.DoorLockID.get(0)));
                } else {
                    callback.onSuccess(new Pair(true, null));
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String tag) {
                LoadingDialog.getInstance(activity).dismiss();
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                callback.onFailure(msg, ex, tag);
            }
        });
    }


    /**
     * Only one add is tracked: the device is kept in sdbDeviceInfo for the seq 100 reply, so a
     * second call before that reply replaces it.
     */
    public void addDevice(SDBDeviceInfo sdbDeviceInfo) {
        this.sdbDeviceInfo = sdbDeviceInfo;
        FunSDK.SysAddDevice(iFID, ByteUtils.structToBytes(sdbDeviceInfo), "", "", 100);
    }

    /**
     * Stamps the device's cache entry with the current Unix time in whole seconds, the
     * milliseconds divided by 1000 with the remainder dropped.
     */
    public void uploadDevice(String devId) {
        FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");
    }

    /**
     * Writes updateDevTemp at updatedPosition in DataCenter's list and resets the position to -1,
     * so a repeated reply writes nothing until a new position is set.
     */
    private void applyPendingUpdate(Message msg, MsgContent msgContent) {
        if (updatedPosition >= 0) {
            // update device list
            DataCenter.getInstance().getDevices().set(updatedPosition, updateDevTemp);
            deviceListListener.onStateChanged(0, 0, 0);
            updatedPosition = -1;
        }
    }

    /**
     * Sends nothing if DataCenter has no device with this serial.
     */
    private void deleteDevice(SDBDeviceInfo sdbDeviceInfo, boolean confirm) {
        if (DataCenter.getInstance().hasDeviceMac(sdbDeviceInfo.getSN())) {
            String dev_mac = ByteUtils.bytesToString(sdbDeviceInfo.st_0_Devmac);
            // The device's index in the full list is sent as seq, so the 5006 reply can find the device by index.
            FunSDK.SysDeleteDev(iFID, dev_mac, "", "", DataCenter.getInstance().getDevices().indexOf(sdbDeviceInfo));
        }
    }

    /**
     * Removes the device at seq from DataCenter and clears what is kept for its mac: ability
     * entry, local token, fish-eye frame and push keys; posts event 6 with its name. A seq that no
     * longer points at a device does nothing, not even the toast.
     */
    private void onDeviceDeleted(Message msg, MsgContent msgContent) {
        int seq = msgContent.seq;
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByIndex(seq);
        if (null != info) {
            String devMac = ByteUtils.bytesToString(info.st_0_Devmac);
            String devName = info.getDevName();
            DataCenter.getInstance().removeDeviceAt(seq);
            AbilityManager.getInstance().removeAbility(devMac);
            AbilityManager.getInstance().updateCloudServerState();
            MessageEvent event = new MessageEvent(6, devMac, info.st_7_nType);
            event.setDevName(devName);
            EventBus.getDefault().post(event);
            FunSDK.DevSetLocalEncToken(devMac, "");
            if (FishEyeFrameCache.getInstance().getFrame(devMac + "0") != null)
                FishEyeFrameCache.getInstance().removeFrame(devMac);
            //Reset Push Status Key
            PreferenceHelper.getInstance(activity).putBoolean("device_push_" + devMac, false);
            PreferenceHelper.getInstance(activity).putInt("device_subscribe_status_" + devMac, 0);

            Toast.makeText(activity, FunSDK.TS("Delete_dev_s"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The index points into the visible list, so it follows the search filter; items without share
     * info, or a missing presenter, do nothing.
     */
    public void acceptShareAt(int index) {
        List<SDBDeviceInfo> infos = getVisibleDevices();
        if (null == otherShareListPresenter || null == infos || index >= infos.size()) {
            return;
        }
        SDBDeviceInfo info = infos.get(index);
        if (info != null && info.getOtherShareDevUserBean() != null) {
            OtherShareDevUserBean mOtherShareDevUserBean = info.getOtherShareDevUserBean();
            otherShareListPresenter.acceptInvite(mOtherShareDevUserBean);
        }
    }

    /**
     * onShareClick is the same call the reject button of the accept dialog makes.
     */
    public void rejectShareAt(int index) {
        List<SDBDeviceInfo> infos = getVisibleDevices();
        if (null == otherShareListPresenter || null == infos || index >= infos.size()) {
            return;
        }
        SDBDeviceInfo info = infos.get(index);
        if (info != null && info.getOtherShareDevUserBean() != null) {
            OtherShareDevUserBean mOtherShareDevUserBean = info.getOtherShareDevUserBean();
            otherShareListPresenter.onShareClick(mOtherShareDevUserBean);
        }
    }

    /**
     * The position points into the visible list. Items shared by another account go to the
     * presenter instead of being deleted. Otherwise, when the push service runs, a ShareTask
     * UNLINK is posted whose callback runs deleteDevice; when it does not run, the delete is sent
     * at once. The 5006 reply closes the loading dialog shown here.
     */
    public void removeDevice(final int position) {
        List<SDBDeviceInfo> infos = getVisibleDevices();
        if (position < 0 || null == infos || position > infos.size() - 1) {
            return;
        }
        final SDBDeviceInfo info = infos.get(position);
        if (null == info) {
            Toast.makeText(activity, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingDialog.getInstance(activity).show(FunSDK.TS("Waiting2"));
        {
            OtherShareDevUserBean mOtherShareDevUserBean = info.getOtherShareDevUserBean();
            if (null != mOtherShareDevUserBean) {
                if (null != otherShareListPresenter) {
                    otherShareListPresenter.onShareClick(mOtherShareDevUserBean);
                    return;
                }
            }
            if (AlarmPushManager.isPushServiceRunning(activity)) {
                EventBus.getDefault().post(new ShareTask(info.getSN(), ShareTask.ShareTaskType.UNLINK, (confirm) -> DeviceListManager.this.deleteDevice(info, confirm)));
            } else {
                deleteDevice(info, false);
            }
        }
    }

    /**
     * Opens a request state and searches by type with stream "Main" and kind "VIDEO"; the result
     * comes back through OnFunSDKResult.
     */
    public void startCloudPlayback(String currentDeviceId) {
        AppContext.beginRequest();
        MpsClient.SearchAlarmLastTimeByType(iFID, currentDeviceId, "Main", "VIDEO", 0, 0);
    }

    /**
     * A null list counts as empty.
     */
    public boolean isDevListEmpty() {
        return null == devices || devices.isEmpty();
    }

    public void setItemListener(DeviceCallback onDeviceCallback) {
        this.onDeviceCallback = onDeviceCallback;
    }

    public void setDeviceListListener(DeviceListListener l) {
        deviceListListener = l;
    }


    public void setSearchLayout(RelativeLayout rlFilterTitle) {
        this.rlFilterTitle = rlFilterTitle;
    }

    /**
     * getVisibleDevices uses this list only while the filter title is visible.
     */
    public void setSearchResult(List<SDBDeviceInfo> devices) {
        this.fliterDevList = devices;
    }


    /**
     * Re-reads the list from DataCenter, for callers that changed it outside this manager.
     */
    public void updateDevList() {
        devices = DataCenter.getInstance().getDevices();
    }

    // Request firmware info for the online devices owned by the logged-in user
    private void requestFirmwareInfo() {
        // Users who are not logged in get no firmware query.
        if (!DataCenter.getInstance().isLoggedIn(activity)) {
            return;
        }
        if (null != devices && !devices.isEmpty()) {
            List<String> devIds = new ArrayList<>();
            for (SDBDeviceInfo info : devices) {
                // Null items, offline devices and devices shared by others are skipped.
                if (info != null && info.isOnline && !info.isSharedDev()) {
                    devIds.add(ByteUtils.bytesToString(info.st_0_Devmac));
                }
            }
            // An empty selection sends no query; results return through onFirmwareInfo and
            // onFinished.
            if (!devIds.isEmpty()) {
                String[] devIdArray = new String[devIds.size()];
                pushManager.queryFirmwareInfos(devIds.toArray(devIdArray));
            }
        }
    }

    // Save the pid of every own and shared device listed in the SDK attribute 29
    private void triggerUpdateDevicePids() {
        // Expects JSON with optional "mine" and "share" arrays of objects holding uuid and pid;
        // for example {"mine":[{"uuid":"D1","pid":"P1"}]} saves P1 for D1.
        String devPidJson = FunSDK.GetFunStrAttr(29);
        try {
            JSONObject root = new JSONObject(devPidJson);
            if (root.has("mine")) {
                JSONArray mineArray = root.optJSONArray("mine");
                if (mineArray != null && mineArray.length() > 0) {
                    for (int i = 0; i < mineArray.length(); i++) {
                        JSONObject item = (JSONObject) mineArray.get(i);
                        if (item != null) {
                            String devId = item.optString("uuid");
                            String pid = item.optString("pid");
                            // Entries missing either field are skipped.
                            if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(pid)) {
                                Logger.logDebug("jdoe", "updateDevicePid devId:" + devId + " pid:" + pid);
                                DeviceUtils.saveDevicePid(activity, devId, pid);
                            }
                        }
                    }
                }
            }
            if (root.has("share")) {
                JSONArray shareArray = root.optJSONArray("share");
                if (shareArray != null && shareArray.length() > 0) {
                    for (int i = 0; i < shareArray.length(); i++) {
                        JSONObject item = (JSONObject) shareArray.get(i);
                        if (item != null) {
                            String devId = item.optString("uuid");
                            String pid = item.optString("pid");
                            if (!TextUtils.isEmpty(devId) && !TextUtils.isEmpty(pid)) {
                                Logger.logDebug("jdoe", "updateDevicePid devId:" + devId + " pid:" + pid);
                                DeviceUtils.saveDevicePid(activity, devId, pid);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure, including an array entry that fails the JSONObject cast, is only
            // printed and stops the remaining entries.
            e.printStackTrace();
        }
    }

    @Override
    public void onStatusChanged(int code) {

    }

    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean info) {
    }

    @Override
    public void onFinished() {
        ListenerHelper.handleListener(this);
    }

    /**
     * Returns the SDK's createTime field for the device as a string.
     */
    public String getAddTime(String devId) {
        return FunSDK.SysGetDevInfoByField(devId, "createTime");
    }

    /**
     * A negative or out-of-range position, or a null visible list, gives null.
     */
    public SDBDeviceInfo getDevice(int position) {
        if (position < 0) return null;
        List<SDBDeviceInfo> infos = getVisibleDevices();
        return null != infos && position < infos.size() ? infos.get(position) : null;
    }

    /**
     * Fills the full list from DataCenter on first use; the search filter is ignored here.
     */
    public List<SDBDeviceInfo> getDevList() {
        if (null == devices) {
            devices = DataCenter.getInstance().getDevices();
        }
        return devices;
    }

    /**
     * Returns the search results while rlFilterTitle is visible, else the full list; filtering
     * before setSearchResult returns null, which the callers here treat as no items.
     */
    public List<SDBDeviceInfo> getVisibleDevices() {
        boolean isFilter = false;
        if (rlFilterTitle != null && rlFilterTitle.getVisibility() == View.VISIBLE) {
            isFilter = true;
        }
        if (isFilter) {
            return fliterDevList;
        } else {
            return devices;
        }
    }

    /**
     * An empty string for any position without a sharing account.
     */
    public String getSharerName(int position) {
        List<SDBDeviceInfo> infos = getVisibleDevices();
        if (null != infos && position < infos.size()) {
            SDBDeviceInfo info = infos.get(position);
            if (info != null && info.getOtherShareDevUserBean() != null) {
                OtherShareDevUserBean mOtherShareDevUserBean = info.getOtherShareDevUserBean();
                return mOtherShareDevUserBean.getAccount();
            }
        }
        return "";
    }

    /**
     * -1 when the position has no share info; the accept dialog opens only for state 0, and
     * showConfirm marks new QR shares with 1.
     */
    public int getShareState(int position) {
        List<SDBDeviceInfo> infos = getVisibleDevices();
        if (null != infos && position < infos.size()) {
            SDBDeviceInfo info = infos.get(position);
            if (info != null && info.getOtherShareDevUserBean() != null) {
                OtherShareDevUserBean mOtherShareDevUserBean = info.getOtherShareDevUserBean();
                return mOtherShareDevUserBean.getShareState();
            }
        }
        return -1;
    }

    /**
     * Builds the presenter only when the SUPPORT_NEW_SHARE flag is on and a user is logged in; the
     * anonymous view passed to it turns presenter calls into listener flags, dialogs and data
     * updates.
     */
    private void initShareManager() {
        if (AppConfig.isEnabled(activity, "SUPPORT_NEW_SHARE") && DataCenter.getInstance().isLoggedIn(MyApplication.getInstance())) {
            otherShareListPresenter = new OtherShareListPresenter(new OtherShareView() {

                private void shareClick(OtherShareDevUserBean mOtherShareDevUserBean, View v) {
                    AppContext.beginRequest();
                    otherShareListPresenter.onShareClick(mOtherShareDevUserBean);
                }

                private void acceptClick(OtherShareDevUserBean mOtherShareDevUserBean, View v) {
                    AppContext.beginRequest();
                    otherShareListPresenter.acceptInvite(mOtherShareDevUserBean);
                }

                // Reported as flag 5 with extra 1; the empty state below uses extra 2.
                @Override
                public void setRefreshing(boolean isShow) {
                    if (null != deviceListListener) {
                        deviceListListener.onStateChanged(5, 1, isShow);
                    }
                }

                @Override
                public void showOtherShareUser(int position, OtherShareDevUserBean mOtherShareDevUserBean) {
                    // Only an invite still in state 0 opens the dialog; reject runs onShareClick
                    // and accept runs acceptInvite, each after beginRequest.
                    if (mOtherShareDevUserBean != null && mOtherShareDevUserBean.getShareState() == 0) {
                        AppDialogs.showCustomButtonsDialog(this.getContext(), FunSDK.TS("TR_Is_Accpet_Or_Reject"), FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"),
                                v -> shareClick(mOtherShareDevUserBean, v),
                                v -> acceptClick(mOtherShareDevUserBean, v));
                    }
                }

                @Override
                public void showOtherShareUsers(List<OtherShareDevUserBean> mList) {
                    // Shared devices are cleared so the list is rebuilt from mList; each one is
                    // announced with CODE_ADD_SHARED_DEVICE and the end with
                    // CODE_ADD_SHARED_DEVICE2.
                    DataCenter.getInstance().removeSharedDevices();
                    if (null != mList) {
                        for (OtherShareDevUserBean mOtherShareDevUserBean : mList) {
                            DataCenter.getInstance().addSharedDevice(activity, mOtherShareDevUserBean);
                            if (null != deviceListListener) {
                                deviceListListener.onStateChanged(DeviceListListener.CODE_ADD_SHARED_DEVICE, 0, mOtherShareDevUserBean.getDevId());
                            }
                        }
                    }
                    if (null != deviceListListener) {
                        deviceListListener.onStateChanged(DeviceListListener.CODE_ADD_SHARED_DEVICE2, 0, 0);
                    }
                    // query devices status after query shared devices
                    queryDeviceStatus();
                    triggerUpdateDevicePids();
                    if (MyApplication.getInstance().getCanRestart()) {
                        AlarmMessageChecker.getInstance().checkNewAlarms(getContext());
                    }
                }

                @Override
                public void setEmptyState(boolean show) {
                    if (null != deviceListListener) {
                        deviceListListener.onStateChanged(5, 2, show);
                    }
                }

                @Override
                public Context getContext() {
                    return activity;
                }

                @Override
                public void showConfirm(boolean added, ShareManager.ShareError error) {
                    // On success, builds a local shared entry from the last QR info with share
                    // state 1 and posts event 10; if no QR info was stored, success only closes
                    // the dialog.
                    LoadingDialog.getInstance(activity).dismiss();
                    if (added) {
                        if (devShareQrCodeInfo != null) {
                            OtherShareDevUserBean tmpUser = new OtherShareDevUserBean();
                            tmpUser.setDevId(devShareQrCodeInfo.getDevId());
                            tmpUser.setDevType("" + devShareQrCodeInfo.getDevType());
                            tmpUser.setPassword(devShareQrCodeInfo.getPwd());
                            tmpUser.setUsername(devShareQrCodeInfo.getLoginName());
                            tmpUser.setShareState(1);
                            tmpUser.setDevName(DeviceUtils.getDevName(devShareQrCodeInfo.getDevId()));
                            DataCenter.getInstance().addSharedDevice(activity, tmpUser);
                            Toast.makeText(this.getContext(), FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MessageEvent(10, devShareQrCodeInfo.getDevId(), devShareQrCodeInfo.getDevType()));

                        }
                    } else {
                        // Adding one's own device shows a dialog and posts event 1 with the device
                        // id; other errors show a dialog or a generic toast.
                        if (error == ShareManager.ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF) {
                            AppDialogs.showSimpleConfirmDialog(this.getContext(), FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"), null);
                            if (devShareQrCodeInfo != null) {
                                EventBus.getDefault().post(new MessageEvent(1, devShareQrCodeInfo.getDevId()));
                            }
                        } else if (error == ShareManager.ShareError.DELETE_FROM_SHARED) {
                            AppDialogs.showSimpleConfirmDialog(this.getContext(), FunSDK.TS("TR_Delete_From_Shared"), null);

                        } else {
                            Toast.makeText(this.getContext(), FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs the presenter, and stores the QR info before the request so showConfirm can build the
     * entry from it; a null result is ignored.
     */
    public void addShareDevice(DevShareQrCodeInfo result) {
        if(otherShareListPresenter == null)
            return;
        if (result != null) {
            devShareQrCodeInfo = result;
            otherShareListPresenter.addSharedDevice(result);
        }
    }

    /**
     * Flags passed to onStateChanged: 0 after a list change, 1 after online states merge, 2 when a
     * refresh ends, 3 with the deleted mac, 4 per shared device id, 5 with extra 1 or 2 for
     * presenter refresh and empty states, 6 once after shared devices load.
     */
    public interface DeviceListListener {
        int CODE_DELETE_DEVICE = 3;
        int CODE_ADD_SHARED_DEVICE = 4;
        int CODE_ADD_SHARED_DEVICE2 = 6;

        void onStateChanged(int flags, int extra, Object arg);

        /**
         * Called here only with false, when a pull arrives while a refresh is still running.
         */
        void onRefreshingChanged(boolean refreshing);
    }
}
