/*
 * Shows one device's alarm messages as a list of date groups and lets the user open a group or
 * clear all messages. initViews works out the device id, checks it, builds the views and starts
 * checkDeviceAndQuery. If DataCenter.isDeviceInfoMissing returns true, that method first fetches
 * the device's SystemInfo config; the 5128 reply stores it and then calls queryAlarmRange.
 * queryAlarmRange reads an ability flag and sends either a one-day search or a paged seven-day
 * search. Each 6003 reply merges its records into the shared alarmGroups list and either requests
 * the next page or ends the query through endAlarmQuery.
 */
package com.sydevia.activity.alarm;

import app.ui.adapter.AlarmMessAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallRecordNew;
import com.xm.device.idr.model.IDRCallRecordModel;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.dialog.AppDialogs;

import app.util.AppConfig;

import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import bytes.ByteUtils;
import app.AppContext;
import app.store.PrefsStore;
import app.ringtone.RingtonePlayer;
import utils.BaseUtils;
import common.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import alarm.push.AlarmPushManager;

/**
 * 报警消息页面
 *
 */
public class AlarmMessActivity extends BaseActivity {
    /**
     * Built once in initViews over alarmGroups. Later code only clears or appends to that same
     * list, then calls notifyDataSetChanged on this adapter.
     */
    public AlarmMessAdapter alarmAdapter;
    /**
     * Holds one AlarmGroup per date string, which is the text before the first space of a record's
     * start time. The 6003 handler re-sorts it newest first after every reply.
     */
    public List<AlarmGroup> alarmGroups;
    public ListView alarmListView;
    public XTitleBar titleBar;
    /**
     * Comes from the "devType" intent extra and defaults to 0. PrefsStore.isAudioCode(devType)
     * decides whether received calls are marked and which detail screen a row opens.
     */
    public int devType;
    public String devName;
    public String deviceSn;
    /**
     * Scratch flag used only inside the 6003 record loop. It is reset to false after each record,
     * so it never carries over between records or replies.
     */
    public boolean hasSameDateGroup;
    /**
     * Set in queryAlarmRange from the "xmc.css.vid.normal" ability. In the 6003 handler it decides
     * two things: whether a reply with zero records still counts as data, and whether another page
     * is requested.
     */
    public boolean useTimeRange = false; // 是否使用时间段查询报警信息
    /**
     * Set by onPause and consumed by onResume, so the list is redrawn once per return to the
     * screen.
     */
    public boolean wasPaused;

    /**
     * Captured once in initViews. Every query window is computed from it, so paging keeps the same
     * seven-day lower bound even if the clock moves on.
     */
    public Date currentDate;

    /**
     * Ignores its argument and simply reruns checkDeviceAndQuery. It is passed as the retry
     * callback of the login dialog shown for results -11301 and -11318.
     */
    private void checkDeviceState(int sn) {
        checkDeviceAndQuery();
    }

    /**
     * Also ignores its argument. It is the retry callback of the user-name or password dialog
     * shown for result -11302.
     */
    private void checkDeviceStateAgain(int snCode) {
        checkDeviceAndQuery();
    }

    /** Lets the state listeners of app.alarmmsg run the private checks above. */
    public static void invokeCheckDeviceState(AlarmMessActivity activity, int state) {
        activity.checkDeviceState(state);
    }

    /**
     * Static bridge to checkDeviceStateAgain, matching invokeCheckDeviceState above.
     */
    public static void invokeCheckDeviceStateAgain(AlarmMessActivity activity, int state) {
        activity.checkDeviceStateAgain(state);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No refresh happens on the first resume after creation because wasPaused starts false.
        if (wasPaused) {
            alarmAdapter.notifyDataSetChanged();
            wasPaused = false;
        }
    }

