package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Result of a device request such as a wake-up; every step has an empty default so a caller
 * overrides only the steps it needs.
 */
public interface CallBack<T> {
    default void onStartWakeUp() {
    }

    default void onSuccess(T result) {
    }

    default void onFail(int errorCode) {
    }

    default void onError(Message msg, MsgContent msgContent) {
    }
}
