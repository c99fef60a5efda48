package wakeup;

import android.content.Context;
import android.os.Message;

import com.lib.MsgContent;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Wake-up state of the battery doorbells in the device list. The states are the codes of
 * IDRWeakWaitNoTxtView.WeakState: 10000 waking, 10001 awake, 10002 wake-up failed, 10003 not
 * woken, 10004 asleep; 0 for a device it does not know.
 */
public class IdrManager {
    public static final int STATE_WAKING = 10000;
    public static final int STATE_AWAKE = 10001;
    public static final int STATE_FAILED = 10002;
    public static final int STATE_NOT_WOKEN = 10003;

    public Context context;
    public final Map<String, WeakUp> wakeUps = new HashMap<>();
    public final Map<String, Integer> states = new HashMap<>();
    public String activeDevId;

    public IdrManager(Context context, String[] devIds) {
        this.context = context;
        if (devIds != null) {
            for (String devId : devIds) {
                addDevice(devId);
            }
        }
    }

    public void addDevice(String devId) {
        if (devId == null || wakeUps.containsKey(devId)) {
            return;
        }
        wakeUps.put(devId, new WeakUp(devId));
        states.put(devId, STATE_NOT_WOKEN);
    }

    public void removeDevice(String devId) {
        WeakUp weakUp = wakeUps.remove(devId);
        if (weakUp != null) {
            weakUp.onDestroy();
        }
        states.remove(devId);
    }

    public int getState(String devId) {
        Integer state = states.get(devId);
        return state == null ? 0 : state;
    }

    public void updateState(String devId, int state) {
        if (devId != null) {
            states.put(devId, state);
        }
    }

    /**
     * Wakes the device; the callback gets onStartWakeUp, then onSuccess(1) when it is awake or
     * onFail when the wake-up failed.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void wakeUp(final String devId, final CallBack callBack) {
        addDevice(devId);
        states.put(devId, STATE_WAKING);
        wakeUps.get(devId).weakUp(new CallBack<Boolean>() {
            @Override
            public void onStartWakeUp() {
                if (callBack != null) {
                    callBack.onStartWakeUp();
                }
            }

            @Override
            public void onSuccess(Boolean awake) {
                states.put(devId, STATE_AWAKE);
                IDRModel.STATES.put(devId, WeakUp.STATE_AWAKE);
                if (callBack != null) {
                    callBack.onSuccess(Boolean.TRUE.equals(awake) ? 1 : 0);
                }
            }

            @Override
            public void onFail(int errorCode) {
                states.put(devId, STATE_FAILED);
                if (callBack != null) {
                    callBack.onFail(errorCode);
                }
            }

            @Override
            public void onError(Message msg, MsgContent msgContent) {
                // WeakUp reports a failure through onFail and then onError; the caller is told
                // once, through onFail.
                states.put(devId, STATE_FAILED);
            }
        });
    }

    /** The device the user opened: it is kept awake (taken out of the sleep queue). */
    public void setActiveDevice(String devId) {
        activeDevId = devId;
        IDRModel.removeFromSleepQueue(context, devId);
    }

    /** Media handle of a stream opened ahead for the device; none is opened ahead, so 0. */
    public int getReviewHandle(String devId) {
        return 0;
    }

    public void release() {
        for (WeakUp weakUp : wakeUps.values()) {
            weakUp.onDestroy();
        }
        wakeUps.clear();
        states.clear();
    }
}