    /**
     * 需要停止RingTone的响声
     *
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the ringtone is handled here. The new intent's extras such as "sn_val" are not
        // read, so the device shown does not change.
        RingtonePlayer.getInstance(this).stop();
    }

    /**
     * 从消息详情页面返回时，如果消息已被全部删除，则清空列表并重新查询
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one both detail screens are started with in initListeners.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("isDeleteAllMsg", false)) {
                if (alarmGroups != null) {
                    alarmGroups.clear();
                }
                // The list must be cleared first because the 6003 handler appends to existing date
                // groups; without the clear, the re-query would show every message twice.
                queryAlarmRange();
            }
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        // Silences any ringtone still playing as the screen opens.
        RingtonePlayer.getInstance(this).stop();

        setContentView(R.layout.devset_alarmmess);

        // When opened from a push notice, the device id comes from the "sn_val" extra and is
        // written back as DataCenter's current device. Otherwise the current device is read from
        // DataCenter.
        if (getIntent().getBooleanExtra("push_notice", false)) {
            deviceSn = getIntent().getStringExtra("sn_val");
            DataCenter.getInstance().setCurrentDeviceId(deviceSn);
        } else {
            deviceSn = DataCenter.getInstance().getCurrentDeviceId();
        }

        // All three checks must pass. Otherwise a toast is shown and the activity finishes before
        // any view or query exists.
        if (BaseUtils.isDeviceIdValid(deviceSn) && DataCenter.getInstance().containsDeviceMac(deviceSn) && DataCenter.getInstance().isLoggedIn(this)) {
            // Resets the new-push-message flag for this device now that its messages are being
            // shown.
            AlarmPushManager.setNewPushMsgFlag(this, deviceSn, false);
            devType = getIntent().getIntExtra("devType", 0);
            devName = getIntent().getStringExtra("devName");
            //初始化界面
            initViews();
            //加载消息数据
            loadAlarmsOnStart();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onPageEvent(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // This result code is handled before the generic negative branch. It hides the progress
        // view, shows the not-found toast and switches to the empty view.
        if (msg.arg1 == -222400) {
            getHelper().dismiss();
            Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
            updateEmptyView();
            return 0;
        }
        // Negative results are routed as follows. A failed delete (6012) shows a toast, two login
        // result codes reopen a password dialog that retries the check, -11302 opens a credentials
        // dialog, and everything else goes to ErrorManager.
        if (msg.arg1 < 0) {
            getHelper().dismiss();
            if (msg.what == 6012) {
                // Closes the wait dialog opened when the clear action was confirmed.
                AppContext.dismissWaitDialog();
                Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                return 0;
            }
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                AppDialogs.showDeviceLoginErrorDialog(AppContext.getCurrentActivity(),
                        DataCenter.getInstance().getDeviceByMac(deviceSn),
                        msg.what, FunSDK.TS("input_device_psd"), 2, true,
                        this::checkDeviceState,
                        true);
            } else if (msg.arg1 == -11302) { // password username error
                AppDialogs.showDeviceLoginErrorDialog(AppContext.getCurrentActivity(),
                        DataCenter.getInstance().getDeviceByMac(deviceSn), msg.what,
                        FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"), 1, true,
                        this::checkDeviceStateAgain,
                        true);
            } else {
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
            }
        } else {
            switch (msg.what) {
                // Reply to the DevGetConfigByJson call in checkDeviceAndQuery. Only a "SystemInfo"
                // reply is acted on, and it goes on to queryAlarmRange whether or not its data
                // parsed.
                case 5128:
                    if ("SystemInfo".equals(ex.str)) {
                        // 将拿回来的最新数据，回灌给DataCenter缓存起来
                        HandleConfigData<SystemInfoBean> result = new HandleConfigData<SystemInfoBean>();
                        if (null != ex.pData && result.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfoBean = result.getObj();
                            if (null != systemInfoBean) {
                                String hardWare = systemInfoBean.getHardWare();
                                String softWareVersion = systemInfoBean.getSoftWareVersion();

                                // Caches the parsed info in DataCenter under the reported serial
                                // number, together with msg.arg2.
                                DataCenter.getInstance().setDeviceStateWithInfo(
                                        systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);

                                // 存储hardWare和softWareVersion
                                PreferenceHelper.getInstance(AlarmMessActivity.this).putString(
                                        "device_hardware" + systemInfoBean.getSerialNo(), hardWare);
                                // Preference keys are the prefix plus the serial number; for
                                // serial "AB12" the keys are "device_hardwareAB12" and
                                // "device_softwareAB12".
                                PreferenceHelper.getInstance(AlarmMessActivity.this).putString(
                                        "device_software" + systemInfoBean.getSerialNo(), softWareVersion);
                            }
                        }
                        queryAlarmRange();
                    }
                    break;
                case 6003: {
                    // ex.arg3 is the record count and ex.pData holds the records back to back. In
                    // a one-day search, a reply with zero records still runs this branch, which
                    // ends the query with whatever is cached.
                    if (ex.arg3 > 0 || !useTimeRange) { // 当有报警信息返回，或者不使用时间段查询报警信息时，将获得的报警信息加入列表
                        String jsonStr;
                        AlarmInfo mAlarmInfo = null;
                        AlarmGroup alarmGroup;
                        List<AlarmInfo> deviceElementList;
                        List<AlarmInfo> infoList;
                        String date = "";
                        int offset = 0;
                        // One-element out parameter: readString writes the position where the next
                        // record starts, and that becomes the next offset.
                        int[] restLen = new int[]{0};
                        for (int i = 0; i < ex.arg3; i++) {
                            jsonStr = ByteUtils.readString(ex.pData, offset, restLen);
                            offset = restLen[0];
                            // 解析失败时补上"{"再解析一次
                            mAlarmInfo = new AlarmInfo();
                            // A record that fails both the plain parse and the parse with a
                            // leading "{" is skipped.
                            if (!mAlarmInfo.onParse(jsonStr)) {
                                if (!mAlarmInfo.onParse("{" + jsonStr)) {
                                    continue;
                                }
                            }
                            // 云存储的录像数据里用到了扩展数据, 需要过滤
                            if (mAlarmInfo.getExtInfo() != null) {
                                String extUserData = mAlarmInfo.getExtUserData();
                                if (extUserData != null && extUserData.length() > 0) {
                                    continue;
                                }
                            }
                            // Keeps the yyyy-MM-dd part of a "yyyy-MM-dd HH:mm:ss" start time. If
                            // the start time is blank, date keeps the value from the previous
                            // record of this reply, or "" for the first one.
                            if (BaseUtils.isNotBlank(mAlarmInfo.getStartTime())) {
                                if (mAlarmInfo.getStartTime().split(" ").length > 0) {
                                    date = mAlarmInfo.getStartTime().split(" ")[0];
                                }
                            }
                            // 第一次查询时需要新建AlarmGroup添加到alarmGroups中,这时alarmGroups为空
                            if (null == alarmGroups || alarmGroups.isEmpty()) {
                                alarmGroup = new AlarmGroup();
                                alarmGroup.setDate(date);
                                deviceElementList = alarmGroup.getInfoList();
                                deviceElementList.add(mAlarmInfo);
                            } else {
                                // 从第二次开始,已经有缓存的AlarmGroup,这时需要遍历一下alarmGroups,看时间是否一样
                                for (AlarmGroup group : alarmGroups) {
                                    // Group dates are unique, so at most one group matches and
                                    // receives the record.
                                    if (group.getDate().equals(date)) {
                                        hasSameDateGroup = true;
                                        group.getInfoList().add(mAlarmInfo);
                                    }
                                }
                                // 与已有时间不一样,新建AlarmGroup
                                if (!hasSameDateGroup) {
                                    alarmGroup = new AlarmGroup();
                                    alarmGroup.setDate(date);
                                    infoList = alarmGroup.getInfoList();
                                    infoList.add(mAlarmInfo);
                                } else {
                                    alarmGroup = null;
                                }
                                hasSameDateGroup = false;
                            }
                            if (null != alarmGroup) {
                                alarmGroups.add(alarmGroup);
                            }
                        }
                        // 对日期排序,按最新日期在ListView最上方显示
                        Collections.sort(alarmGroups, new Comparator<AlarmGroup>() {
                            @Override
                            public int compare(AlarmGroup lhs,
                                               AlarmGroup rhs) {
                                return rhs.getDate().compareTo(lhs.getDate());
                            }
                        });
                        if (useTimeRange) {// 仅当使用时间段查询时，才需要不断查找下一页的报警消息
                            // mAlarmInfo is the last record object taken from this reply,
                            // including one that was filtered out above. Its start time becomes
                            // the upper bound of the next page. Paging stops when a reply brings
                            // zero records or that time cannot be parsed.
                            searchAlarmInfoByStartTime(mAlarmInfo.getStartTime());
                        } else {
                            // 查询结束更新界面
                            endAlarmQuery();
                        }
                    } else {
                        // 时间段查询没有更多报警信息，查询结束更新界面
                        endAlarmQuery();
                        return 0;
                    }
                }
                break;
                // On success every cached group is dropped and the empty view is shown. The server
                // side was asked to delete all "MSG" files in initListeners.
                case 6012:
                    AppContext.dismissWaitDialog();
                    if (msg.arg1 < 0) {
                        Toast.makeText(this, FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                    } else {
                        // 删除报警消息后，直接置空所有缓存报警消息
                        if (null != alarmGroups && alarmGroups.size() > 0) {
                            alarmGroups.clear();
                            alarmAdapter.notifyDataSetChanged();
                        }
                        updateEmptyView();
                    }
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * 更新没有消息的时候的界面
     */
    public final void updateEmptyView() {
        // With no groups, the clear action's text is blanked, the list is hidden and the no-news
        // image is shown.
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            titleBar.setRightTitleText("");
            setViewVisibility2(R.id.alarm_mess, View.GONE);
            setViewVisibility2(R.id.image_no_news_iv, View.VISIBLE);
        } else {
            // The clear action is offered only to a logged-in user who has delete permission for
            // this device.
            if (AppConfig.isUserLoggedIn(this) && DataCenter.getInstance()
                    .hasDeleteAlarmPermission(deviceSn)) {
                titleBar.setRightTitleText(FunSDK.TS("clear_alarm_mess"));
            }
            setViewVisibility2(R.id.image_no_news_iv, View.GONE);
            setViewVisibility2(R.id.alarm_mess, View.VISIBLE);
        }
    }

    /**
     * 检查设备是否已经登录，如果没有登录，弹框提示需要登录后重新使用该功能
     * 如果登录了，再获取设备的系统信息
     */
    public final void checkDeviceAndQuery() {
        // 检查DataCenter中是否有这个设备的登录信息
        getHelper().show();
        // The progress view shown above is dismissed on every path that does not send a request.
        // The SystemInfo path leaves it up until a reply arrives.
        if (DataCenter.getInstance().isDeviceInfoMissing(this, deviceSn)) {
            //如果登录过，还能搜索到这个deviceInfo，就绪先唤醒解除后在判断是否有权限
            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(deviceSn);
            // A device that still needs waking up gets a confirm dialog that closes the screen.
            if (IDRModel.isUnWeakUp(deviceSn)) {
                getHelper().dismiss();
                AppDialogs.showSimpleConfirmDialog(AlarmMessActivity.this, FunSDK.TS("TR_First_To_Login_Need_Wake_Up_Dev"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            } else if ((sdbDeviceInfo != null && sdbDeviceInfo.isOnline)) { // 设备在线才能请求配置
                // 从FunSDK获取最新的配置信息
                FunSDK.DevGetConfigByJson(getFunSdkId(), deviceSn, "SystemInfo", 1024, -1, 8000, 0);
            } else {
                getHelper().dismiss();
                // Device info is null or the device is offline, so no config can be fetched and
                // the screen closes.
                Toast.makeText(this, FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            // The device info is present, so the search starts directly without the config round
            // trip.
            queryAlarmRange();
        }
    }

    /** The query is over: the list shows what was read, or says that nothing was found. */
    private void endAlarmQuery() {
        getHelper().dismiss();
        // Called both from the 6003 handler and when paging stops on a bad start time.
        if (alarmGroups.size() > 0) {
            if (PrefsStore.isAudioCode(devType)) {
                markReceivedCalls();
            }
            alarmAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
        updateEmptyView();
    }

    /**
     * 仅仅针对可视对讲设备才需要查询有没有接听的电话,并把消息列表中对应的消息标记成已接听
     */
    public final void markReceivedCalls() {
        // Requires at least one group, each with at least one item; endAlarmQuery only calls this
        // when the list is not empty. The start time of the last item of the last, oldest-dated
        // group is used as the lower bound for the call-record lookup.
        int groupsLen = alarmGroups.size();
        // 选出最早时间的消息
        String earliestTime = alarmGroups.get(groupsLen - 1).getInfoList().get(alarmGroups.get(groupsLen - 1).getInfoList().size() - 1).getStartTime();
        List<CallRecordNew> list = IDRCallRecordModel.getReceivedCalls(this, deviceSn, earliestTime);
        // 以数据库中的信息为主
        for (int index = 0, size = list.size(); index < size; index++) {
            String getCallId = String.valueOf(list.get(index).getAlarmID());// 获取数据库中保存的接听事件ID
            // 遍历列表中的所有信息项
            for (int k = 0; k < groupsLen; k++) {
                List<AlarmInfo> infoList = alarmGroups.get(k).getInfoList();
                boolean isContrast = false;
                for (int i = 0, len = infoList.size(); i < len; i++) {
                    if (getCallId.equals(infoList.get(i).getId())) {
                        // 如果对比上了，则进行事件类型的比较
                        if (StringUtils.contrast(infoList.get(i).getEvent(), "LocalAlarm")) {
                            infoList.get(i).setEvent("TYPE_RECEIVED_CALL");
                        }
                        isContrast = true;
                        break;
                    }
                }
                if (isContrast) {
                    break;
                }
            }
        }
    }

    /**
     * 加载消息数据
     */
    public final void loadAlarmsOnStart() {
        checkDeviceAndQuery();
    }

    /**
     * 初始化监听
     */
    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.RightClickListener() {

            @Override
            public void onRightClick() {
                // With nothing listed, only a toast is shown. Otherwise a confirm dialog appears,
                // and continuing sends one delete request for all "MSG" files of the device and
                // opens a wait dialog; the 6012 reply closes it.
                if (alarmGroups != null && !alarmGroups.isEmpty()) {
                    AppDialogs.showCustomButtonsDialog(AlarmMessActivity.this,
                            FunSDK.TS("clear_alarm_mess_tip"), FunSDK.TS("click_later"),
                            FunSDK.TS("continue_clear"), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MpsClient.DeleteMediaFile(getFunSdkId(),
                                            getDevId(), "MSG", "", 0);
                                    AppContext.showWaitDialog();
                                }
                            });
                } else {
                    Toast.makeText(AlarmMessActivity.this, FunSDK.TS("MSG_IS_EMPTY_NOW"),
                            Toast.LENGTH_LONG).show();
                }
            }
        });


        alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position is used directly as an index into alarmGroups.
                AlarmGroup alarmGroup = alarmGroups.get(position);
                // The group's messages reach the detail screen through DataCenter, not through the
                // intent.
                DataCenter.getInstance().setAlarmInfos(alarmGroup.getInfoList());
                if (PrefsStore.isAudioCode(devType)) {
                    // 可视对讲留言详情
                    Intent in = new Intent(AlarmMessActivity.this, MessageNotificationActivity.class);
                    in.putExtra("time", alarmGroup.getDate());
                    in.putExtra("devId", deviceSn);
                    // Audio devices get the time and device id extras. Both screens use request
                    // code 1 so that onActivityResult can re-query after a delete-all.
                    startActivityForResult(in, 1);
                } else {
                    Intent intent = new Intent(AlarmMessActivity.this, AlarmPicShowActivity.class);
                    intent.putExtra("devId", deviceSn);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * 初始化组件
     */
    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.alarm_mess_title);
        // The clear action starts hidden unless the user is logged in with delete permission.
        // updateEmptyView rechecks this after each query.
        if (!AppConfig.isUserLoggedIn(this) || !DataCenter.getInstance()
                .hasDeleteAlarmPermission(deviceSn)) {
            titleBar.setRightTitleText("");
        }
        if (!TextUtils.isEmpty(devName)) {
            titleBar.setTitleText(devName);
        }
        alarmListView = (ListView) findViewById(R.id.alarm_mess);
        // The list and adapter are created only here. Views and listeners must exist before
        // loadAlarmsOnStart runs, because the query callbacks use them.
        alarmGroups = new ArrayList<AlarmGroup>();
        alarmAdapter = new AlarmMessAdapter(this, alarmGroups);
        alarmListView.setAdapter(alarmAdapter);
        currentDate = new Date();
        // 初始化监听
        initListeners();
    }

    /**
     * 查询设备能力集，根据是否有vid.normal节点决定是否使用时间段查询报警消息
     */
    public final void queryAlarmRange() {
        // A null result forces the one-day search. If the key is absent, useTimeRange keeps its
        // previous value, which starts as false.
        AbilityManager.getInstance().queryAbilities(this, getDevId(), false, new AbilityCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> resultObj) {
                if (resultObj == null) {
                    useTimeRange = false;
                }
                try {
                    if (resultObj != null && resultObj.containsKey("xmc.css.vid.normal")) {
                        useTimeRange = (Boolean) resultObj.get("xmc.css.vid.normal");
                    }


                    if (useTimeRange) {
                        // Window runs from 00:00:00 six days before currentDate up to currentDate
                        // itself, which is seven calendar days. For example, a currentDate on the
                        // 10th at 15:20 gives a window from the 4th at 00:00:00 to the 10th at
                        // 15:20.
                        Calendar startTime = Calendar.getInstance();
                        startTime.setTime(currentDate);
                        startTime.add(Calendar.DAY_OF_MONTH, -6);
                        startTime.set(Calendar.HOUR_OF_DAY, 0);
                        startTime.set(Calendar.MINUTE, 0);
                        startTime.set(Calendar.SECOND, 0);
                        Calendar endTime = Calendar.getInstance();
                        endTime.setTime(currentDate);
                        searchAlarmInfoByTime(startTime, endTime);
                    } else {
                        searchAlarmInfo();
                    }
                } catch (Exception e) {
                    // Any failure here, such as a non-Boolean ability value, is only logged, and
                    // no search request is sent.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 查询当天的报警消息
     */
    public final void searchAlarmInfo() {
        // Covers the whole calendar day of currentDate, 00:00:00 to 23:59:59. Months get +1
        // because Calendar.MONTH counts from 0. The results arrive as one 6003 reply.
        XPMS_SEARCH_ALARMINFO_REQ mXPMS_SEARCH_ALARMINFO_REQ = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setString(
                mXPMS_SEARCH_ALARMINFO_REQ.st_00_Uuid, deviceSn);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(currentDate);
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_0_year = c1.get(Calendar.YEAR);
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_1_month = c1.get(Calendar.MONTH) + 1;
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_2_day = c1.get(Calendar.DAY_OF_MONTH);
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_4_hour = 0;
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_5_minute = 0;
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_6_second = 0;
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_0_year = c1.get(Calendar.YEAR);
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_1_month = c1.get(Calendar.MONTH) + 1;
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_2_day = c1.get(Calendar.DAY_OF_MONTH);
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_4_hour = 23;
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_5_minute = 59;
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_6_second = 59;
        mXPMS_SEARCH_ALARMINFO_REQ.st_04_Channel = -1;// 搜索所有通道
        mXPMS_SEARCH_ALARMINFO_REQ.st_06_Number = 0;
        MpsClient.SearchAlarmInfo(getFunSdkId(), ByteUtils.structToBytes(mXPMS_SEARCH_ALARMINFO_REQ), 0);
    }

    /**
     * 接着这一次返回的分页信息进行查询当前设备最近一周的报警信息
     */
    public final void searchAlarmInfoByStartTime(String alarmInfoStartTime) {
        // Same lower bound as queryAlarmRange, so every page searches within the same seven-day
        // window.
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(currentDate);
        startTime.add(Calendar.DAY_OF_MONTH, -6);
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        // 上一次查询的最后一条报警信息已经缓存了，所以这一次查询不需要
        // 用参数中的开始时间重新发送查询
        XPMS_SEARCH_ALARMINFO_REQ mXPMS_SEARCH_ALARMINFO_REQ = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setString(mXPMS_SEARCH_ALARMINFO_REQ.st_00_Uuid, deviceSn);
        // The pattern must match the start-time strings in the records, or parsing fails and
        // paging ends.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If the start time is blank or fails to parse, paging stops and the list shows the
        // records read so far.
        Date alarmStartDate = null;
        try {
            // 此处要求服务器返回的时间格式要对
            if (!TextUtils.isEmpty(alarmInfoStartTime)) {
                alarmStartDate = sdf.parse(alarmInfoStartTime);
            }
        } catch (ParseException e) {
            Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
            e.printStackTrace();
        }
        if (alarmStartDate == null) {
            endAlarmQuery();
            return;
        }
        Calendar endTime = Calendar.getInstance();
        endTime.setTime(alarmStartDate);
        // Ends one second before the oldest record already read. For example, a last record at
        // 08:30:00 gives a next page ending at 08:29:59, so that record is not fetched again.
        endTime.add(Calendar.SECOND, -1);
        searchAlarmInfoByTime(startTime, endTime);
    }

    /**
     * 从设备中获取指定时间段的报警消息
     */
    public final void searchAlarmInfoByTime(Calendar startTimeC, Calendar endTimeC) {
        // Copies both Calendars field by field into the request struct. Months get +1 because
        // Calendar.MONTH counts from 0.
        XPMS_SEARCH_ALARMINFO_REQ mXPMS_SEARCH_ALARMINFO_REQ = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setString(mXPMS_SEARCH_ALARMINFO_REQ.st_00_Uuid, deviceSn);
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_0_year = startTimeC.get(Calendar.YEAR);
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_1_month = startTimeC.get(Calendar.MONTH) + 1;
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_2_day = startTimeC.get(Calendar.DAY_OF_MONTH);
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_4_hour = startTimeC.get(Calendar.HOUR_OF_DAY);
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_5_minute = startTimeC.get(Calendar.MINUTE);
        mXPMS_SEARCH_ALARMINFO_REQ.st_02_StarTime.st_6_second = startTimeC.get(Calendar.SECOND);
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_0_year = endTimeC.get(Calendar.YEAR);
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_1_month = endTimeC.get(Calendar.MONTH) + 1;
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_2_day = endTimeC.get(Calendar.DAY_OF_MONTH);
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_4_hour = endTimeC.get(Calendar.HOUR_OF_DAY);
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_5_minute = endTimeC.get(Calendar.MINUTE);
        mXPMS_SEARCH_ALARMINFO_REQ.st_03_EndTime.st_6_second = endTimeC.get(Calendar.SECOND);
        mXPMS_SEARCH_ALARMINFO_REQ.st_04_Channel = -1;// 搜索所有通道
        mXPMS_SEARCH_ALARMINFO_REQ.st_06_Number = 0;
        // The reply arrives in OnFunSDKResult as 6003 and may lead back here through
        // searchAlarmInfoByStartTime.
        MpsClient.SearchAlarmInfoByTime(getFunSdkId(), ByteUtils.structToBytes(mXPMS_SEARCH_ALARMINFO_REQ), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells onResume to redraw the list when the user comes back.
        wasPaused = true;
    }
}
