/*
 * Shows the alarm messages of one device in a swipeable list. From it the user can delete one
 * message or all of them through MpsClient, open an alarm's picture, or jump to recorded playback
 * that starts at the alarm's time. Delete and storage queries answer asynchronously in
 * OnFunSDKResult. A bulk delete keeps its later batches in pendingDeleteIds and sends one more
 * batch on each successful result. A playback search first wakes the device through idrModel and
 * wakeCallback, then waits for a battery-level report or a 10-second timeout before queryRecordAt
 * runs a PlayBackFinder that answers in onSearchResult or onSearchFailed.
 */
package com.sydevia.activity.alarm;

import app.alarmmsg.MessageNotificationListener;
import app.errors.ErrorManager;
import app.playback.FindFileLoader;
import app.playback.PlayBackFinder;
import app.ui.adapter.AlarmInfoAdapter;
import app.util.DeviceFeatures;

import alarm.push.ListenerHelper;
import alarm.push.StateListener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.model.IdrDevBatteryManager;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.ListDividerDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;

import bytes.ByteUtils;

import app.AppContext;
import loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's action listener for delete and play, the PlayBackFinder listener for
 * search results, and a StateListener whose status codes can retry a search or request storage
 * info.
 */
public class MessageNotificationActivity extends BaseActivity implements AlarmInfoAdapter.AlarmActionListener, FindFileLoader.FileLoadListener,
        StateListener{

    public SwipeMenuRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * The list object comes from DataCenter, so removals made here change DataCenter's copy;
     * onDestroy then drops DataCenter's reference.
     */
    public List<AlarmInfo> alarmList;
    public String deviceId;
    public int deviceType;
    public XTitleBar titleBar;
    public PlayBackFinder recordSearcher;
    /**
     * Queued semicolon-joined id batches of a bulk delete, sent one per successful delete result;
     * cleared when a delete fails so leftovers never join the next bulk delete.
     */
    public ArrayList<String> pendingDeleteIds;
    /**
     * Fields of the chosen alarm's start time in year, month, day, hour, minute, second order. The
     * array is sized by the first parse and reused for later alarms.
     */
    public int[] startTimeParts;
    public H264_DVR_FINDINFO findInfo;
    public IDRModel idrModel;
    /**
     * Shared by every search; its position is set before each battery subscription and set to -1
     * by the timeout.
     */
    public BatteryLevelListener batteryListener = new BatteryLevelListener();
    public AlarmInfoAdapter adapter;
    /**
     * Carries the list position of the alarm being searched from startSearch to the point where
     * the battery listener takes over.
     */
    public BatteryWakeCallback wakeCallback = new BatteryWakeCallback();

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_notification);

        alarmList = DataCenter.getInstance().getAlarmInfos();

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The recycler view is built in code to replace the layout's alarm_mess placeholder: it
        // copies the placeholder's layout params, goes in at index 1 of layoutRoot, and the
        // placeholder is then removed.
        recyclerView = new SwipeMenuRecyclerView(this);
        ViewGroup.LayoutParams params = findViewById(R.id.alarm_mess).getLayoutParams();
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOpenInterpolator(new BounceInterpolator());
        recyclerView.setCloseInterpolator(new BounceInterpolator());
        recyclerView.addItemDecoration(new ListDividerDecoration(this,
                layoutManager.getOrientation()));
        ((LinearLayout) findViewById(R.id.layoutRoot)).addView(recyclerView, 1);
        recyclerView.setSwipeDirection(1);
        ((LinearLayout) findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.alarm_mess));

        titleBar = findViewById(R.id.MessageNotification_title);

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Only the confirm button has a listener; the other button passes null and just
                // closes the dialog.
                AppDialogs.showCustomButtonsDialog(MessageNotificationActivity.this, FunSDK.TS("clear_alarm_mess_tip"),
                        FunSDK.TS("click_later"), FunSDK.TS("continue_clear"),
                        null, new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                deleteAllAlarms();
                            }
                        });
            }
        });

        adapter = new AlarmInfoAdapter(recyclerView, alarmList, this);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        // Must run after titleBar and alarmList are set, because initDeviceInfo reads both to
        // decide whether to show the clear-all text.
        initDeviceInfo();
    }

    public final void initDeviceInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            deviceId = intent.getStringExtra("devId");
        }

        // Falls back to getDevId() when the intent has no devId or StringUtils.isStringNULL
        // rejects it.
        if (StringUtils.isStringNULL(deviceId)) {
            deviceId = getDevId();
        }

        SDBDeviceInfo sdbDevInfo = DataCenter.getInstance().getDevInfo(deviceId);
        if (sdbDevInfo != null) {
            deviceType = sdbDevInfo.st_7_nType;
        } else {
            // Uses type 21 when DataCenter has no info for this id, so IDRModel always gets a
            // type.
            deviceType = 21;
        }
        // Created on every start; onDestroy and the search path call it without a null check, so
        // this line must run before either.
        idrModel = new IDRModel(this, deviceType, deviceId);

        // Only the right title text depends on a non-empty list and delete permission; the
        // right-click listener from initViews is attached either way.
        if (alarmList != null && !alarmList.isEmpty()
                && DataCenter.getInstance().hasDeleteAlarmPermission(deviceId)) {
            titleBar.setRightTitleText(FunSDK.TS("clear_alarm_mess"));
        }
    }

    /** Lets MessageNotificationListener run the private search below. */
    public static void startSearchFor(MessageNotificationActivity activity, int position) {
        activity.startSearch(position);
    }

    private void startSearch(int position) {
        // The wait dialog is shown only when onCreate returns true. Its result then arrives
        // through wakeCallback.
        wakeCallback.position = position;
        if (idrModel.onCreate(wakeCallback))
            getHelper().show(FunSDK.TS("Searching"));
    }

    /**
     * Tag 2 gives an enter-password title and tag 1 a wrong-password title; any other tag leaves
     * the title empty. Unlike OnFunSDKResult, which passes the activity itself, it passes a new
     * MessageNotificationListener to the dialog.
     */
    public final void showErrorDialog(int tag, Message msg){
        String password = "";
        if (tag == 2) {
            /** 设置密码 */
            password = FunSDK.TS("input_device_psd");
        } else if (tag == 1) {
            /** 密码错误 */
            password = FunSDK.TS("TR_Dlg_User_Pwd_Error_Title");
        }
        AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), DataCenter.getInstance().getDevInfo(deviceId), msg.what, password, tag,
                true, new MessageNotificationListener(this), true);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every negative arg1 is handled in this block and returns before the switch, so the
        // switch sees only successful results.
        if (msg.arg1 < 0) {
            // A failed delete (6012) also dismisses the wait dialog and drops queued batches, so a
            // later bulk delete starts with an empty queue.
            if (msg.what == 6012) {
                AppContext.dismissWait();
                if (pendingDeleteIds != null) {
                    pendingDeleteIds.clear();
                }
            }
            // Codes -11301 and -11318 open the login dialog as a password prompt (tag 2) and
            // -11302 opens it as a wrong-password notice (tag 1); any other error closes the
            // loading dialog and goes to ErrorManager.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                String password = FunSDK.TS("input_device_psd");
                AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), DataCenter.getInstance().getDevInfo(deviceId), msg.what, password, 2,
                        true, MessageNotificationActivity.this, true);
            } else if (msg.arg1 == -11302) {
                String password = FunSDK.TS("TR_Dlg_User_Pwd_Error_Title");
                AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), DataCenter.getInstance().getDevInfo(deviceId), msg.what, password, 1,
                        true, MessageNotificationActivity.this, true);
            } else {
                LoadingDialog.getInstance(this).dismiss();
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            }
            return 0;
        }
        switch (msg.what) {
            case 5128:
                LoadingDialog.getInstance(this).dismiss();
                if ("StorageInfo".equals(msgContent.str)) {
                    if (msgContent.pData != null && msgContent.pData.length > 0) {
                        String data = ByteUtils.bytesToString(msgContent.pData);
                        JSONObject jsonObjects = JSON.parseObject(data);
                        // The array to read is named by the object's own "Name" field. For each
                        // entry, the first PartNumber partitions add their TotalSpace, converted
                        // by ByteUtils.toLong. With two entries whose PartNumber is 1 and 2, three
                        // TotalSpace values are summed.
                        JSONArray jsonArray = jsonObjects.getJSONArray(jsonObjects.getString("Name"));
                        long space = 0;
                        int partNumber;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            partNumber = ((JSONObject) jsonArray.get(i)).getInteger("PartNumber");

                            for (int j = 0; j < partNumber; j++) {
                                JSONObject jsonG = (JSONObject) jsonArray.get(i);
                                JSONArray partitions = jsonG.getJSONArray("Partition");
                                JSONObject partition = (JSONObject) partitions.get(j);
                                String totalSpace = partition.getString("TotalSpace");
                                space += ByteUtils.toLong(totalSpace);
                            }

                        }
                        Log.d("kdm-------", "space :" + space);
                        // The adapter's swipe menu is enabled only when the summed space is
                        // positive.
                        if (space > 0) {
                            adapter.setMenuEnabled(true);
                        } else {
                            adapter.setMenuEnabled(false);
                        }
                        adapter.notifyDataSetChanged();

                    }
                }
                break;
            case 6012: {
                AppContext.dismissWait();
                if (msg.arg1 < 0) {
                    if (pendingDeleteIds != null) {
                        pendingDeleteIds.clear();
                    }
                    Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                } else {
                    // Each successful result sends the next queued batch with seq -1 and dequeues
                    // it. Only when the queue is empty does the success branch below run.
                    if (pendingDeleteIds != null && !pendingDeleteIds.isEmpty()) {
                        MpsClient.DeleteMediaFile(getFunSdkId(), getDevId(), "MSG",
                                pendingDeleteIds.get(0).toString(), -1);
                        pendingDeleteIds.remove(0);
                    } else {
                        Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_LONG).show();
                        if (alarmList == null) {
                            break;
                        }
                        // seq echoes the last DeleteMediaFile argument: onDelete passes the row
                        // position, so one row is removed; bulk batches pass -1, so the whole list
                        // is cleared.
                        if (msgContent.seq >= 0) {
                            if (alarmList.size() > 0) {
                                alarmList.remove(msgContent.seq);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (alarmList.size() > 0) {
                                alarmList.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Once the list is empty the caller gets isDeleteAllMsg=true and the
                        // screen closes, whether one delete or a bulk delete emptied it.
                        if (alarmList.isEmpty()) {
                            Intent intent = new Intent();
                            intent.putExtra("isDeleteAllMsg", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
            break;
        }
        return 0;
    }

    public final void deleteAllAlarms() {
        if (alarmList != null) {
            if (pendingDeleteIds == null) {
                pendingDeleteIds = new ArrayList<>();
            }
            // 每100条为一批，第一批之后的批次在删除结果回调中依次发送
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < alarmList.size(); i++) {
                if (alarmList.get(i) != null) {
                    if (i > 0 && i % 100 == 0) {
                        pendingDeleteIds.add(sb.toString());
                        sb = new StringBuffer();
                    }
                    sb.append(alarmList.get(i).getId());
                    sb.append(";");
                }
            }
            // The wait dialog is shown only when at least one id was collected, since no result
            // will come otherwise.
            if (sb.length() > 0) {
                MpsClient.DeleteMediaFile(getFunSdkId(), getDevId(), "MSG", sb.toString(), -1);
                AppContext.showWait();
            }
        }
    }

    @Override
    public void onDelete(int position) {
        AlarmInfo alarmInfo = alarmList.get(position);
        if (alarmInfo != null) {
            // The row position is passed as the request's seq so OnFunSDKResult can remove exactly
            // that row on success.
            MpsClient.DeleteMediaFile(getFunSdkId(), getDevId(), "MSG", alarmInfo.getId(), position);
            AppContext.showWait();
        }
    }

    @Override
    public void onPlay(int position) {
        AlarmInfo alarmInfo = alarmList.get(position);
        // A picture screen opens only when the alarm has a picture and an id; otherwise the user
        // gets a toast.
        if (alarmInfo != null && alarmInfo.isHavePic() && alarmInfo.getId() != null) {
            Intent intent = new Intent(this, AlarmPicViewActivity.class);
            intent.putExtra("alarm", alarmInfo);
            intent.putExtra("devId", deviceId);
            intent.putExtra("devType", deviceType);
            startActivity(intent);
        } else {
            Toast.makeText(this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onSearchResult(Object tag, boolean success) {
        LoadingDialog.getInstance(this).dismiss();
        // A null tag means the search found no file, and only a toast is shown.
        if (tag == null) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent;
            // The screen and the extras use DataCenter's current device id, not deviceId, and the
            // device type sent is fixed at 21.
            if (DeviceFeatures.isPortraitVideo(this, DataCenter.getInstance().getCurrentDeviceId())) {
                intent = new Intent(this, PlayBackPortraitActivity.class);
            } else {
                intent = new Intent(this, PlayBackActivity.class);
            }
            intent.putExtra("year", startTimeParts[0]);
            // Month goes out one less than the parsed value, so a parsed 5 is sent as 4, while
            // findInfo keeps the parsed value.
            intent.putExtra("month", startTimeParts[1] - 1);
            intent.putExtra("day", startTimeParts[2]);
            intent.putExtra("hour", startTimeParts[3]);
            intent.putExtra("min", startTimeParts[4]);
            intent.putExtra("sec", startTimeParts[5]);
            intent.putExtra("devId", DataCenter.getInstance().getCurrentDeviceId());
            intent.putExtra("devType", 21);
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    @Override
    public void onSearchFailed(Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(this).dismiss();
        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
            String password = FunSDK.TS("input_device_psd");
            AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), DataCenter.getInstance().getDevInfo(deviceId), msg.what, password, 2,
                    true, MessageNotificationActivity.this, true);
        } else if (msg.arg1 == -11302) {
            String password = FunSDK.TS("TR_Dlg_User_Pwd_Error_Title");
            AppDialogs.showDeviceLoginErrorDialog(AppContext.getContext(), DataCenter.getInstance().getDevInfo(deviceId), msg.what, password, 1,
                    true, MessageNotificationActivity.this, true);
        } else {

            // -400010 only gets a video-not-found toast and skips ErrorManager.
            if (msg.arg1 == -400010) {
                Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
                return;
            }

            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
        }
    }

    /**
     * Receives battery-level reports after a wake; position names the alarm to search, and a
     * negative value marks the subscription as stale.
     */
    public class BatteryLevelListener implements IdrDevBatteryManager.OnBatteryLevelListener {
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onBatteryLevel(int level, int extra1, int extra2, int extra3) {
            // Reports that arrive after the timeout has set position to -1 are ignored, so a late
            // report cannot start a second search.
            if (position < 0) return;
            switch (level) {
                case -1:
                case 0:
                    LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();
                    idrModel.cancelBatteryInfo();
                    // Removes the pending 10-second timeout and anything else posted to handler,
                    // so the timeout cannot act after this report.
                    handler.removeCallbacksAndMessages(null);
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("no_sd"), Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // 取消电量回调，超时回调
                    idrModel.cancelBatteryInfo();
                    handler.removeCallbacksAndMessages(null);
                    // 查询录像
                    queryRecordAt(position);
                    break;
            }

        }
    }

    /**
     * Result of idrModel.onCreate for the search started in startSearch; position is read when the
     * timeout runs, not when it is posted.
     */
    public class BatteryWakeCallback implements CallBack<Boolean> {

        public int position;

        @Override
        public void onSuccess(Boolean aBoolean) {
            // Closes the wait dialog shown by startSearch. Only a true result goes on to the
            // battery check; false just leaves the screen idle.
            getHelper().dismiss();
            if (aBoolean) {
                LoadingDialog.getInstance(MessageNotificationActivity.this).show();
                batteryListener.setPosition(position);
                idrModel.receiveBatteryInfo(batteryListener);
                // 10 秒超时
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        batteryListener.setPosition(-1);
                        idrModel.cancelBatteryInfo();
                        LoadingDialog.getInstance(MessageNotificationActivity.this).dismiss();

                        int result = idrModel.getLastStorageStatus();
                        switch (result) {
                            case 1:
                                // 查询录像
                                queryRecordAt(position);
                                break;
                            case -2:
                            case 2:
                                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("wait_SD_card_load"), Toast.LENGTH_LONG).show();
                                break;
                            default:
                                Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                }, 10000);
            }
        }

        @Override
        public void onFail(int code) {

        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getHelper().dismiss();
            // Login errors reuse showErrorDialog with the same tag mapping as OnFunSDKResult; any
            // other error reports a failed wake.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                showErrorDialog(2, msg);
            } else if (msg.arg1 == -11302) {
                showErrorDialog(1, msg);
            } else {
                Toast.makeText(getApplicationContext(),
                        FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onStartWakeUp() {

        }
    }

    /**
     * Posts the search timeout on the looper of the thread that builds the activity; battery
     * reports clear it with removeCallbacksAndMessages(null).
     */
    public Handler handler = new Handler();

    /**
     * 查询回看视频
     */
    public final void queryRecordAt(int position) {
        LoadingDialog.getInstance(this).show();
        String startTime = alarmList.get(position).getStartTime().toString();
        // Spaces and dashes become colons, so a start time written as date, space, then hh:mm:ss
        // splits into six numbers; "10:20:30" as the time part fills indices 3–5 with 10, 20 and
        // 30.
        String[] arr = startTime.replace(" ", ":").replace("-", ":").split(":");

        if(startTimeParts == null){
            startTimeParts = new int[arr.length];
        }

        for(int i=0;i<arr.length;i++){
            startTimeParts[i] = Integer.parseInt(arr[i]);
        }

        // The search window runs from the alarm time to 23:59:59 of the same day, on channel 0
        // with file type and stream type 0.
        findInfo = new H264_DVR_FINDINFO();
        H264_DVR_TIME time = findInfo.st_2_startTime;
        time.st_0_dwYear = startTimeParts[0];
        time.st_1_dwMonth = startTimeParts[1];
        time.st_2_dwDay = startTimeParts[2];
        time.st_3_dwHour = startTimeParts[3];
        time.st_4_dwMinute = startTimeParts[4];
        time.st_5_dwSecond = startTimeParts[5];
        time = findInfo.st_3_endTime;
        time.st_0_dwYear = startTimeParts[0];
        time.st_1_dwMonth = startTimeParts[1];
        time.st_2_dwDay = startTimeParts[2];
        time.st_3_dwHour = 23;
        time.st_4_dwMinute = 59;
        time.st_5_dwSecond = 59;
        findInfo.st_0_nChannelN0 = 0;
        findInfo.st_1_nFileType = 0;
        findInfo.st_6_StreamType = 0;
        // A new finder is built per query; onStatusChanged reuses this one and findInfo, and
        // onDestroy releases only the latest.
        recordSearcher = new PlayBackFinder();
        recordSearcher.setListener(this);
        recordSearcher.searchFile(deviceId, findInfo);
        Log.d("kdm-------","position  " + position + "time   :" +  startTime);
    }

    @Override
    public void onStatusChanged(int state) {
        switch (state){
            // 5101 repeats the last search with the same findInfo, so it relies on queryRecordAt
            // having run first.
            case 5101:
                LoadingDialog.getInstance(this).show();
                recordSearcher.searchFile(deviceId,findInfo);
                break;
            case 5128:
                LoadingDialog.getInstance(this).show();
                // Its answer comes back as msg.what 5128 with str "StorageInfo" in OnFunSDKResult,
                // which enables or disables the swipe menu.
                FunSDK.DevGetConfigByJson(getFunSdkId(),deviceId,"StorageInfo",1024,-1,8000,0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops DataCenter's reference to the alarm list that this screen displayed and edited.
        DataCenter.getInstance().setAlarmInfos(null);
        idrModel.onDestroy();
        if (recordSearcher != null) {
            recordSearcher.release();
        }
    }

    @Override
    public void onFinished() {
        // Hands this listener to ListenerHelper when the state source reports it has finished.
        ListenerHelper.handleListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageEvent(int page) {

    }

}
