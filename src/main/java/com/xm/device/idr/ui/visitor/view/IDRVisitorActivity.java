/*
 * Shows an incoming-call screen for a doorbell alarm push, even over the lock screen. launch packs
 * the push's values into intent extras. initViews reads them back, sets the title from the parsed
 * alarm along with the device name and time, and shows the visitor picture from a local file or
 * downloads it. Tapping answer saves the call as received and posts an IDRCallResult with
 * RESULT_OPEN_REVIEW on EventBus; either button then closes the screen.
 */
package com.xm.device.idr.ui.visitor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.IDRCallResult;
import com.xm.device.idr.model.IDRCallRecordModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import alarm.push.AlarmPicLoader;
import alarm.push.AlarmPushManager;
import app.util.BitmapUtils;

/**
 * The screen shown when a doorbell or door lock calls: it is opened from an alarm push with the
 * call's device, the push's JSON, the visitor picture, the alarm id and time. Answer opens the
 * device's live view through AlarmPushService (RESULT_OPEN_REVIEW); Reject closes it.
 */
public class IDRVisitorActivity extends BaseActivity {
    /**
     * Set from the intent extras in initViews and read again when the call is answered.
     */
    public String devId, alarmId, alarmTime;

    /** Named in the order AlarmPushManager.handleAlarmMessage passes the push's values. */
    public static void launch(Context context, String sn, String originJson, String picPath, String alarmId,
                              String alarmTime, SDBDeviceInfo deviceInfo) {
        Intent intent = new Intent(context, IDRVisitorActivity.class);
        // NEW_TASK is required because launch may be called with a context that is not an
        // activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("devId", sn);
        intent.putExtra("originJson", originJson);
        intent.putExtra("picPath", picPath);
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("alarmTime", alarmTime);
        // deviceInfo travels as a Serializable extra and is read back with getSerializableExtra.
        intent.putExtra("deviceInfo", deviceInfo);
        context.startActivity(intent);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.idr_visitor_act);
        // 显示到锁屏界面之上并点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        devId = getIntent().getStringExtra("devId");
        alarmId = getIntent().getStringExtra("alarmId");
        alarmTime = getIntent().getStringExtra("alarmTime");
        // May be null; the name view then falls back to the serial number.
        SDBDeviceInfo deviceInfo = (SDBDeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        AlarmInfo alarm = new AlarmInfo();
        // The original push JSON is parsed again to get the event type for the title and the alarm
        // data that the picture download needs.
        alarm.onParse(getIntent().getStringExtra("originJson"));
        ((XTitleBar) findViewById(R.id.visitor_title)).setTitleText(AlarmPushManager.getIncomingCallTitle(alarm.getEvent(), alarm));
        ((TextView) findViewById(R.id.tv_visitor_dev_name)).setText(deviceInfo != null ? deviceInfo.getDevName() : devId);
        ((TextView) findViewById(R.id.tv_visitor_time)).setText(alarmTime);
        ImageView picture = findViewById(R.id.iv_visitor_pic);
        String picPath = getIntent().getStringExtra("picPath");
        // 本地没有来访图片时从报警信息下载
        if (picPath != null && new File(picPath).length() > 0) {
            BitmapUtils.loadImage(this, picture, picPath);
        } else {
            new AlarmPicLoader(this, devId).download(alarm, 2, 0, 0, 0, new AlarmPicLoader.PicDownloadCallback() {
                @Override
                public void onDownloadResult(boolean success, String path, Bitmap bitmap, int type, int position) {
                    // The callback sets the bitmap without checking the success flag.
                    picture.setImageBitmap(bitmap);
                }
            });
        }
        // Both buttons send their clicks to onPageEvent, with the activity as listener.
        findViewById(R.id.tv_visitor_answer).setOnClickListener(this);
        findViewById(R.id.tv_visitor_reject).setOnClickListener(this);
    }

    @Override
    public void onPageEvent(int id) {
        if (id == R.id.tv_visitor_answer) {
            // The call is saved as received only when answered; reject closes the screen without
            // saving.
            new IDRCallRecordModel(devId).saveReceivedCalls(this, alarmId, alarmTime);
            EventBus.getDefault().post(new IDRCallResult("RESULT_OPEN_REVIEW", devId, 0));
        }
        // finish runs for every click, so either button ends the screen.
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
