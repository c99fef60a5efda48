/*
 * Shows a door lock's notice or exception messages for one device: it fetches them from the alarm
 * message service and filters them on the client. Setup reads the intent, builds the list, then
 * runs a device login check, and a successful login calls queryAlarmList. That call picks either a
 * single search over today or a paged search over the last seven days. Replies arrive in
 * OnFunSDKResult, which parses records into alarmList and, when paging, calls searchAlarmsBefore
 * for the next older window until a reply brings no records. Tapping an entry opens statistics or
 * the alarm picture, and the static helpers map message types to icons and text.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.errors.ErrorManager;
import app.jalsazo.DeviceLoginHandler;
import app.jalsazo.LoginListenerHelper;
import app.store.PrefsStore;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import doorlock.alarm.DoorLockMsgAdapter;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.devset.doorlock.messagestatistics.DoorMsgStatisticsActivity;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.MyListView;

import bytes.ByteUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 门锁消息列表界面
 * 
 * @see <br/>
 *      1. 消息列表 <br/>
 *      2. 门锁报警消息图片查看 <br/>
 *
 */
public class DoorLockMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * These come from the intent extras written by start(); devType decides whether records are
     * filtered by subSn.
     */
    public String devId;
    public int devType;
    public String subSn;
    public boolean isFromPush;

    /**
     * A value of 0 keeps notice events (DoorLockNotify, DoorLockCall) and 1 keeps exception events
     * (DoorLockAlarm, PIRAlarm); any other value keeps no records. It also picks the title text.
     */
    public int msgType;
    /**
     * Set on each query from the device ability check; when true, each parsed reply triggers a
     * request for the next older time window.
     */
    public boolean isPaging = false;

    public MyListView listView;                            //消息列表
    public DoorLockMsgAdapter adapter;                    //消息列表适配器
    /**
     * The adapter wraps this same list, so added entries appear after notifyDataSetChanged. It is
     * cleared only at the start of each query, so paged replies accumulate in it.
     */
    public List<AlarmInfo> alarmList = new ArrayList<>();    //消息Bean

    public DeviceLoginHandler loginHandler;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The order matters: the extras must be read before initViews, which uses msgType for the
        // title, and the list and adapter must exist before loadDeviceData can deliver results.
        setContentView(R.layout.doorlock_msg_act);
        initFromIntent();
        initViews();
        loadDeviceData();
    }

    public final void initFromIntent() {
        devId = getIntent().getStringExtra("sn_val");
        subSn = getIntent().getStringExtra("subSn");
        devType = getIntent().getIntExtra("devType", 0);
        isFromPush = getIntent().getBooleanExtra("push_notice", false);
        msgType = getIntent().getIntExtra("msgType", 0);

        // A missing id, a device not in the device list, or no logged-in account closes the screen
        // with a notice.
        if (devId == null || !DataCenter.getInstance().containsDeviceMac(devId) || !DataCenter.getInstance().isLoggedIn(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public final void loadDeviceData() {
        // A new handler is built on each call, so pull-to-refresh and onNewIntent repeat the whole
        // login check before querying again.
        loginHandler = new DeviceLoginHandler(new DeviceLoginHandler.LoginListener() {
            @Override
            public Context getContext() {
                return DoorLockMsgActivity.this;
            }

            @Override
            public void showLoading(boolean b) {
                if (b) {
                    getHelper().showWaiting();
                } else {
                    getHelper().dismiss();
                }
            }

            @Override
            public void onLoginResult(String sn, boolean success, int errorId) {
                // Only success leads to a query. Error -1 asks the user to wake the device and
                // closes on confirm, -2 reports the device missing and closes, and any other
                // failure code leaves the screen as it is.
                if (success) {
                    queryAlarmList();
                } else if (errorId == -1) {
                    AppDialogs.showSimpleConfirmDialog(DoorLockMsgActivity.this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                } else if (errorId == -2) {
                    Toast.makeText(DoorLockMsgActivity.this, FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onLoginCancelled() {
                LoginListenerHelper.attach(this);
            }
        });
        loginHandler.checkDevLogin(devId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Every reply ends the waiting dialog and any pull-to-refresh in progress, whatever its
        // outcome.
        getHelper().dismiss();

        if (listView.isRefreshing()) {
            listView.stopRefresh();
        }

        // -222400 is reported as "no alarm info" and ends handling, so a paged search that reaches
        // an empty window stops here too: it shows what was gathered, or the empty notice.
        if (msg.arg1 == -222400) {
            if (alarmList.size() > 0)
                adapter.notifyDataSetChanged();
            else
                Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();

            return 0;
        } else if (msg.arg1 < 0) {
            // Other negative result codes go to the shared error handler and end handling.
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);

            return 0;
        }

        // Only replies of type 6003 are parsed; a reply of another type with a non-negative result
        // is ignored.
        if (msg.what == 6003) {
            // ex.arg3 is the record count. In paging mode an empty window ends the paging loop and
            // shows what earlier pages gathered.
            if ((ex.arg3 <= 0) && isPaging) {
                getHelper().dismiss();
                if (alarmList.size() > 0)
                    adapter.notifyDataSetChanged();
                else
                    Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                return 0;
            }

            // After the loop, tmpAlarm holds the last record read, whether or not it was kept by
            // the filters, and its start time bounds the next older page.
            int index = 0;
            int[] pos = {0};
            String strInfo = "";

            AlarmInfo tmpAlarm = null;
            // ex.pData holds the records as consecutive strings. readString reads one from index
            // and leaves the following offset in pos[0], which becomes the next index.
            ByteUtils.prepareData(ex.pData);

            // 分析字段
            for (int i = 0; i < ex.arg3; i++) {
                strInfo = ByteUtils.readString(ex.pData, index, pos);
                index = pos[0];
                tmpAlarm = new AlarmInfo();

                // If the first parse fails, it is retried with a leading "{". A record that fails
                // both is skipped.
                if (!tmpAlarm.onParse(strInfo) && !tmpAlarm.onParse("{" + strInfo)) {
                    continue;
                } else {
                    // 只保留属于当前子设备的消息
                    if (!PrefsStore.isMainDevType(devType) &&
                            (tmpAlarm.getLinkCenterExt() == null ||
                            !StringUtils.contrast(tmpAlarm.getLinkCenterExt().getSubSn(), subSn))) {
                        continue;
                    }
                    // Records of other event kinds are parsed but not added, so they still advance
                    // the paging bound.
                    if (msgType == 0 && (StringUtils.contrast(tmpAlarm.getEvent(), "DoorLockNotify") || StringUtils.contrast(tmpAlarm.getEvent(), "DoorLockCall")))
                        alarmList.add(tmpAlarm);
                    else if (msgType == 1 && (StringUtils.contrast(tmpAlarm.getEvent(), "DoorLockAlarm") || StringUtils.contrast(tmpAlarm.getEvent(), "PIRAlarm")))
                        alarmList.add(tmpAlarm);
                }
            }

            // 是否需要继续获取之前的消息
            if (isPaging)
                searchAlarmsBefore(tmpAlarm.getStartTime());
            else {
                // Without paging the single reply is the whole result, so it is shown at once or
                // the empty notice is raised.
                getHelper().dismiss();
                if (alarmList.size() > 0)
                    adapter.notifyDataSetChanged();
                else
                    Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
            }
        }

        return 0;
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

        // 设置标题内容
        titleBar.setTitleText(FunSDK.TS(msgType == 0 ? "Notice_Message_2" : "Exception_Message"));

        // Pull-to-refresh reruns the full login check and query. Load-more is off and its callback
        // is empty; older pages come from reply-driven paging instead.
        listView = (MyListView) findViewById(R.id.dl_list);
        listView.setEmptyView(findViewById(R.id.empty_iv));
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new MyListView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadDeviceData();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The adapter must wrap the alarmList instance itself, since entries are added to and
        // cleared from that list and then only notifyDataSetChanged is called.
        adapter = new DoorLockMsgAdapter(alarmList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * 查询
     */
    public final void queryAlarmList() {
        // The waiting dialog stays up through the ability check and the search; OnFunSDKResult and
        // the paging end paths dismiss it.
        getHelper().showWaiting();
        AbilityManager.getInstance().checkConfigSupport(this, getDevId(), "xmc.service.normal", false, new AbilityCallback<Boolean>() {
            @Override
            public void onResult(Boolean paging) {
                // A null answer counts as no paging support. Paging searches from six days before
                // today at 00:00:00 up to now: run on a Sunday, the window starts Monday 00:00:00.
                if (paging == null) paging = false;
                isPaging = paging;
                if (isPaging) {
                    alarmList.clear();
                    Calendar calStart = Calendar.getInstance();
                    calStart.add(Calendar.DAY_OF_MONTH, -6);
                    calStart.set(Calendar.HOUR_OF_DAY, 0);
                    calStart.set(Calendar.MINUTE, 0);
                    calStart.set(Calendar.SECOND, 0);
                    Calendar calEnd = Calendar.getInstance();
                    searchAlarmsByTime(calStart, calEnd);
                } else {
                    alarmList.clear();
                    searchTodayAlarms();
                }
            }
        });
    }

    /**
     * 查询报警消息
     */
    public final void searchTodayAlarms() {
        // Requests today's local calendar day from 00:00:00 to 23:59:59 on channel 0.
        // Calendar.MONTH is zero-based, hence the +1, so January is sent as 1.
        XPMS_SEARCH_ALARMINFO_REQ mpsReq = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setString(mpsReq.st_00_Uuid, devId);

        Calendar cal = Calendar.getInstance();
        mpsReq.st_02_StarTime.st_0_year = cal.get(Calendar.YEAR);
        mpsReq.st_02_StarTime.st_1_month = cal.get(Calendar.MONTH) + 1;
        mpsReq.st_02_StarTime.st_2_day = cal.get(Calendar.DAY_OF_MONTH);
        mpsReq.st_02_StarTime.st_4_hour = 0;
        mpsReq.st_02_StarTime.st_5_minute = 0;
        mpsReq.st_02_StarTime.st_6_second = 0;

        mpsReq.st_03_EndTime.st_0_year = cal.get(Calendar.YEAR);
        mpsReq.st_03_EndTime.st_1_month = cal.get(Calendar.MONTH) + 1;
        mpsReq.st_03_EndTime.st_2_day = cal.get(Calendar.DAY_OF_MONTH);
        mpsReq.st_03_EndTime.st_4_hour = 23;
        mpsReq.st_03_EndTime.st_5_minute = 59;
        mpsReq.st_03_EndTime.st_6_second = 59;

        mpsReq.st_04_Channel = 0;
        mpsReq.st_06_Number = 0;

        MpsClient.SearchAlarmInfo(getFunSdkId(), ByteUtils.toBytes(mpsReq), 0);
    }

    /**
     * 继续查询之前的消息
     *
     * @param startTime 开始时间
     */
    public final void searchAlarmsBefore(String startTime) {
        // The lower bound is rebuilt each time at six days back, so each page narrows only the
        // upper bound. The loop ends once a window holds no records or the bound cannot be parsed.
        Calendar calStart = Calendar.getInstance();
        calStart.add(Calendar.DAY_OF_MONTH, -6);
        calStart.set(Calendar.HOUR_OF_DAY, 0);
        calStart.set(Calendar.MINUTE, 0);
        calStart.set(Calendar.SECOND, 0);

        XPMS_SEARCH_ALARMINFO_REQ mpsReq = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setString(mpsReq.st_00_Uuid, devId);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // startTime must match "yyyy-MM-dd HH:mm:ss". If it is blank or fails to parse, paging
            // stops and the records read so far are shown.
            if (!StringUtils.isStringNULL(startTime))
                date = formatter.parse(startTime);
        } catch (ParseException e) {
            Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
            e.printStackTrace();
        }
        if (date == null) {
            getHelper().dismiss();
            adapter.notifyDataSetChanged();
            return;
        }
        // The new end is one second before the last record's start time so that record is not
        // returned again. A last record at 10:15:30 gives an end of 10:15:29 the same day.
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(date);
        calEnd.add(Calendar.SECOND, -1);

        searchAlarmsByTime(calStart, calEnd);
    }

    /**
     * 按起始时间查询报警消息
     *
     * @param calStart
     * @param calEnd
     */
    public final void searchAlarmsByTime(Calendar calStart, Calendar calEnd) {
        // Copies both calendars field by field into the request at second precision. Milliseconds
        // are dropped and the month is converted from zero-based.
        XPMS_SEARCH_ALARMINFO_REQ mpsReq = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setString(mpsReq.st_00_Uuid, devId);

        mpsReq.st_02_StarTime.st_0_year = calStart.get(Calendar.YEAR);
        mpsReq.st_02_StarTime.st_1_month = calStart.get(Calendar.MONTH) + 1;
        mpsReq.st_02_StarTime.st_2_day = calStart.get(Calendar.DAY_OF_MONTH);
        mpsReq.st_02_StarTime.st_4_hour = calStart.get(Calendar.HOUR_OF_DAY);
        mpsReq.st_02_StarTime.st_5_minute = calStart.get(Calendar.MINUTE);
        mpsReq.st_02_StarTime.st_6_second = calStart.get(Calendar.SECOND);

        mpsReq.st_03_EndTime.st_0_year = calEnd.get(Calendar.YEAR);
        mpsReq.st_03_EndTime.st_1_month = calEnd.get(Calendar.MONTH) + 1;
        mpsReq.st_03_EndTime.st_2_day = calEnd.get(Calendar.DAY_OF_MONTH);
        mpsReq.st_03_EndTime.st_4_hour = calEnd.get(Calendar.HOUR_OF_DAY);
        mpsReq.st_03_EndTime.st_5_minute = calEnd.get(Calendar.MINUTE);
        mpsReq.st_03_EndTime.st_6_second = calEnd.get(Calendar.SECOND);

        mpsReq.st_04_Channel = 0;
        mpsReq.st_06_Number = 0;

        MpsClient.SearchAlarmInfoByTime(getFunSdkId(), ByteUtils.toBytes(mpsReq), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlarmInfo alarm = alarmList.get(position);
        if (alarm != null) {
            AlarmInfo.LinkCenterExt lce = alarm.getLinkCenterExt();
            // Open-count summaries open the statistics screen with their data. Any other entry
            // needs both a picture flag and an id to open the picture viewer; otherwise a notice
            // says there is no picture.
            if (lce != null && StringUtils.contrast(lce.getMsgType(), "DoorLockOpenCount")) {
                Intent intent = new Intent(DoorLockMsgActivity.this, DoorMsgStatisticsActivity.class);
                intent.putExtra("doorLockOpenCountInfo", lce.getDlOpenCountBean());
                startActivity(intent);
            } else {
                if (alarm.isHavePic() && alarm.getId() != null) {
                    Intent intent = new Intent(DoorLockMsgActivity.this, AlarmPicViewActivity.class);
                    intent.putExtra("alarm", alarm);
                    intent.putExtra("devId", devId);
                    intent.putExtra("devType", devType);
                    startActivity(intent);
                } else
                    Toast.makeText(DoorLockMsgActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the login check and query for the devId already held, which also clears and
        // reloads the list.
        loadDeviceData();
    }

    @Override
    public void onPageEvent(int id) {
    }

    /**
     * The extra keys must match those read in initFromIntent; msgType 0 lists notices and 1 lists
     * exceptions.
     */
    public static void start(Context context, String deviceId, String subSn, int devType, boolean isFromPush, int msgType) {
        Intent intent = new Intent(context, DoorLockMsgActivity.class);
        intent.putExtra("sn_val", deviceId);
        intent.putExtra("subSn", subSn);
        intent.putExtra("devType", devType);
        intent.putExtra("push_notice", isFromPush);
        intent.putExtra("msgType", msgType);
        context.startActivity(intent);
    }

    /**
     * Any type not listed returns 0, meaning no icon resource.
     */
    public static int getMsgIconRes(String msgType) {
        int resId = 0;
        switch (msgType) {
            case "Passwd":
                resId = R.drawable.dl_passwd;
                break;
            case "Key":
                resId = R.drawable.dl_key;
                break;
            case "Card":
                resId = R.drawable.dl_card;
                break;
            case "FingerPrint":
                resId = R.drawable.dl_fingerprint;
                break;
            case "Temporary":
                resId = R.drawable.dl_temporary;
                break;
            case "HasBeenLocked":
                resId = R.drawable.dl_hasbeenlocked;
                break;
            case "HasBeenOpen":
                resId = R.drawable.dl_hasbeenopen;
                break;
            case "HasBeenClose":
                resId = R.drawable.dl_hasbeenclose;
                break;
            case "DoorBell":
                resId = R.drawable.dl_doorbell;
                break;
            case "CardError":
                resId = R.drawable.dl_carderror;
                break;
            case "PasswdError":
                resId = R.drawable.dl_passwderror;
                break;
            case "FingerPrintError":
                resId = R.drawable.dl_fingerprinterror;
                break;
            case "UnKnowKey":
                resId = R.drawable.dl_unknowkey;
                break;
            case "ForceFingerOpen":
                resId = R.drawable.dl_forcefingeropen;
                break;
            case "ForceDelAlarm":
                resId = R.drawable.dl_forcedelalarm;
                break;
            case "PIRAlarm":
                resId = R.drawable.dl_pir;
                break;
            case "Trespassing":
                resId = R.drawable.dl_trespassing;
                break;
            case "LowBattery":
                resId = R.drawable.dl_lowbattery;
                break;
            case "LowElectAlarm":
                resId = R.drawable.dl_lowelectalarm;
                break;
            case "DoorLockRestore":
                resId = R.drawable.dl_doorlockrestore;
                break;
            case "LockedCancel":
                resId = R.drawable.dl_lockedcancel;
                break;
            case "DoorLockOpenCount":
                resId = R.drawable.dl_msg_statistics;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Password, card and fingerprint entries put the lock's own message text before a shared
     * suffix. The listed lock states and errors look up a key built from the type, so "LowBattery"
     * uses "DL_LowBattery". Unknown types give an empty string.
     */
    public static String getMsgText(AlarmInfo.LinkCenterExt linkCenterExt) {
        String msg = "";
        switch (linkCenterExt.getMsgType()) {
            case "Passwd":
                msg = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "Key":
                msg = FunSDK.TS("Unlock_by_key");
                break;
            case "Card":
                msg = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "FingerPrint":
                msg = linkCenterExt.getMsg() + FunSDK.TS("Has_go_home");
                break;
            case "Temporary":
                msg = FunSDK.TS("Visitors_visit");
                break;
            case "PasswdError":
            case "HasBeenLocked":
            case "HasBeenOpen":
            case "HasBeenClose":
            case "CardError":
            case "FingerPrintError":
            case "UnKnowKey":
            case "ForceFingerOpen":
            case "ForceDelAlarm":
            case "Trespassing":
            case "LowBattery":
            case "LowElectAlarm":
            case "DoorLockRestore":
            case "LockedCancel":
                msg = FunSDK.TS("DL_" + linkCenterExt.getMsgType());
                break;
            case "UnlockFailed":
                msg = FunSDK.TS("TR_UnlockFailed");
                break;
            case "DoorBell":
                msg = FunSDK.TS("DoorBell_pressed");
                break;
            case "DoorLockOpenCount":
                msg = FunSDK.TS("Message_Statistics");
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * Only PIRAlarm has text; every other type returns an empty string.
     */
    public static String getAlarmText(String msgType) {
        String msg = "";
        switch (msgType) {
            case "PIRAlarm":        //徘徊报警
                msg = FunSDK.TS("IDR_MSG_LOITERING");
                break;
            default:
                break;
        }
        return msg;
    }
}
