package com.xm.device.idr.ui.visitor.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;

/**
 * The screen shown when a doorbell or door lock calls: it is opened from an alarm push with the
 * call's device, alarm id, time, picture and extra data.
 */
public class IDRVisitorActivity extends BaseActivity {

    public static void launch(Context context, String sn, String alarmId, String alarmTime, String picUrl,
                              String extra, SDBDeviceInfo deviceInfo) {
        Intent intent = new Intent(context, IDRVisitorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("devId", sn);
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("alarmTime", alarmTime);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("extra", extra);
        intent.putExtra("deviceInfo", deviceInfo);
        context.startActivity(intent);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
