/*
 * Wraps the device SDK's wake-up and online-state requests for one device serial number, and
 * registers itself as an SDK result receiver when created. weakUp and getDevStateFromServer each
 * store one pending callback that OnFunSDKResult later calls, so a newer request replaces the
 * callback of an older one. The reply also updates the state field. onDestroy drops the callback
 * and unregisters the SDK user.
 */
package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Wake-up of one battery device: sends the wake-up or state request and reports the reply to the
 * pending callback. The state is the last one known (see the STATE_ constants).
 */
public class WeakUp implements IFunSDKResult {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_WAKING = 1;
    public static final int STATE_AWAKE = 2;
    public static final int STATE_SLEEP = 3;
    /** Reply ids of the device SDK for the wake-up and the online-state requests. */
    public static final int MSG_DEV_WAKE_UP = 5142;
    public static final int MSG_SYS_GET_DEV_STATE = 5009;

    private final String sn;
    private int userId;
    private int state = STATE_UNKNOWN;
    private CallBack callBack;

    public WeakUp(String sn) {
        this.sn = sn;
        this.userId = FunSDK.RegUser(this);
    }

    @SuppressWarnings("unchecked")
    public boolean weakUp(CallBack callBack) {
        this.callBack = callBack;
        state = STATE_WAKING;
        if (callBack != null) {
            callBack.onStartWakeUp();
        }
        // A negative SDK return means the request was not sent; the state still stays WAKING until
        // a reply arrives or cancelWeakUp runs.
        return FunSDK.DevWakeUp(userId, sn, 0) >= 0;
    }

    public boolean getDevStateFromServer(CallBack callBack) {
        this.callBack = callBack;
        return FunSDK.SysGetDevState(userId, sn, 0) >= 0;
    }

    public void cancelWeakUp() {
        callBack = null;
        if (state == STATE_WAKING) {
            state = STATE_UNKNOWN;
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void onDestroy() {
        callBack = null;
        FunSDK.UnRegUser(userId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        CallBack pending = callBack;
        if (msg.what == MSG_DEV_WAKE_UP) {
            state = msg.arg1 >= 0 ? STATE_AWAKE : STATE_UNKNOWN;
        } else if (msg.what == MSG_SYS_GET_DEV_STATE) {
            // A state reply never overrides a wake-up in progress. Otherwise a positive arg1
            // counts as awake and zero or below as asleep: arg1 1 gives AWAKE, 0 gives SLEEP.
            if (state != STATE_WAKING) {
                state = msg.arg1 > 0 ? STATE_AWAKE : STATE_SLEEP;
            }
        } else {
            return 0;
        }
        if (pending != null) {
            // The callback reports success for any non-negative arg1, so a state reply of 0
            // reports success while the state becomes SLEEP.
            if (msg.arg1 >= 0) {
                pending.onSuccess(Boolean.TRUE);
            } else {
                pending.onFail(msg.arg1);
                pending.onError(msg, msgContent);
            }
        }
        return 0;
    }
}
