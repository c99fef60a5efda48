/*
 * Handles the result of adding an entry. Success uses the inherited toast-and-finish. A failure
 * dismisses the progress helper, then shows the list-limit message for arg1 -10000 or passes any
 * other code to ErrorManager.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.MsgContent;

/**
 * 添加来电预约的回调，-10000 表示来电预约数量已达上限
 */
public class ListFullCallback extends CallSetActivity.ResultCallback {
    public final CallSetActivity activity;

    public ListFullCallback(CallSetActivity a) {
        // ResultCallback is an inner class of CallSetActivity, so its constructor needs an
        // enclosing instance.
        a.super();
        activity = a;
    }

    @Override
    public void onFailure(Message msg, MsgContent msgContent, String errorStr) {
        activity.getHelper().dismiss();
        if (msg.arg1 == -10000) {
            Toast.makeText(activity, FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), Toast.LENGTH_LONG).show();
        } else {
            ErrorManager.getInstance().handleLoginError(msg.what, msg.arg1, msgContent.str, true, activity);
        }
    }
}
