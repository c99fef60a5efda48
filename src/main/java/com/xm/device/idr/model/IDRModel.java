/*
 * Ties one device page's lifecycle to that device's wake/sleep handling, battery readings and
 * storage-size query. The static STATES and SLEEP_TASKS maps are keyed by serial number and shared
 * by every instance and by static callers, and HANDLER runs the delayed sleep tasks on the main
 * looper. wake records WAKING, then sets AWAKE or removes the entry according to the WeakUp reply.
 * addToSleepQueue marks SLEEP only when its delayed task runs. Storage sizes are requested through
 * the SDK and parsed in OnFunSDKResult, and onDestroy releases the SDK registrations.
 */
package com.xm.device.idr.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.StorageInfo;
import com.xm.device.idr.entity.WeakUp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wake/sleep handling of a battery device (doorbell, door lock, peephole) for one page: the page
 * wakes the device when it opens and queues it for sleep when it leaves. The wake state of every
 * device is kept statically so lists can show it.
 */
public class IDRModel implements IFunSDKResult {
    /** Time a device stays awake after it was queued for sleep. */
    public static final long SLEEP_DELAY = 10 * 1000;
    public static final String STORAGE_INFO = "StorageInfo";
    public static final int MSG_DEV_GET_CONFIG_JSON = 5128;
    public static final int SD_STATUS_UNKNOWN = -2;

    /**
     * Last known wake state per serial number, using the STATE_ values of WeakUp; a missing entry
     * reads as unknown.
     */
    public static final Map<String, Integer> STATES = new HashMap<>();
    /**
     * Pending sleep task per serial number, kept so it can be removed from HANDLER before it runs.
     */
    public static final Map<String, Runnable> SLEEP_TASKS = new HashMap<>();
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public final Context context;
    public final int devType;
    public final String sn;
    public final int userId;
    public WeakUp weakUp;
    public IdrDevBatteryManager batteryManager;
    public CallBack<List<StorageInfo>> storageCallBack;
    public ProgressDialog waitDialog;
    public boolean resumed;
    /**
     * Starts at -2 (unknown). A storage reply sets it to 0 or 1, and a battery reply sets it to
     * any other card status it carries.
     */
    public int lastStorageStatus = SD_STATUS_UNKNOWN;

    public IDRModel(Context context, int devType, String sn) {
        this.context = context;
        this.devType = devType;
        this.sn = sn;
        this.userId = FunSDK.RegUser(this);
        initWeakUp();
    }

    /** The device is being woken up. */
    public static boolean isWeak(String sn) {
        Integer state = STATES.get(sn);
        return state != null && state == WeakUp.STATE_WAKING;
    }

    /** The device has been put to sleep and not woken since. */
    public static boolean isUnWeakUp(String sn) {
        Integer state = STATES.get(sn);
        return state != null && state == WeakUp.STATE_SLEEP;
    }

