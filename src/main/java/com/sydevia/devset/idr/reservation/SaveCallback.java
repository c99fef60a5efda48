/*
 * Handles the device wake-up started by validateAndSave. On success it starts the real save,
 * leaving the progress helper open until the save's own callback. On failure it dismisses the
 * helper and shows a wake-up error.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;

/**
 * 唤醒门铃的回调，唤醒成功后保存来电预约
 */
public class SaveCallback extends CallSetActivity.ResultCallback<Object> {
    public final CallSetActivity activity;

    public SaveCallback(CallSetActivity a) {
        a.super();
        activity = a;
    }

    @Override
    public void onFailure(Message msg, MsgContent msgContent, String errorStr) {
        activity.getHelper().dismiss();
        Toast.makeText(activity, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Object o) {
        activity.saveParameter();
    }
}
