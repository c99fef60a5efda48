/*
 * Offers a door lock's message categories for one device and can clear its messages. The notice
 * and exception rows open DoorLockMsgActivity with msgType 0 or 1, and the optional device-message
 * row opens the general alarm message screen. The title's right action sends a delete request
 * whose result comes back in OnFunSDKResult.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmMessActivity;
import com.sydevia.dialog.AppDialogs;

import app.AppContext;
import alarm.push.AlarmPushManager;

/**
 * 门锁消息预览界面
 * 1. 消息提醒
 * 2. 异常消息
 * 3. 设备消息
 */
public class DoorLockMsgPreActivity extends BaseActivity {
    public String devId;    //SN
    public String subSn;    //DoorL SN
    public int devType;    //Device type

    /**
     * Comes from the isShowMotion extra; when false, the device-message row is hidden.
     */
    public boolean isShowMotion = false;    //是否显示“设备消息”
    public RelativeLayout notifyLayout;    //消息提醒
    public RelativeLayout alarmLayout;    //异常消息
    public RelativeLayout devMsgLayout;    //设备消息

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_pre_msg_act);
        readIntentExtras();
        initViews();
    }

    public final void readIntentExtras() {
        devId = getIntent().getStringExtra("sn_val");
        subSn = getIntent().getStringExtra("subSn");
        devType = getIntent().getIntExtra("devType", 0);
        isShowMotion = getIntent().getBooleanExtra("isShowMotion", false);

        // Same gate as the message list: a missing id, an unknown device or no logged-in account
        // closes the screen with a notice.
        if (devId == null || !DataCenter.getInstance().containsDeviceMac(devId) || !DataCenter.getInstance().isLoggedIn(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);

        // 设置标题左侧点击事件
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        // 设置标题右侧点击事件
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The delete request is sent only from this dialog listener, after the user picks
                // it. It targets the device's "MSG" files and shows a waiting dialog until the
                // reply.
                AppDialogs.showCustomButtonsDialog(DoorLockMsgPreActivity.this, FunSDK.TS("clear_alarm_mess_tip"), FunSDK.TS("click_later"), FunSDK.TS("continue_clear"), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MpsClient.DeleteMediaFile(getFunSdkId(), getDevId(), "MSG", "", 0);
                        AppContext.showWaitDialog();
                    }
                });
            }
        });

        notifyLayout = (RelativeLayout) findViewById(R.id.dl_notify);
        alarmLayout = (RelativeLayout) findViewById(R.id.dl_alarm);
        devMsgLayout = (RelativeLayout) findViewById(R.id.dl_dev_mess);

        // onPageEvent switches on the ids of these three rows to pick the screen to open.
        notifyLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        devMsgLayout.setOnClickListener(this);

        devMsgLayout.setVisibility(isShowMotion ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageEvent(int id) {
        Intent intent;

        switch (id) {
            case R.id.dl_notify:    //消息提醒
                DoorLockMsgActivity.start(DoorLockMsgPreActivity.this, devId, subSn, devType, false, 0);
                break;
            case R.id.dl_alarm:    //异常消息
                DoorLockMsgActivity.start(DoorLockMsgPreActivity.this, devId, subSn, devType, false, 1);
                break;
            case R.id.dl_dev_mess:    //设备消息
                intent = new Intent(this, AlarmMessActivity.class);
                intent.putExtra("devType", devType);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only replies of type 6012 are handled. Each closes the waiting dialog opened by the
        // delete and reports failure for a negative arg1, success otherwise.
        if (msg.what == 6012) {
            AppContext.dismissWaitDialog();
            if (msg.arg1 < 0) {
                Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
            }
        }

        return 0;
    }

    public static void start(Context context, String deviceId, String subSn, int devType, boolean isShowMotion) {
        Intent intent = new Intent(context, DoorLockMsgPreActivity.class);
        intent.putExtra("sn_val", deviceId);
        intent.putExtra("subSn", subSn);
        intent.putExtra("devType", devType);
        intent.putExtra("isShowMotion", isShowMotion);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an Activity. After
        // launching, the device's new-push flag is set to false.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AlarmPushManager.setNewPushMsgFlag(context, deviceId, false);
    }
}