    /** Puts the device to sleep after SLEEP_DELAY unless it is taken out of the queue first. */
    public static void addToSleepQueue(Context context, final String sn) {
        // Any earlier task for the device is cancelled first, so only the newest queueing counts
        // and the delay restarts: queueing at 0 s and again at 5 s puts the device to sleep at 15
        // s.
        removeFromSleepQueue(context, sn);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The task removes its own map entry before marking the device asleep, so a later
                // removeFromSleepQueue finds nothing to cancel.
                SLEEP_TASKS.remove(sn);
                STATES.put(sn, WeakUp.STATE_SLEEP);
            }
        };
        SLEEP_TASKS.put(sn, task);
        HANDLER.postDelayed(task, SLEEP_DELAY);
    }

    public static void removeFromSleepQueue(Context context, String sn) {
        Runnable task = SLEEP_TASKS.remove(sn);
        if (task != null) {
            HANDLER.removeCallbacks(task);
        }
    }

    public String getSN() {
        return sn;
    }

    public final void initWeakUp() {
        // An older WeakUp is destroyed first so its SDK registration is released and its callback
        // dropped.
        if (weakUp != null) {
            weakUp.onDestroy();
        }
        weakUp = new WeakUp(sn);
    }

    /** Starts waking the device; true when the request was sent. */
    public boolean onCreate(CallBack callBack) {
        // A pending sleep task is cancelled first; otherwise it could mark the device asleep after
        // the wake-up.
        removeSleepDelay();
        return wake(callBack);
    }

    /** Wakes the device again if it went to sleep while the page was away. */
    public boolean onRestart(CallBack callBack) {
        removeSleepDelay();
        // Only a device marked SLEEP is woken again. For a waking, awake or unknown device this
        // returns false and sends no request.
        if (!isUnWeakUp(sn)) {
            return false;
        }
        return wake(callBack);
    }

    public final boolean wake(final CallBack callBack) {
        // WAKING is recorded before the request so lists show it at once. The wrapper callback
        // then updates STATES before passing each event on.
        STATES.put(sn, WeakUp.STATE_WAKING);
        return weakUp.weakUp(new CallBack<Boolean>() {
            @Override
            public void onStartWakeUp() {
                if (callBack != null) {
                    callBack.onStartWakeUp();
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Boolean result) {
                STATES.put(sn, WeakUp.STATE_AWAKE);
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onFail(int errorCode) {
                // On failure the entry is removed, so the device reads as unknown rather than
                // asleep.
                STATES.remove(sn);
                if (callBack != null) {
                    callBack.onFail(errorCode);
                }
            }

            @Override
            public void onError(Message msg, MsgContent msgContent) {
                if (callBack != null) {
                    callBack.onError(msg, msgContent);
                }
            }
        });
    }

    public int getWeakUpState() {
        Integer state = STATES.get(sn);
        return state == null ? WeakUp.STATE_UNKNOWN : state;
    }

    public void removeSleepDelay() {
        removeFromSleepQueue(context, sn);
    }

    public void onResume() {
        resumed = true;
    }

    public void onStop() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void showWait(Activity activity) {
        dismissWait();
        waitDialog = new ProgressDialog(activity);
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    public void dismissWait() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    public void receiveBatteryInfo(final IdrDevBatteryManager.OnBatteryLevelListener listener) {
        if (batteryManager == null) {
            batteryManager = new IdrDevBatteryManager(sn);
        }
        batteryManager.start(new IdrDevBatteryManager.OnBatteryLevelListener() {
            @Override
            public void onBatteryLevel(int sdStatus, int battStatus, int signal, int percent) {
                // The battery reply passes -2 when it carries no card state, and that value leaves
                // the last known status unchanged.
                if (sdStatus != SD_STATUS_UNKNOWN) {
                    lastStorageStatus = sdStatus;
                }
                listener.onBatteryLevel(sdStatus, battStatus, signal, percent);
            }
        });
    }

    /** Asks for the battery state again, for a page that comes back to the front. */
    public void reReceiveBatteryInfo(IdrDevBatteryManager.OnBatteryLevelListener listener) {
        // The same manager is reused. Its listener is cleared and then replaced, so any reply
        // arriving after this goes to the new listener.
        cancelBatteryInfo();
        receiveBatteryInfo(listener);
    }

    public void cancelBatteryInfo() {
        if (batteryManager != null) {
            batteryManager.stop();
        }
    }

    public int getLastStorageStatus() {
        return lastStorageStatus;
    }

    public void requestStorageSize(CallBack<List<StorageInfo>> callBack) {
        storageCallBack = callBack;
        // The reply arrives in OnFunSDKResult, matched by the StorageInfo name. Only one callback
        // is kept, so a second call before the reply replaces the first.
        FunSDK.DevGetConfigByJson(userId, sn, STORAGE_INFO, 4096, -1, 5000, 0);
    }

    public void clear() {
        dismissWait();
        cancelBatteryInfo();
        // Cancelling drops the wake callback and resets a WAKING WeakUp to unknown, but STATES
        // keeps its entry.
        weakUp.cancelWeakUp();
        storageCallBack = null;
    }

    public void onDestroy() {
        clear();
        weakUp.onDestroy();
        if (batteryManager != null) {
            batteryManager.release();
        }
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only the StorageInfo config reply is handled, and only while a callback is waiting; any
        // other reply is ignored here.
        if (msg.what != MSG_DEV_GET_CONFIG_JSON || !STORAGE_INFO.equals(msgContent.str) || storageCallBack == null) {
            return 0;
        }
        CallBack<List<StorageInfo>> callBack = storageCallBack;
        // The callback is cleared before use, so each request is answered at most once.
        storageCallBack = null;
        if (msg.arg1 < 0 || msgContent.pData == null) {
            // A failed or empty reply sets the storage status to 0.
            lastStorageStatus = 0;
            callBack.onFail(msg.arg1);
            return 0;
        }
        List<StorageInfo> infos = new ArrayList<>();
        JSONObject json = JSON.parseObject(new String(msgContent.pData).trim());
        JSONArray storages = json == null ? null : json.getJSONArray(STORAGE_INFO);
        if (storages != null) {
            for (int i = 0; i < storages.size(); i++) {
                // Each storage entry's Partition array adds one StorageInfo per partition; an
                // entry without that array adds nothing.
                JSONArray partitions = storages.getJSONObject(i).getJSONArray("Partition");
                for (int j = 0; partitions != null && j < partitions.size(); j++) {
                    JSONObject part = partitions.getJSONObject(j);
                    infos.add(new StorageInfo(parseSize(part.getString("TotalSpace")), parseSize(part.getString("RemainSpace"))));
                }
            }
        }
        // The status is 1 when at least one partition was read and 0 otherwise.
        lastStorageStatus = infos.isEmpty() ? 0 : 1;
        callBack.onSuccess(infos);
        return 0;
    }

    /** Sizes come as hex strings ("0x00001F40") in megabytes. */
    public static long parseSize(String value) {
        if (value == null || value.isEmpty()) {
            return 0;
        }
        // With the 0x prefix the rest is read as hex, so 0x00001F40 gives 8000 MB; otherwise it is
        // read as decimal. An uppercase 0X or a malformed value makes Long.parseLong throw.
        return value.startsWith("0x") ? Long.parseLong(value.substring(2), 16) : Long.parseLong(value);
    }
}
