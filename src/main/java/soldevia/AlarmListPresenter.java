package soldevia;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.alarm.SearchAlarmInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.entity.AnimalAlarmInfo;
import com.lib.sdk.entity.BirdAlarmInfo;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallRecordNew;
import com.xm.device.idr.model.IDRCallRecordModel;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;

import alarm.push.AlarmPushManager;
import app.alarm.picture.AlarmPlayerView;
import app.playback.CloudPlayback;
import app.playback.FindFileLoader;
import app.playback.TypedPlayContext;
import app.util.DeviceFeatures;
import app.util.FileNameBuilder;
import app.util.FileUtils2;
import app.util.FishEyeFrameCache;
import device.ability.AbilityCallback;
import device.ability.AbilityManager;
import common.DeviceUtils;
import common.PreferenceHelper;
import common.TimeFormatter;
import bytes.ByteUtils;
import listener.ChannelSwitchListener;
import listener.FrameCallback;
import listener.MediaListener;
import listener.MessageListener;
import app.AppContext;
import com.sydevia.dialog.AppDialogs;
import media.PlayInfo;
import com.lib.sdk.struct.RecordLenType;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class AlarmListPresenter
        implements MediaListener, IFunSDKResult, FindFileLoader.ResultListener, ChannelSwitchListener {
    /**
     * Created once by initPlayer; buildAlarmList (on an empty result), isTimeInRange, seekToTime
     * and onMediaStateChanged dereference it without a null check, so initPlayer has to run before
     * them.
     */
    public CloudPlayback player;
    /**
     * Created lazily by parseAlarmInfos with one group per date string, then sorted newest date
     * first after every reply; hasAlarms, removeSelectedAlarms, setSelectedAlarm and
     * setAlarmPicVideos lock on this list.
     */
    public List<AlarmGroup> alarmGroups;
    public String localPath;
    public String tempPath;
    /**
     * Set by setDeviceSn; every search, delete, storage query and download path is built from it.
     */
    public String deviceSn;
    /**
     * Parallel to expirationChannels: one entry per channel position, split from an
     * underscore-separated ability string, where the text "true" marks an enabled channel.
     */
    public String[] enableChannels;
    /**
     * Expiry per channel position as epoch seconds in text form, compared with
     * System.currentTimeMillis() / 1000 by updateChannelState and countValidChannels.
     */
    public String[] expirationChannels;
    /**
     * One entry per day still to search; the head is the day in progress and stays in the queue
     * until its day is exhausted, so hasPendingSearch can resume it from the calendar stored in
     * the entry.
     */
    public Queue<SearchAlarmInfo> searchQueue;
    /**
     * The newest day of the searched range; loadCalendar replaces it, and getDateRange and
     * queryStorageCount count days back from it.
     */
    public Calendar calendar;
    /**
     * True while a search request is in flight; onScroll and getSelectedPosition do nothing while
     * it is set, and finishSearch clears it.
     */
    public boolean loading;
    /**
     * Set by onScroll when a further day's search is started; finishSearch passes it to
     * view.setMute and then resets it.
     */
    public boolean pendingRefresh;
    /**
     * Only stored by setType and returned by getType.
     */
    public int mode;
    /**
     * Number of days searched, counting the calendar's day itself; starts at 7 and prevDay and
     * nextDay keep it between 1 and 7.
     */
    public int dayRange;
    /**
     * -1 means every channel; any other value keeps only alarms of that channel and is also sent
     * in search and storage requests.
     */
    public int channel;
    /**
     * Event filter read by matchesEvent and sent in storage queries; "BirdAlarm" and "HuntAlarm"
     * are judged from each alarm's ext info rather than its event name.
     */
    public String alarmEvent;
    /**
     * Alarm start time given to searchByAlarmTime; getSelectedPosition returns the index of the
     * item with this time.
     */
    public String selectedAlarmTime;
    public AlarmPlayerView view;
    /**
     * Lets getSelectedPosition hand out one position per load: it clears this once it has a result
     * and loadCalendar sets it back.
     */
    public boolean hasMore;
    /**
     * Taken from the "xmc.css.maxchannel" ability, -1 when that key is missing or not an Integer;
     * updateChannelState compares it with countValidChannels.
     */
    public int index;
    /**
     * setDeviceSn sets 0 without vid support, 3 when supported but not normal, 1 when enabled and
     * not yet expired, 2 when enabled but expired, and leaves the old value when supported and
     * normal but not enabled.
     */
    public int vidState; // 存储vid的状态
    /**
     * Handle returned by FunSDK.GetId for this object; every SDK request passes it, and
     * OnFunSDKResult is the callback registered with it.
     */
    public int funSdkId;
    /**
     * Totals from the storage-count replies in OnFunSDKResult; each reply updates one of msgCount
     * or videoCount and the view always receives both.
     */
    public int msgCount;
    public int videoCount;
    public AbilityManager configManager;
    /**
     * When true, isTimeInRange returns false without seeking, and setCloudMode stops any playback
     * on entry.
     */
    public boolean cloudMode;
    public boolean editMode;
    /**
     * Set by loadCalendar's ability callback; it makes onAlarmData page further back and walk the
     * day queue instead of finishing after the first reply.
     */
    public boolean searching;
    /**
     * Items handed to deleteAlarmFiles; removeSelectedAlarms takes their AlarmInfo objects out of
     * alarmGroups once the delete reply arrives.
     */
    public List<AlarmPicVideoInfo> pendingAlarms;
    /**
     * Flat, filtered view of alarmGroups, rebuilt from scratch by every buildAlarmList call.
     */
    public List<AlarmPicVideoInfo> alarmPicVideos;
    /**
     * Last known play position as a date-time string; seekToTime sets it, onFileListResult snaps
     * it to a file start, and onPlayTimeInfo drops ticks that are not later than it.
     */
    public String curPlayTime;
    /**
     * The cloud file holding curPlayTime; its start and end times bound the seek and the progress
     * percentage.
     */
    public CloudMediaFileInfoBean currentFile;

    /**
     * dayRange starts at the 7-day maximum that nextDay allows and channel at -1, so a fresh
     * presenter covers every channel across a full week.
     */
    public AlarmListPresenter(AlarmPlayerView view) {
        this.dayRange = 7;
        this.channel = -1;
        this.hasMore = true;
        this.index = -1;
        this.msgCount = 0;
        this.videoCount = 0;
        this.view = view;
        // Registers this object to receive FunSDK results; the field is still 0 when it is passed
        // in here.
        this.funSdkId = FunSDK.GetId(this.funSdkId, this);
        this.calendar = Calendar.getInstance();
        this.configManager = AbilityManager.getInstance();
        // searchQueue is a LinkedBlockingDeque, yet hasPendingSearch still locks on it so that
        // peeking the head and sending the request happen together.
        this.searchQueue = new LinkedBlockingDeque();
    }

    // 密码弹框确认后，重新检查设备状态
    void onPasswordDialogResult(int result) {
        // The dialog result value is not read; any confirmation re-enables the control and runs
        // the device check again.
        this.view.setPtzEnabled(true);
        checkDeviceStatus();
    }

    // 用户名或密码错误弹框确认后，重新检查设备状态
    void onLoginDialogResult(int result) {
        this.view.setPtzEnabled(true);
        checkDeviceStatus();
    }

    /**
     * Bird and hunt filters decide from the extInfo JSON alone, so an alarm matches them whatever
     * its event name; for other filters an alarm matches when StringUtils.contrast accepts its
     * event against the filter, or when StringUtils.isStringNULL treats the filter as empty, which
     * lets everything through.
     */
    public final boolean matchesEvent(AlarmInfo alarmInfo) {
        String alarmEvent = alarmInfo.getEvent();
        
        if ("BirdAlarm".equals(this.alarmEvent) || "HuntAlarm".equals(this.alarmEvent)) {
            if ("BirdAlarm".equals(this.alarmEvent)) {
                return isBirdAlarm(alarmInfo);
            }
            if ("HuntAlarm".equals(this.alarmEvent)) {
                return isHuntAlarm(alarmInfo);
            }
            return false;
        }
        if (StringUtils.contrast(alarmEvent, this.alarmEvent)) {
            return true;
        }
        if (StringUtils.isStringNULL(this.alarmEvent)) {
            return true;
        }
        return false;
    }

    /**
     * -1 is the wildcard: with channel -1 an alarm on channel 3 passes, while with channel 2 only
     * alarms whose channel is 2 pass.
     */
    public final boolean matchesChannel(int alarmChannel) {
        if (this.channel == -1) {
            return true;
        }
        return alarmChannel == this.channel;
    }

    /**
     * Returns null when there is no ext info or when fastjson cannot parse it; the exception is
     * printed and not rethrown, so isHuntAlarm then reports false.
     */
    public final AnimalAlarmInfo parseAnimalInfo(AlarmInfo alarmInfo) {
        AnimalAlarmInfo animalInfo = null;
        if (alarmInfo != null && alarmInfo.getExtInfo() != null) {
            try {
                animalInfo = JSON.parseObject(alarmInfo.getExtInfo(), AnimalAlarmInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return animalInfo;
    }

    /**
     * A hunt alarm is one whose parsed ext info holds the exact text "yes" in its animal field;
     * anything else, including unparseable ext info, is not.
     */
    public final boolean isHuntAlarm(AlarmInfo alarmInfo) {
        AnimalAlarmInfo animalInfo = parseAnimalInfo(alarmInfo);
        if (animalInfo != null) {
            return "yes".equals(animalInfo.getAnimal());
        }
        return false;
    }

    /**
     * Same null-on-failure contract as parseAnimalInfo, but bound to BirdAlarmInfo.
     */
    public final BirdAlarmInfo parseBirdInfo(AlarmInfo alarmInfo) {
        BirdAlarmInfo birdInfo = null;
        if (alarmInfo != null && alarmInfo.getExtInfo() != null) {
            try {
                birdInfo = JSON.parseObject(alarmInfo.getExtInfo(), BirdAlarmInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return birdInfo;
    }

    /**
     * A bird alarm needs the exact text "yes" in the bird field of the parsed ext info.
     */
    public final boolean isBirdAlarm(AlarmInfo alarmInfo) {
        BirdAlarmInfo birdInfo = parseBirdInfo(alarmInfo);
        if (birdInfo != null) {
            return "yes".equals(birdInfo.getBird());
        }
        return false;
    }

    /**
     * The null check is made before locking, because the lock itself needs a non-null list.
     */
    public final boolean hasAlarms() {
        if (this.alarmGroups == null) {
            return false;
        }
        synchronized (this.alarmGroups) {
            if (!this.alarmGroups.isEmpty()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Caps the number of loaded alarms at 150 across all groups, counted with getCount rather than
     * the filtered list; for example groups of 100 and 60 give 160, so no further search is
     * started, while an empty or missing list always allows one.
     */
    public final boolean canLoadMore() {
        if (this.alarmGroups == null || this.alarmGroups.isEmpty()) {
            return true;
        }
        int count = 0;
        for (AlarmGroup alarmGroup : this.alarmGroups) {
            if (alarmGroup != null) {
                count += alarmGroup.getCount();
            }
        }
        if (count < 150) {
            return true;
        }
        return false;
    }

    /**
     * Despite its name this method also starts work: it sends a time-range search for the queue
     * head and returns true when it did, leaving the head in place so that onAlarmData or
     * OnFunSDKResult can poll it once that day is exhausted.
     */
    public final boolean hasPendingSearch() {
        if (this.searchQueue == null || this.searchQueue.isEmpty()) {
            return false;
        }
        synchronized (this.searchQueue) {
            SearchAlarmInfo peek = this.searchQueue.peek();
            if (peek != null) {
                return searchByCalendar(peek.getSearchCalendar(), peek.getFlag());
            }
            return false;
        }
    }

    /**
     * Ends a search round: the loading flag drops, any pending refresh is passed to the view
     * exactly once, and the flag is reset for the next scroll.
     */
    public final void finishSearch() {
        this.loading = false;
        this.view.setMute(this.pendingRefresh);
        this.pendingRefresh = false;
    }

    /**
     * Searches from midnight of the given day up to the exact given time.
     */
    public final boolean searchByCalendar(Calendar day, int flag) {
        if (day == null) {
            return false;
        }
        // Only hour, minute and second are zeroed, so the request start is midnight of the given
        // day and the end is the given time itself, which for a fresh queue entry is 23:59:59.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(day.getTime());
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(day.getTime());
        // flag passes through unchanged; for queue entries it is the day offset stored by
        // loadCalendar.
        searchAlarmsInRange(startCal, endCal, flag);
        return true;
    }

    /**
     * Runs after a successful delete reply: each pending alarm is removed from the first group
     * whose list contains its AlarmInfo, then the view is told the delete finished. The lock is
     * taken on alarmGroups before any check, so the list must already exist.
     */
    public final void removeSelectedAlarms() {
        synchronized (this.alarmGroups) {
            try {
                if (this.pendingAlarms != null) {
                    if (this.alarmGroups != null) {
                        if (!this.alarmGroups.isEmpty()) {
                            for (AlarmPicVideoInfo alarmPicVideoInfo : this.pendingAlarms) {
                                if (alarmPicVideoInfo != null) {
                                    for (AlarmGroup alarmGroup : this.alarmGroups) {
                                        if (alarmGroup != null) {
                                            List infoList = alarmGroup.getInfoList();
                                            if (infoList == null) {
                                                continue;
                                            }
                                            if (infoList.contains(alarmPicVideoInfo.getAlarmInfo())) {
                                                infoList.remove(alarmPicVideoInfo.getAlarmInfo());
                                                // The break stops at the first group that held the
                                                // alarm; since parseAlarmInfos gives each date one
                                                // group, an alarm sits in at most one list.
                                                break;
                                            }
                                            continue;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The view is told the deletion finished even if an exception was caught above;
        // alarmPicVideos is not rebuilt here.
        this.view.setFullScreen(true);
    }

    /**
     * Pages backwards within one day: the start is midnight of calendar plus dayOffset days and
     * the end is one second before startTime, the oldest alarm received so far; with an oldest
     * item at 14:30:00 the next request ends at 14:29:59.
     */
    public final void searchAlarmsBefore(String startTime, int dayOffset) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(calendar.getTime());
        startCal.add(Calendar.DAY_OF_MONTH, dayOffset);
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        XPMS_SEARCH_ALARMINFO_REQ searchReq = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(searchReq.st_00_Uuid, deviceSn);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentDate = new Date();
        try {
            Date targetDate = sdf.parse(startTime);
            Calendar adjustedCal = Calendar.getInstance();
            adjustedCal.setTime(targetDate);
            adjustedCal.add(Calendar.SECOND, -1);
            // Below the 150 cap the next page is requested at once; at the cap the resume point is
            // written into the queue head, so a later hasPendingSearch call continues the same day
            // from just before the oldest item.
            if (canLoadMore()) {
                searchAlarmsInRange(startCal, adjustedCal, dayOffset);
                return;
            }
            SearchAlarmInfo searchInfo = searchQueue.peek();
            if (searchInfo != null) {
                searchInfo.setSearchCalendar(adjustedCal);
            }
            finishSearch();
        } catch (ParseException e) {
            // A start time that does not parse is only logged; no request is sent and finishSearch
            // is not called from this branch.
            Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
            e.printStackTrace();
        }
    }

    /**
     * Fills a search request field by field for the closed range startCal..endCal on this.channel
     * and sends it; loading stays set until onAlarmData or an error path calls finishSearch.
     */
    public final void searchAlarmsInRange(Calendar startCal,
                                     Calendar endCal, int flag) {
        this.loading = true;

        XPMS_SEARCH_ALARMINFO_REQ searchReq = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(searchReq.st_00_Uuid, deviceSn);
        // Calendar months are 0-based while the request is 1-based, so 1 is added.
        searchReq.st_02_StarTime.st_0_year = startCal.get(Calendar.YEAR);
        searchReq.st_02_StarTime.st_1_month = startCal.get(Calendar.MONTH) + 1;
        searchReq.st_02_StarTime.st_2_day = startCal.get(Calendar.DAY_OF_MONTH);
        searchReq.st_02_StarTime.st_4_hour = startCal.get(Calendar.HOUR_OF_DAY);
        searchReq.st_02_StarTime.st_5_minute = startCal.get(Calendar.MINUTE);
        searchReq.st_02_StarTime.st_6_second = startCal.get(Calendar.SECOND);
        searchReq.st_03_EndTime.st_0_year = endCal.get(Calendar.YEAR);
        searchReq.st_03_EndTime.st_1_month = endCal.get(Calendar.MONTH) + 1;
        searchReq.st_03_EndTime.st_2_day = endCal.get(Calendar.DAY_OF_MONTH);
        searchReq.st_03_EndTime.st_4_hour = endCal.get(Calendar.HOUR_OF_DAY);
        searchReq.st_03_EndTime.st_5_minute = endCal.get(Calendar.MINUTE);
        searchReq.st_03_EndTime.st_6_second = endCal.get(Calendar.SECOND);
        // A channel of -1 goes into the request unchanged when every channel is shown.
        searchReq.st_04_Channel = this.channel;
        searchReq.st_06_Number = 0;
        // OnFunSDKResult's 6003 case hands the reply to onAlarmData with ex.seq as the flag, which
        // onAlarmData then uses as the day offset for paging.
        MpsClient.SearchAlarmInfoByTime(this.funSdkId, ByteUtils.toBytes(searchReq), flag);
    }

    /**
     * searchResult is the number of records in data. A count of zero or less means the head day is
     * exhausted, so it is polled; in multi-day mode below the cap hasPendingSearch starts the next
     * day and the search ends only when the queue is empty.
     */
    public final void onAlarmData(int searchResult, byte[] data, int flag) {
        if (searchResult <= 0) {
            this.searchQueue.poll();
            if (this.searching) {
                if (canLoadMore()) {
                    if (!hasPendingSearch()) {
                        finishSearch();
                        return;
                    }
                    return;
                }
                finishSearch();
                return;
            }
            finishSearch();
            return;
        }
        // The return value is the last record of this batch, whose start time becomes the upper
        // bound of the next page.
        AlarmInfo parsedInfo = parseAlarmInfos(searchResult, data);
        // Groups are reordered newest date first after every batch, because a new day's records
        // can create a group that has to sit after the existing ones.
        Collections.sort(this.alarmGroups, (first, second) -> compareGroupDates(first, second));
        // Runs before paging so that received-call relabels are in place for the next
        // buildAlarmList.
        markReceivedCalls();
        if (this.searching) {
            if (parsedInfo != null) {
                // At the cap the resume point, one second before the last record of the batch, is
                // saved in the queue head instead of requesting another page.
                if (!canLoadMore()) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    try {
                        date = sdf.parse(parsedInfo.getStartTime());
                    } catch (ParseException e) {
                        // A bad start time is only logged; date keeps the current time, so the
                        // resume point becomes one second before now.
                        Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
                        e.printStackTrace();
                    }
                    Calendar adjustedCal = Calendar.getInstance();
                    adjustedCal.setTime(date);
                    adjustedCal.add(Calendar.SECOND, -1);
                    SearchAlarmInfo searchInfo = searchQueue.peek();
                    if (searchInfo != null) {
                        searchInfo.setSearchCalendar(adjustedCal);
                    }
                    finishSearch();
                    return;
                }
                // Below the cap the same day is searched again, ending just before the last record
                // of this batch; flag is the day offset of the queue head.
                searchAlarmsBefore(parsedInfo.getStartTime(), flag);
                return;
            }
            return;
        }
        // Single-day mode ends after the first batch.
        finishSearch();
    }

    /**
     * Relabels alarms that have a received-call record: call records are fetched for the device up
     * to the start time of the last item of the last group, and for each record the first alarm
     * whose id equals the record's alarm id is found. If StringUtils.contrast matches that alarm's
     * event with "LocalAlarm" it becomes "TYPE_RECEIVED_CALL", so a later filter on "LocalAlarm"
     * no longer matches it.
     */
    public final void markReceivedCalls() {
        List infoList;
        if (this.alarmGroups != null) {
            if (!this.alarmGroups.isEmpty()) {
                int groupCount = this.alarmGroups.size();
                // The last group's list must be non-empty here; every group is created with one
                // item by parseAlarmInfos.
                String endTime = this.alarmGroups.get(groupCount - 1).getInfoList().get(this.alarmGroups.get(groupCount - 1).getInfoList().size() - 1).getStartTime();
                List<CallRecordNew> callRecords = IDRCallRecordModel.getReceivedCalls(this.view.getContext(),
                        this.deviceSn, endTime);
                int recordCount = callRecords.size();
                for (int i = 0; i < recordCount; i++) {
                    String alarmId = String.valueOf(callRecords.get(i).getAlarmID());
                    for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                        infoList = this.alarmGroups.get(groupIndex).getInfoList();
                        int infoCount = infoList.size();
                        boolean found = false;
                        for (int infoIndex = 0; infoIndex < infoCount; infoIndex++) {
                            if (alarmId.equals(((AlarmInfo) infoList.get(infoIndex)).getId())) {
                                found = true;
                                if (StringUtils.contrast(((AlarmInfo) infoList.get(infoIndex)).getEvent(), "LocalAlarm")) {
                                    ((AlarmInfo) infoList.get(infoIndex)).setEvent("TYPE_RECEIVED_CALL");
                                    break;
                                }
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                        continue;
                    }
                }
            }
        }
    }

    /**
     * The arguments are compared in reverse, giving descending order by date text; for zero-padded
     * year-month-day strings a later day sorts first, and a null date throws.
     */
    public static int compareGroupDates(AlarmGroup alarmGroup, AlarmGroup alarmGroup2) {
        String date1 = alarmGroup.getDate();
        String date2 = alarmGroup2.getDate();
        return date2.compareTo(date1);
    }

    /**
     * Flattens alarmGroups in their sorted order into display items, keeping alarms that pass the
     * event and channel filters. With channel 0 and no event filter, a group holding a motion
     * alarm on channel 0, an IOTAlarm on channel 0 and a motion alarm on channel 1 yields one item
     * that gets both the top and bottom flags.
     */
    public final List<AlarmPicVideoInfo> buildAlarmList() {
        if (this.alarmGroups == null) {
            return null;
        }
        this.alarmPicVideos = new ArrayList();
        boolean hasEvents = false;
        int alarmIndex = -1;
        for (int groupIdx = 0; groupIdx < this.alarmGroups.size(); groupIdx++) {
            AlarmGroup alarmGroup = this.alarmGroups.get(groupIdx);
            if (alarmGroup != null) {
                List<AlarmInfo> alarmInfos = alarmGroup.getInfoList();
                if (alarmInfos != null) {
                    boolean isFirstInGroup = true;
                    // The loop bound is getCount while items come from getInfoList, so both must
                    // report the same size.
                    for (int infoIdx = 0; infoIdx < alarmGroup.getCount(); infoIdx++) {
                        AlarmInfo alarmInfo = alarmInfos.get(infoIdx);
                        hasEvents = alarmInfo != null && matchesEvent(alarmInfo);
                        if (hasEvents) {
                            boolean channelMatch = matchesChannel(alarmInfo.getChannel());
                            hasEvents = channelMatch;
                        }
                        // IOT alarms are kept only while every channel is shown; any specific
                        // channel drops them even when the channel number matches.
                        if (hasEvents && this.channel != -1 && "IOTAlarm".equals(alarmInfo.getEvent())) {
                            hasEvents = false;
                        }
                        if (hasEvents) {
                            AlarmPicVideoInfo alarmPicVideoInfo = new AlarmPicVideoInfo();
                            alarmPicVideoInfo.setAlarmEvent(AlarmPushManager.translateAlarmType(alarmInfo.getEvent()));
                            alarmPicVideoInfo.setAlarmTime(alarmInfo.getStartTime());
                            alarmPicVideoInfo.setHavePic(alarmInfo.isHavePic());
                            alarmPicVideoInfo.setHaveVideo(alarmInfo.isVideoInfo());
                            // The first kept item of each date group carries the top flag; the
                            // last kept item gets the bottom flag after the inner loop.
                            alarmPicVideoInfo.setShowTopFlag(isFirstInGroup);
                            String formattedDate = formatDateLabel(alarmGroup.getDate());
                            alarmPicVideoInfo.setAlarmDate(formattedDate);
                            alarmPicVideoInfo.setAlarmInfo(alarmInfo);
                            this.alarmPicVideos.add(alarmPicVideoInfo);
                            alarmIndex++;
                            isFirstInGroup = false;
                        }
                    }
                    // alarmIndex is the index of the last item added so far; when a group adds
                    // nothing it still points at the previous group's last item, which already has
                    // the bottom flag.
                    if (alarmIndex >= 0 && alarmIndex < this.alarmPicVideos.size()) {
                        AlarmPicVideoInfo lastItemInGroup = this.alarmPicVideos.get(alarmIndex);
                        if (lastItemInGroup != null) {
                            lastItemInGroup.setShowBottomFlag(true);
                        }
                    }
                }
            }
        }
        if (this.alarmPicVideos == null || this.alarmPicVideos.isEmpty()) {
            // An empty result tells the player that no video is available; this needs initPlayer
            // to have run.
            this.player.setVideoAvailable(false);
        }
        return this.alarmPicVideos;
    }

    /**
     * data holds alarmCount strings read one after another; ByteUtils.readString returns the
     * string at offset and stores the next offset in start[0]. Each string is parsed as an
     * AlarmInfo, retried with a leading "{" when the first parse fails, and skipped when both
     * fail.
     */
    public final AlarmInfo parseAlarmInfos(int alarmCount, byte[] alarmData) {
        String date;
        AlarmInfo lastAlarmInfo;
        if (this.alarmGroups == null) {
            this.alarmGroups = new ArrayList();
        }
        int[] start = {0};
        int offset = 0;
        date = "";
        lastAlarmInfo = null;

        for (int alarmIdx = 0; alarmIdx < alarmCount; alarmIdx++) {
            String jsonData = ByteUtils.readString(alarmData, offset, start);
            offset = start[0];

            AlarmInfo alarmInfo = new AlarmInfo();
            // Assigned before parsing, so the returned record can be one that failed to parse or
            // was left out below.
            lastAlarmInfo = alarmInfo;

            if (!(alarmInfo.onParse(jsonData))) {
                if (!alarmInfo.onParse("{" + jsonData))
                    continue;
            }
            // Records with ext info and non-empty ext user data are left out of the groups.
            boolean needsProcessing = true;
            if (alarmInfo.getExtInfo() != null) {
                String extUserData = alarmInfo.getExtUserData();
                if (extUserData != null && extUserData.length() > 0)
                    needsProcessing = false;
            }
            if (needsProcessing) {
                AlarmGroup newGroup = null;

                // The group key is the text before the first space of the start time; with an
                // empty start time the previous record's date is reused, and "" before any record
                // has one.
                if (DeviceUtils.isNotEmpty(alarmInfo.getStartTime())) {
                    if (alarmInfo.getStartTime().split(" ").length > 0)
                        date = alarmInfo.getStartTime().split(" ")[0];
                }

                if (alarmGroups.isEmpty()) {
                    newGroup = new AlarmGroup();
                    newGroup.setDate(date);
                    newGroup.getInfoList().add(alarmInfo);
                } else {
                    boolean addedToExistingGroup = false;
                    // A matching group gets the record; a new group is created only when none
                    // matches, so each date ends up with one group.
                    for (AlarmGroup group : alarmGroups) {
                        if (group.getDate().equals(date)) {
                            group.getInfoList().add(alarmInfo);
                            addedToExistingGroup = true;
                        }
                    }

                    if (!addedToExistingGroup) {
                        newGroup = new AlarmGroup();
                        newGroup.setDate(date);
                        newGroup.getInfoList().add(alarmInfo);
                    }
                }

                if (newGroup != null && alarmGroups != null)
                    alarmGroups.add(newGroup);
            }
        }
        return lastAlarmInfo;
    }

    /**
     * Despite its name this seeks playback: it converts start and end to SDK time values with
     * 1-based months and returns true only when seekPlayback returns 0. It returns false in cloud
     * mode or with an empty start.
     */
    public final boolean isTimeInRange(String startTime, String endTime) {
        int playResult;
        Calendar startCal, endCal;
        if (this.cloudMode) {
            return false;
        }
        if (StringUtils.isStringNULL(startTime)) {
            return false;
        }
        startCal = TimeFormatter.parseDateTime(startTime);
        if (StringUtils.isStringNULL(endTime)) {
            // A missing end time falls back to 23:59:59 of the selected day, so playback may run
            // to the end of that day.
            endCal = Calendar.getInstance();
            endCal.setTime(this.calendar.getTime());
            endCal.set(Calendar.HOUR_OF_DAY, 23);
            endCal.set(Calendar.MINUTE, 59);
            endCal.set(Calendar.SECOND, 59);

        } else {
            endCal = TimeFormatter.parseDateTime(endTime);
        }
        int begin = FunSDK.ToTimeType(new int[]{startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH),
                startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), startCal.get(Calendar.SECOND)});
        int end = FunSDK.ToTimeType(new int[]{endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DAY_OF_MONTH),
                endCal.get(Calendar.HOUR_OF_DAY), endCal.get(Calendar.MINUTE), endCal.get(Calendar.SECOND)});
        playResult = this.player.seekPlayback(begin, end);
        if (playResult == 0) {
            return true;
        }
        return false;
    }

    /**
     * Labels a group date relative to now: the localized "TR_Today" text, the "TR_Yesterday" text,
     * or dateStr unchanged.
     */
    public final String formatDateLabel(String dateStr) {
        Calendar startCal = TimeFormatter.parseDate(dateStr);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        startCal.set(Calendar.HOUR, 0);
        Calendar endCal = Calendar.getInstance();
        endCal.set(Calendar.SECOND, 0);
        endCal.set(Calendar.MILLISECOND, 0);
        endCal.set(Calendar.HOUR, 0);
        // HOUR is cleared on both sides, but HOUR_OF_DAY is not. A PM "now"
        // therefore keeps its 12 hours. With a midnight-based date, a diff under 86400 seconds
        // shows as Today and under 172800 seconds as Yesterday. Anything else is shown as the raw
        // date string.
        long diffSeconds = (endCal.getTimeInMillis() - startCal.getTimeInMillis()) / 1000;
        // Minutes of now are kept as well: at 15:40 the end becomes 12:40, so today's midnight
        // gives 45600 seconds (Today) and yesterday's gives 132000 (Yesterday); a future date
        // gives a negative difference and also shows as Today.
        if (diffSeconds < 86400) {
            return FunSDK.TS("TR_Today");
        }
        if (diffSeconds < 172800) {
            return FunSDK.TS("TR_Yesterday");
        }
        return dateStr;
    }

    /**
     * Builds the get_storage_count JSON: st and et use US-locale date-time text, type is the count
     * kind, and snlist holds one entry with sn, ch and, when eventType is not empty, a one-element
     * events array; channel -1 is sent as-is.
     */
    public final String buildStorageQuery(Calendar startCal, Calendar endCal, String queryType,
                                     String eventType, int channel) {
        JSONObject queryJson = new JSONObject();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            queryJson.put("msg", "get_storage_count");
            queryJson.put("st", dateFormat.format(startCal.getTime()));
            queryJson.put("et", dateFormat.format(endCal.getTime()));
            queryJson.put("type", queryType);
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("sn", this.deviceSn);
            deviceJson.put("ch", Integer.valueOf(channel));
            if (!TextUtils.isEmpty(eventType)) {
                JSONArray eventsArray = new JSONArray();
                eventsArray.add(eventType);
                deviceJson.put("events", eventsArray);
            }
            JSONArray snListArray = new JSONArray();
            snListArray.add(deviceJson);
            queryJson.put("snlist", snListArray);
        } catch (Exception e) {
            // A failure is only printed; whatever was put before it is still returned as JSON
            // text.
            e.printStackTrace();
        }
        return queryJson.toString();
    }

    /**
     * Single-day search over 00:00:00 to 23:59:59 of calendar with flag 0, sent through
     * SearchAlarmInfo rather than the time-range call.
     */
    public final void querySearchAlarmInfo() {
        this.loading = true;
        XPMS_SEARCH_ALARMINFO_REQ searchRequest = new XPMS_SEARCH_ALARMINFO_REQ();
        ByteUtils.setValue(searchRequest.st_00_Uuid, this.deviceSn);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.calendar.getTime());
        searchRequest.st_02_StarTime.st_0_year = calendar.get(Calendar.YEAR);
        searchRequest.st_02_StarTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        searchRequest.st_02_StarTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        searchRequest.st_02_StarTime.st_4_hour = 0;
        searchRequest.st_02_StarTime.st_5_minute = 0;
        searchRequest.st_02_StarTime.st_6_second = 0;
        searchRequest.st_03_EndTime.st_0_year = calendar.get(Calendar.YEAR);
        searchRequest.st_03_EndTime.st_1_month = calendar.get(Calendar.MONTH) + 1;
        searchRequest.st_03_EndTime.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        searchRequest.st_03_EndTime.st_4_hour = 23;
        searchRequest.st_03_EndTime.st_5_minute = 59;
        searchRequest.st_03_EndTime.st_6_second = 59;
        searchRequest.st_04_Channel = this.channel;
        searchRequest.st_06_Number = 0;
        MpsClient.SearchAlarmInfo(this.funSdkId, ByteUtils.toBytes(searchRequest), 0);
    }

    /**
     * Deletes one alarm: pendingAlarms is replaced by a one-item list and sent to
     * deleteAlarmFiles; a null item or one without AlarmInfo reports failure through
     * setFullScreen(false). Locks alarmGroups, so it must not be null.
     */
    public void setSelectedAlarm(AlarmPicVideoInfo alarmInfo) {
        synchronized (this.alarmGroups) {
            try {
                if (alarmInfo == null) {
                    this.view.setFullScreen(false);
                    return;
                } else if (alarmInfo.getAlarmInfo() == null) {
                    this.view.setFullScreen(false);
                    return;
                } else {
                    this.pendingAlarms = new ArrayList();
                    this.pendingAlarms.add(alarmInfo);
                    deleteAlarmFiles(this.pendingAlarms);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.view.setFullScreen(false);
            }
        }
    }

    /**
     * Deletes every non-null value of the map; the keys are ignored. Nothing happens, not even a
     * failure callback, while alarmGroups is null or empty.
     */
    public void setAlarmPicVideos(HashMap<Integer, AlarmPicVideoInfo> members) {
        if (this.alarmGroups != null) {
            if (!this.alarmGroups.isEmpty()) {
                synchronized (this.alarmGroups) {
                    try {
                        if (members == null) {
                            this.view.setFullScreen(false);
                            return;
                        } else if (members.isEmpty()) {
                            this.view.setFullScreen(false);
                            return;
                        } else {
                            this.pendingAlarms = new ArrayList();
                            for (Map.Entry<Integer, AlarmPicVideoInfo> entry : members.entrySet()) {
                                AlarmPicVideoInfo video = entry.getValue();
                                if (video != null) {
                                    this.pendingAlarms.add(video);
                                }
                            }
                            deleteAlarmFiles(this.pendingAlarms);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.view.setFullScreen(false);
                    }
                }
            }
        }
    }

    /**
     * Joins the alarm ids into ";"-terminated batches and sends one DeleteMediaFile per batch; 120
     * items give batches of 50, 50 and 20. Returns the batch count, 0 when no item had an
     * AlarmInfo.
     */
    public final int deleteAlarmFiles(List<AlarmPicVideoInfo> list) {
        ArrayList<String> batches = new ArrayList<>();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            AlarmPicVideoInfo item = list.get(i);
            if (item != null) {
                AlarmInfo alarmInfo = item.getAlarmInfo();
                if (alarmInfo != null) {
                    ids.append(alarmInfo.getId()).append(";");
                    if (!StringUtils.isStringNULL(ids.toString())) {
                        // Batch boundaries count every list position, including null items. Ids
                        // left after the last flush are sent as one final batch.
                        if ((i + 1) % 50 == 0) {
                            batches.add(ids.toString());
                            ids = new StringBuffer();
                        }
                    }
                }
            }
        }
        if (ids.length() > 0) {
            batches.add(ids.toString());
        }
        if (batches.isEmpty()) {
            return 0;
        }
        String deviceSn = this.deviceSn;
        // i2 is incremented before the call so that only the final batch is sent with 1 as its
        // last argument; the 6012 case acts only on a reply whose seq is 1.
        for (int i2 = 0; i2 < batches.size(); ) {
            String batch = batches.get(i2);
            i2++;
            MpsClient.DeleteMediaFile(funSdkId, deviceSn, "MSG", batch, i2 == batches.size() ? 1 : 0);
        }
        return batches.size();
    }

    /**
     * Stops playback rather than resuming it; setCloudMode, onPlayTimeInfo and getSelectedPosition
     * call it to halt the player.
     */
    public void resumePlayer() {
        if (this.player != null) {
            this.player.stopPlay();
        }
    }

    public int getVidState() {
        return vidState;
    }

    /**
     * Downloads the recording of the alarm shown in the view to a file in the device's snapshot
     * folder. An existing non-empty file gets a completed entry (state 3, progress 100) unless the
     * list already has one; otherwise VideoDownLoadService is started with a new entry.
     */
    public final void downloadFile(H264_DVR_FILE_DATA file) {
        if (view.getAlarmInfo2() == null
                || view.getAlarmInfo2().getAlarmInfo() == null) {
            return;
        }
        final String localFile = MyApplication
                .buildSnapshotPath(deviceSn)
                + File.separator
                + FileNameBuilder.buildAlarmFileName(deviceSn, view.getAlarmInfo2().getAlarmInfo(), false);
        List<DownloadInfo> downloads = DataCenter.getInstance()
                .getDownloads();
        DownloadInfo downloadInfo = null;
        if (FileUtils2.getFileLength(localFile) > 0) {
            if (DownloadTaskActivity
                    .findPositionByFileName(localFile) != -1) {
                return;
            }
            file.downloadStatus = 3;
            file.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
            // tempPath is whatever isFileDownloaded last computed, so hasDownloadedCurrent should
            // have run for the same alarm first.
            downloadInfo = new DownloadInfo(0,
                    deviceSn, file);
            downloadInfo.setDownloadState(3);
            downloadInfo.setChnId(file.st_0_ch);
            downloadInfo.setFileName(localFile);
            downloadInfo.setProgress(100);
        } else {
            // 之前下载过，又删除掉
            int position = DownloadTaskActivity
                    .findPositionByFileName(localFile);
            if (position != -1 && downloads != null) {
                downloads.remove(position);
            }
            // A new entry starts at state -1; isDownloading counts only states 0, 1 and 2 as in
            // progress.
            file.downloadStatus = -1;
            file.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
            downloadInfo = new DownloadInfo(0,
                    deviceSn, file);
            downloadInfo.setFileName(localFile);
            downloadInfo.setTempFileName(tempPath);
            downloadInfo.setChnId(file.st_0_ch);
            Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
            intent.putExtra("download_info",
                    downloadInfo);
            view.getContext().startService(intent);
        }
        if (downloads != null) {
            // Both paths add the entry to the shared download list, which isDownloading searches
            // by file name.
            downloads.add(downloadInfo);
        }
    }

    /**
     * Starts cloud playback around an alarm time: the file search window runs from 5 seconds
     * before to 10 seconds after it, so 12:00:00 searches 11:59:55 to 12:00:10. The file list
     * reply arrives in onFileListResult.
     */
    public boolean seekToTime(String time, int cloudChannel) {
        if (StringUtils.isStringNULL(time)) {
            return false;
        }
        // Stored before parsing so that onFileListResult can pick the file containing this time.
        this.curPlayTime = time;
        Calendar cal = TimeFormatter.parseDateTime(time);
        if (cal == null) {
            return false;
        }
        Calendar startTime = (Calendar) cal.clone();
        startTime.add(Calendar.SECOND, -5);
        Calendar endTime = (Calendar) cal.clone();
        endTime.add(Calendar.SECOND, 10);
        int startTimeType = FunSDK.ToTimeType(new int[]{startTime.get(Calendar.YEAR),
                startTime.get(Calendar.MONTH) + 1, startTime.get(Calendar.DATE),
                startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE),
                startTime.get(Calendar.SECOND)});
        int endTimeType = FunSDK.ToTimeType(new int[]{endTime.get(Calendar.YEAR),
                endTime.get(Calendar.MONTH) + 1, endTime.get(Calendar.DATE),
                endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE),
                endTime.get(Calendar.SECOND)});
        this.player.setChannel(cloudChannel);
        this.player.searchTimeRange(startTimeType, endTimeType);
        return true;
    }

    /**
     * Closes the player but keeps the object, so initPlayer does not build a new one afterwards.
     */
    public void stopPlayer() {
        if (this.player != null) {
            this.player.closePlayer();
        }
    }

    public List<AlarmPicVideoInfo> filterAlarms(String alarmEvent, int channel) {
        // The filters are stored first because buildAlarmList reads them from the fields.
        this.alarmEvent = alarmEvent;
        this.channel = channel;
        buildAlarmList();
        // Enough items (30 or more), or nothing left to search, ends loading. Otherwise the search
        // still running, or the one hasPendingSearch just started, keeps loading set.
        if (this.alarmPicVideos != null && !this.alarmPicVideos.isEmpty() && this.alarmPicVideos.size() >= 30
                || !this.loading && !hasPendingSearch()) {
            this.view.setPtzEnabled(false);
            return this.alarmPicVideos;
        }
        this.view.setPtzEnabled(true);
        this.loading = true;
        return this.alarmPicVideos;
    }

    /**
     * Besides answering, this refreshes localPath and tempPath for the alarm shown in the view,
     * which downloadFile then uses.
     */
    public boolean hasDownloadedCurrent() {
        if (view.getAlarmInfo2() == null
                || view.getAlarmInfo2().getAlarmInfo() == null) {
            return false;
        }
        return isFileDownloaded(view.getAlarmInfo2());
    }

    /**
     * The two paths differ only in the last argument of buildAlarmFileName; the file counts as
     * downloaded only when the final path has a length above 0, so an empty file does not count.
     */
    public boolean isFileDownloaded(AlarmPicVideoInfo video) {
        if (video == null) {
            return false;
        }
        AlarmInfo alarmInfo = video.getAlarmInfo();
        if (alarmInfo == null) {
            return false;
        }
        this.localPath = MyApplication.buildSnapshotPath(this.deviceSn) + File.separator
                + FileNameBuilder.buildAlarmFileName(this.deviceSn, alarmInfo, false);
        this.tempPath = MyApplication.buildSnapshotPath(this.deviceSn) + File.separator
                + FileNameBuilder.buildAlarmFileName(this.deviceSn, alarmInfo, true);
        if (FileUtils2.getFileLength(this.localPath) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Finds the download entry whose file name matches the alarm shown in the view; only states 0,
     * 1 and 2 count as in progress.
     */
    public boolean isDownloading() {
        if (view.getAlarmInfo2() == null
                || view.getAlarmInfo2().getAlarmInfo() == null) {
            return false;
        }
        final String localFile = MyApplication.buildSnapshotPath(this.deviceSn) + File.separator
                + FileNameBuilder.buildAlarmFileName(this.deviceSn, this.view.getAlarmInfo2().getAlarmInfo(), false);
        DownloadInfo info = null;
        List<DownloadInfo> downloads = DataCenter.getInstance().getDownloads();
        for (DownloadInfo next : downloads) {
            if (StringUtils.contrast(next.getFileName(), localFile)) {
                info = next;
                break;
            }
        }
        if (info == null) {
            return false;
        }
        if (info.getDownloadState() == 0 || info.getDownloadState() == 1
                || info.getDownloadState() == 2) {
            return true;
        }
        return false;
    }

    /**
     * The value goes to the player's setTwoLensesScreenMode.
     */
    public void setPlaySpeed(int value) {
        if (this.player != null) {
            this.player.setTwoLensesScreenMode(value);
        }
    }

    public Calendar getCalendar() {
        return this.calendar;
    }

    /**
     * Entering cloud mode stops any playback, and isTimeInRange refuses to seek while it lasts.
     */
    public void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
        if (this.cloudMode) {
            resumePlayer();
        }
    }

    /**
     * Clears everything and searches the whole day range again for the current calendar.
     */
    public void reload() {
        loadCalendar(this.calendar);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getTempPath() {
        return this.tempPath;
    }

    public void setType(int type) {
        this.mode = type;
    }

    /**
     * Mirrors the player's state into the view; on result 15 the play position snaps back to the
     * start of the current file.
     */
    @Override
    public void onMediaStateChanged(String msgJson, int msg, int code, int result) {
        if (this.view != null) {
            this.view.setPlayState(this.player.getPlayState());
        }
        if (result == 15) {
            if (this.currentFile != null) {
                this.curPlayTime = this.currentFile.startTime;
            }
        }
    }

    @Override
    public void onFileListResult(Object event, boolean isSystemTime) {
        if (this.player != null && this.player.mediaFiles != null) {
            List<CloudMediaFileInfoBean> fileList = this.player.mediaFiles.fileList;
            if (fileList != null) {
                if (!fileList.isEmpty()) {
                    this.currentFile = this.player.mediaFiles.getContain(this.curPlayTime);
                    if (this.currentFile != null) {
                        this.curPlayTime = this.currentFile.startTime;
                        if (this.view == null || !this.view.isPlaying()) {
                            if (isTimeInRange(this.currentFile.startTime, this.currentFile.endTime)) {
                                if (this.view != null) {
                                    this.view.setPtzEnabled(false);
                                }
                            }
                        } else {
                            this.view.showLoading();
                        }
                        return;
                    }
                }
            }
        }
        // 播放错误事件，展示playerview异常
        if (this.view != null) {
            this.view.setPlayState(-1);
        }
    }

    @Override
    public void onMediaError(Message msg, MsgContent ex) {
        // 播放错误事件，展示playerview异常
        if (this.view != null) {
            this.view.setPlayState(-1);
        }
    }

    /** While items are being picked for deletion the list is not extended by scrolling. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Once the first visible row is past the middle of the list (row 21 of 40, for example) the
     * next queued day is searched; pendingRefresh stays set only if a request was actually sent.
     */
    public void onScroll(int firstVisibleIndex) {
        if (this.alarmPicVideos != null && !this.alarmPicVideos.isEmpty()) {
            if (this.loading || this.editMode) {
                return;
            }
            if (firstVisibleIndex > this.alarmPicVideos.size() / 2) {
                this.pendingRefresh = true;
                if (!hasPendingSearch()) {
                    this.pendingRefresh = false;
                }
            }
        }
    }

    public void checkStorageState() {
        // The vid state is computed locally from the ability map here; the vidState field is not
        // changed.
        AbilityManager.getInstance().queryAbilities(this.view.getContext(),
                this.deviceSn, false, new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> stringObjectMap) {
                        if (stringObjectMap == null) {
                            return;
                        }
                        boolean hasWebViewCloud = DataCenter.getInstance().hasViewCloudWebPermission(deviceSn);
                        int vidState = AbilityManager.getInstance().getVidState(stringObjectMap);
                        // Controls are hidden only for vid state 1; the second argument is the
                        // account's cloud web view permission.
                        if (vidState == 1) {
                            view.setControlsVisible(false, hasWebViewCloud);
                        } else {
                            view.setControlsVisible(true, hasWebViewCloud);
                        }
                    }
                });
    }

    /**
     * Builds the player once, over a file list bound to the current calendar, and registers this
     * presenter for file lists, media events and play time; later calls do nothing while player
     * exists.
     */
    public void initPlayer(Context context, ViewGroup container) {
        if (this.player == null) {
            this.player = new CloudPlayback(context, 1, container, new CloudMediaFilesBean(this.calendar), this.deviceSn);
            this.player.setFileListListener(this);
            this.player.setMediaListener(this);
            this.player.setPlayTimeListener(this);
            this.player.setViewGestureListener(new VideoWndCtrl.OnGestureListener() {
                @Override
                public boolean onSingleTap(View view, MotionEvent motionEvent) {
                    // A single tap on the video calls view.release; every handler returns false so
                    // the player keeps its own gesture handling.
                    if (AlarmListPresenter.this.view != null) {
                        AlarmListPresenter.this.view.release();
                    }
                    return false;
                }

                @Override
                public boolean onSingleTapUp(View view, MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (AlarmListPresenter.this.view == null) {
                        return false;
                    }
                    AlarmListPresenter.this.view.onTouch(view, event);
                    return false;
                }

                @Override
                public boolean onDown(View view, MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onFling(View view, MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
                    return false;
                }

                @Override
                public void onLongPress(View view, MotionEvent motionEvent) {

                }

                @Override
                public boolean onScroll(View view, MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            this.player.changeRecordLength(record.RecordLenType.RECORD_LEN_SHORT);
            this.player.setFrameListener(new FrameCallback() {
                private void dispatchFishEyeFrame(SDK_FishEyeFrame frame) {
                    SDK_FishEyeFrameSW bean = (SDK_FishEyeFrameSW) frame;
                    // Lens type 9 first turns fisheye off and then calls prepareLivePlayback,
                    // which turns it back on when isSpecialLens holds and the two-lenses screen is
                    // neither 1 nor 2.
                    if (bean.st_1_lensType == 9 ) {
                        AlarmListPresenter.this.player.setFishEyeEnabled(false);
                        if (AlarmListPresenter.this.view != null) {
                            AlarmListPresenter.this.view.onFishEyeFrame(frame);
                            AlarmListPresenter.this.prepareLivePlayback();
                        }
                    }
                }

                @Override
                public void onFrameInfo(PlayInfo playInfo, SDK_FishEyeFrame frame) {
                    if (frame instanceof SDK_FishEyeFrameSW) {
                        // The post moves view calls onto the main thread whatever thread delivers
                        // frames.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(() -> dispatchFishEyeFrame(frame));
                    }
                }
            });
            this.player.setMsgListener(new MessageListener() {
                @Override
                public void onMessage(MsgContent msgContent) {
                    if (AlarmListPresenter.this.view != null) {
                        // Any player message ends the loading indicator and re-applies the lens
                        // setup.
                        AlarmListPresenter.this.view.hideLoading();
                        prepareLivePlayback();
                    }
                }
            });
        }
    }

    /**
     * When DataCenter reports the device info as missing, a sleeping device reports -1 and an
     * offline one -2; an online device requests SystemInfo, whose reply in the 5128 case updates
     * the state.
     */
    public void checkDeviceStatus() {
        if (DataCenter.getInstance().isDeviceInfoMissing(this.view.getContext(), getDeviceSn())) {
            SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceByMac(getDeviceSn());
            if (IDRModel.isUnWeakUp(getDeviceSn())) {
                // 休眠的
                this.view.onPlayStateChanged(false, -1);
            } else if (sdbDeviceInfo != null && sdbDeviceInfo.isOnline) {
                // The reply is handled in OnFunSDKResult's 5128 case, which also fetches channel
                // names when they are still missing.
                FunSDK.DevGetConfigByJson(this.funSdkId, this.deviceSn, "SystemInfo", 0x400, -1, 8000, 0);
            } else {
                // 设备不在线
                this.view.onPlayStateChanged(false, -2);
            }
        } else {
            this.view.onPlayStateChanged(true, 0);
        }
    }

    /**
     * Sound can be switched only in play state 0; the return value tells whether the change was
     * applied.
     */
    public boolean togglePlay(boolean enableSound) {
        if (this.player != null) {
            if (this.player.getPlayState() == 0) {
                if (enableSound) {
                    this.player.enableSound();
                } else {
                    this.player.disableSound();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            // Errors for the 5100 channel-name request are ignored.
            if (msg.what == 5100) {
                return 0;
            } else if (msg.arg1 == -222400) {
                this.searchQueue.poll();
                if (!hasAlarms()) {
                    if (!hasPendingSearch()) {
                        Toast.makeText(this.view.getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                        finishSearch();
                        return 0;
                    }
                } else if (!canLoadMore() || !hasPendingSearch()) {
                    finishSearch();
                }
                return 0;
            } else if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                this.loading = false;
                AppDialogs.showDeviceLoginErrorDialog(AppContext.getTopActivity(),
                        DataCenter.getInstance().getDeviceByMac(this.deviceSn), msg.what,
                        FunSDK.TS("input_device_psd"),
                        2,
                        true,
                        new PicSaveAdapter(this),
                        true);
                return 0;
            } else if (msg.arg1 == -11302) {
                this.loading = false;
                AppDialogs.showDeviceLoginErrorDialog(AppContext.getTopActivity(),
                        DataCenter.getInstance().getDeviceByMac(this.deviceSn), msg.what,
                        FunSDK.TS("TR_Dlg_User_Pwd_Error_Title"),
                        1,
                        true,
                        new AlarmEventAdapter(this),
                        true);
                return 0;
            }
        }
        // Negative results with other codes also reach this switch.
        switch (msg.what) {
            case 5100: {
                if (ex.pData != null) {
                    SDK_ChannelNameConfigAll config = new SDK_ChannelNameConfigAll();
                    ByteUtils.toObject(config, ex.pData);
                    // The channel count comes from arg3 rather than the parsed structure and is
                    // also saved under "device_chn_count" plus the serial.
                    config.nChnCount = ex.arg3;
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(this.deviceSn);
                    if (deviceInfo != null) {
                        deviceInfo.setChannel(config);
                    }
                    PreferenceHelper.getInstance(this.view.getContext()).putInt("device_chn_count" + this.deviceSn, ex.arg3);
                    this.view.showError();
                }
                return 0;
            }
            case 6012: {
                // Delete reply: only a success with seq 1, sent with the final batch, removes the
                // items locally; the view hears of failures through setFullScreen(false).
                if (msg.arg1 >= 0) {
                    if (ex.seq != 1) {
                        return 0;
                    }
                    removeSelectedAlarms();
                    return 0;
                }
                this.view.setFullScreen(false);
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                break;
            }
            case 6003: {
                if (msg.arg1 >= 0) {
                    // arg3 is the record count; the queue head stays in place until onAlarmData
                    // decides the day is done.
                    onAlarmData(ex.arg3, ex.pData, ex.seq);
                    return 0;
                }
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                // A failed search leaves the head day queued, so a later hasPendingSearch retries
                // it.
                finishSearch();
                break;
            }
            case 5128: {
                // Other configuration replies share this id and are ignored.
                if (!"SystemInfo".equals(ex.str)) {
                    break;
                }
                if (msg.arg1 >= 0) {
                    HandleConfigData infoConfig = new HandleConfigData();
                    if (ex.pData != null && infoConfig.getDataObj(ByteUtils.bytesToString(ex.pData), SystemInfoBean.class)) {
                        SystemInfoBean info = (SystemInfoBean) infoConfig.getObj();
                        if (info != null) {
                            String hardVersion = info.getHardWare();
                            String softVersion = info.getSoftWareVersion();
                            DataCenter.getInstance().setDeviceStateWithInfo(info.getSerialNo(), info, msg.arg2);
                            PreferenceHelper.getInstance(this.view.getContext()).putString("device_hardware" + info.getSerialNo(), hardVersion);
                            PreferenceHelper.getInstance(this.view.getContext()).putString("device_software" + info.getSerialNo(), softVersion);

                            int subscribe = PreferenceHelper.getInstance(this.view.getContext()).getInt("device_subscribe_status_" + info.getSerialNo(), 0);
                            boolean push = PreferenceHelper.getInstance(this.view.getContext()).getBoolean("device_push_" + info.getSerialNo(), false);
                            // A device that has never had a subscribe status, has its push
                            // preference off and whose account has alarm-push permission is marked
                            // with status 2.
                            if (subscribe == 0 && !push && DataCenter.getInstance().hasAlarmPushPermission(info.getSerialNo())) {
                                PreferenceHelper.getInstance(this.view.getContext()).putInt("device_subscribe_status_" + info.getSerialNo(), 2);
                            }
                        }
                    }
                    // 刷新界面状态
                    this.view.onPlayStateChanged(true, 0);
                    SDBDeviceInfo curDevice = DataCenter.getInstance().getDeviceByMac(this.deviceSn);
                    // Channel names are requested, with the reply handled in case 5100, only while
                    // the device has no channel config and its type is known, 0, or multi-channel.
                    if (curDevice != null && (DeviceFeatures.isKnownCode(curDevice.st_7_nType)
                            || curDevice.st_7_nType == 0 || DeviceFeatures.hasMultipleChannels(this.view.getContext(), curDevice.getSN())) && curDevice.getChannel() == null) {
                        FunSDK.DevGetChnName(this.funSdkId, this.deviceSn, "", "", 0);
                    }
                    break;
                }
                this.loading = false;
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
                this.view.onPlayStateChanged(false, msg.arg1);
                break;
            }
            case 6417: {
                if (msg.arg1 < 0) {
                    ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
                    break;
                }
                try {
                    String result = ex.str;
                    if (!TextUtils.isEmpty(result)) {
                        // Storage counts come from the first element of dt: its numlist entries'
                        // count strings are summed, so counts "3", "5" and "" give 8; a
                        // non-numeric count throws and the catch leaves both totals as they were.
                        JSONArray dataArray = JSON.parseObject(result).getJSONArray("dt");
                        if (dataArray != null && dataArray.size() > 0) {
                            JSONObject countJson = (JSONObject) dataArray.get(0);
                            JSONArray numList = countJson.getJSONArray("numlist");
                            String type = (String) countJson.get("type");
                            if (numList != null && numList.size() > 0) {
                                if ("MSG".equals(type)) {
                                    int total = 0;
                                    for (int i = 0; i < numList.size(); i++) {
                                        JSONObject numJson = (JSONObject) numList.get(i);
                                        String count = (String) numJson.get("count");
                                        String time = (String) numJson.get("tm");
                                        if (!TextUtils.isEmpty(count)) {
                                            total += Integer.parseInt(count);
                                        }
                                    }
                                    this.msgCount = total;
                                    this.view.onVideoSizeChanged(total, this.videoCount);
                                } else if ("VIDEO".equals(type)) {
                                    int total = 0;
                                    for (int i = 0; i < numList.size(); i++) {
                                        JSONObject numJson = (JSONObject) numList.get(i);
                                        String count = (String) numJson.get("count");
                                        String time = (String) numJson.get("tm");
                                        if (!TextUtils.isEmpty(count)) {
                                            total += Integer.parseInt(count);
                                        }
                                    }
                                    this.videoCount = total;
                                    this.view.onVideoSizeChanged(this.msgCount, total);
                                }
                            } else if ("MSG".equals(type)) {
                                this.msgCount = 0;
                                this.view.onVideoSizeChanged(0, this.videoCount);
                            } else if ("VIDEO".equals(type)) {
                                this.videoCount = 0;
                                this.view.onVideoSizeChanged(this.msgCount, 0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Resets all results and searches dayRange days ending at day. The ability query runs first
     * and the queue is filled in its callback, so hasMore is set before any search has started.
     */
    public void loadCalendar(Calendar day) {
        if (day == null) {
            return;
        }
        if (this.alarmGroups != null) {
            this.alarmGroups.clear();
        }
        if (this.alarmPicVideos != null) {
            this.alarmPicVideos.clear();
        }
        if (this.searchQueue != null) {
            this.searchQueue.clear();
        }
        this.calendar = day;
        AbilityManager.getInstance().queryAbilities(this.view.getContext(),
                this.deviceSn, false, new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> stringObjectMap) {
                        if (stringObjectMap == null) {
                            searching = false;
                        }
                        try {
                            // searching ends up true whatever the map holds, so the multi-day
                            // queue path is the one taken.
                            searching = true;
                            if (searching) {
                                // Offsets run 0, -1, down to 1 - dayRange; with dayRange 3 the
                                // queue holds the day itself and the two before it, each ending at
                                // 23:59:59 and carrying its offset as flag.
                                for (int offset = 0; offset >= 1 - dayRange; offset--) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(AlarmListPresenter.this.calendar.getTime());
                                    calendar.add(Calendar.DATE, offset);
                                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                                    calendar.set(Calendar.MINUTE, 59);
                                    calendar.set(Calendar.SECOND, 59);
                                    SearchAlarmInfo searchAlarmInfo = new SearchAlarmInfo();
                                    searchAlarmInfo.setSearchCalendar(calendar);
                                    searchAlarmInfo.setFlag(offset);
                                    searchQueue.offer(searchAlarmInfo);
                                }
                                // Starts the search for the newest day; later days follow from
                                // onAlarmData or onScroll.
                                hasPendingSearch();
                            } else {
                                querySearchAlarmInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        this.hasMore = true;
    }

    /**
     * Both totals are zeroed before new storage counts arrive.
     */
    public void resetCounts() {
        this.msgCount = 0;
        this.videoCount = 0;
        this.view.onVideoSizeChanged(this.videoCount, this.videoCount);
    }

    /**
     * Despite the local names, the query runs from midnight dayRange - 1 days back to 23:59:59 of
     * the calendar day; with dayRange 7 that covers the day and the six before it. The MSG and
     * VIDEO replies arrive separately in the 6417 case.
     */
    public void queryStorageCount() {
        Calendar todayEnd = this.calendar;
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTime(todayEnd.getTime());
        todayStart.set(Calendar.HOUR_OF_DAY, 23);
        todayStart.set(Calendar.MINUTE, 59);
        todayStart.set(Calendar.SECOND, 59);
        Calendar periodEnd = Calendar.getInstance();
        periodEnd.setTimeInMillis(todayStart.getTimeInMillis());
        periodEnd.add(Calendar.DATE, 1 - this.dayRange);
        periodEnd.set(Calendar.HOUR_OF_DAY, 0);
        periodEnd.set(Calendar.MINUTE, 0);
        periodEnd.set(Calendar.SECOND, 0);
        resetCounts();
        String msgQuery = buildStorageQuery(periodEnd, todayStart, "MSG", this.alarmEvent, this.channel);
        AlarmService.GetStorageInfoCount(this.funSdkId, msgQuery, 0);
        String videoQuery = buildStorageQuery(periodEnd, todayStart, "VIDEO", this.alarmEvent, this.channel);
        AlarmService.GetStorageInfoCount(this.funSdkId, videoQuery, 0);
    }

    @Override
    public void onPlayTimeInfo(String[] time, String[] range) {

        if (time == null || time.length < 3 || range == null || range.length < 3) {
            return;
        }
        String[] realTime = range[2].split(";");
        String timeInfo0 = String.format("%s-%s-%s %s:%s:%s", time[0], time[1],
                time[2], range[0], range[1], realTime[0]);

        System.out.println("timeInfo:" + timeInfo0);
        Calendar tempCalendar0 = TimeFormatter.parseDateTime(timeInfo0);
        Calendar tempCur = TimeFormatter.parseDateTime(this.curPlayTime);
        if (!StringUtils.isStringNULL(this.curPlayTime)) {
            if (tempCalendar0.getTimeInMillis() <= tempCur.getTimeInMillis()) {
                return;
            }
        }
        if (this.currentFile != null) {
            Date endTime = this.currentFile.getEndTimeByYear();
            if (endTime != null) {
                // 超过当前文件的结束时间，停止播放
                if (tempCalendar0.getTimeInMillis() >= endTime.getTime()) {
                    this.curPlayTime = this.currentFile.startTime;
                    this.resumePlayer();
                    return;
                }
            }
        }
        this.curPlayTime = timeInfo0;
        if (this.currentFile == null) {
            return;
        }
        long sTime = this.currentFile.getStartTimeByYear().getTime() / 1000;
        long eTime = this.currentFile.getEndTimeByYear().getTime() / 1000;
        long playTime = tempCalendar0.getTimeInMillis() / 1000;
        // Progress is the percent of the file played: with a 60-second file, 15 seconds in gives
        // 15 * 100 / 60 = 25.
        int progress = (int) ((playTime - sTime) * 100 / (eTime - sTime));
        System.out.println("eTime:" + eTime + " playTime:" + playTime + " progress:" + progress + "mCurPlayTime:" + this.curPlayTime);
        // 时间回调
        if (this.view != null) {
            this.view.onPlayProgress(progress, (int) (playTime - sTime), this.currentFile.getFileTimeLong());
        }
    }

    public int getType() {
        return this.mode;
    }

    /**
     * Shrinks the range by one day and reloads; at 1 day it refuses and returns false.
     */
    public boolean prevDay() {
        dayRange -= 1;
        if (dayRange <= 0) {
            dayRange += 1;
            return false;
        }
        loadCalendar(this.calendar);
        return true;
    }

    /**
     * Widens the range by one day and reloads; at 7 days it refuses and returns false.
     */
    public boolean nextDay() {
        dayRange += 1;
        if (dayRange > 7) {
            dayRange -= 1;
            return false;
        }
        loadCalendar(this.calendar);
        return true;
    }

    /**
     * Returns the first and last day of the range; with dayRange 7 the first is six days before
     * calendar, keeping its time of day.
     */
    public List<Date> getDateRange() {
        List<Date> dateRange = new ArrayList<>();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(calendar.getTime());
        startCalendar.add(Calendar.DATE, 1 - dayRange);
        dateRange.add(startCalendar.getTime());
        dateRange.add(calendar.getTime());
        return dateRange;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public int getDayRange() {
        return this.dayRange;
    }

    /**
     * Hands out one list position per load: the index of the item whose alarm time equals
     * selectedAlarmTime, or 0 when there is none. It returns -1 while loading or once a position
     * was given; playback in state 0 is stopped first.
     */
    public int getSelectedPosition() {
        if (!this.loading && this.hasMore) {
            if (this.player != null && this.player.getPlayState() == 0) {
                resumePlayer();
            }
            if (this.selectedAlarmTime != null && this.alarmPicVideos != null) {
                for (int i = 0; i < this.alarmPicVideos.size(); i++) {
                    AlarmPicVideoInfo info = this.alarmPicVideos.get(i);
                    if (info != null && StringUtils.contrast(info.getAlarmTime(), this.selectedAlarmTime)) {
                        this.hasMore = false;
                        return i;
                    }
                }
            }
            // With an empty list hasMore stays set, so the next call after more results arrive can
            // still find the selected alarm.
            if (this.alarmPicVideos != null && !this.alarmPicVideos.isEmpty()) {
                this.hasMore = false;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Reloads the range so that it ends on the alarm's day; getSelectedPosition then finds the
     * item with this time.
     */
    public boolean searchByAlarmTime(String alarmTime) {
        this.selectedAlarmTime = alarmTime;
        if (StringUtils.isStringNULL(alarmTime)) {
            return false;
        }
        loadCalendar(TimeFormatter.parseDateTime(alarmTime));
        return true;
    }

    public void setPlayerSize(int width, int height) {
        if (this.player != null) {
            this.player.setWndSize(width, height);
        }
    }

    public int getChannel() {
        return this.channel;
    }

    public String getEvent2() {
        return this.alarmEvent;
    }

    public String getDeviceSn() {
        return this.deviceSn;
    }

    /**
     * Downloads the first file of the cloud list converted to device file data; returns false when
     * there is no player or no file.
     */
    public boolean downloadCloudFile() {
        if (this.player != null) {
            if (this.player.mediaFiles != null) {
                List<H264_DVR_FILE_DATA> h264DvrFileDatas = this.player.mediaFiles.cloudMediaInfoToH264FileData();
                if (h264DvrFileDatas != null && !h264DvrFileDatas.isEmpty()) {
                    H264_DVR_FILE_DATA fileData = h264DvrFileDatas.get(0);
                    if (fileData != null) {
                        downloadFile(fileData);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * For play state 4 or -1 the first file of the list is made current and its span is sought
     * again; for states 0 and 1 pause is toggled. It returns false for any other state or without
     * a player.
     */
    public boolean handlePlayerState() {
        if (this.player == null) {
            return false;
        }

        int state = this.player.getPlayState();
        if (state == 4 || state == -1) {
            if (this.player.mediaFiles != null) {
                List<CloudMediaFileInfoBean> fileList = this.player.mediaFiles.fileList;
                if (fileList != null && !fileList.isEmpty()) {
                    this.currentFile = this.player.mediaFiles.fileList.get(0);
                    if (this.currentFile != null) {
                        isTimeInRange(this.currentFile.startTime, this.currentFile.endTime);
                    }
                }
            }
            return true;
        } else if (state == 0 || state == 1) {
            this.player.togglePause();
            return true;
        }
        return false;
    }

    public int getPlayState() {
        if (this.player != null) {
            // Reports the player's getTwoLensesScreen value, -1 without a player.
            return this.player.getTwoLensesScreen();
        }
        return -1;
    }

    public boolean hasChannelConfig() {
        return this.enableChannels != null && this.expirationChannels != null
                && this.enableChannels.length == this.expirationChannels.length;
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Shows or hides the controls for the channel at pos: they are hidden (first argument false)
     * only when that channel is enabled and its expiry is still in the future. With enable
     * "true","false" and pos 1 they are shown. The second argument requires index between 0 and
     * the valid-channel count to be false, and cloud web permission.
     */
    public void updateChannelState(int pos) {
        if (this.enableChannels == null) {
            return;
        }
        if (this.expirationChannels == null) {
            return;
        }
        if (this.enableChannels.length != this.expirationChannels.length) {
            return;
        }
        if (this.enableChannels.length <= pos) {
            return;
        }
        try {
            boolean isExpirationTime = false;
            boolean isMainAccount = DataCenter.getInstance().hasViewCloudWebPermission(this.deviceSn);
            if (this.index >= 0 && this.index <= countValidChannels()) {
                isExpirationTime = false;
            } else {
                isExpirationTime = true;
            }

            // 判断视频是否到期，或者没有开通
            boolean isAbled = "true".equals(enableChannels[pos]);
            long date = Long.parseLong(expirationChannels[pos]);

            // 默认true表示过期或者未开通，这个时候需要显示蒙板
            // false表示可以播放，
            if (isAbled) {
                if (date > System.currentTimeMillis() / 1000) {
                    this.view.setControlsVisible(false,
                            isExpirationTime && isMainAccount);
                } else {
                    this.view.setControlsVisible(true,
                            isExpirationTime && isMainAccount);
                }
            } else {
                // 未开通
                this.view.setControlsVisible(true,
                        isExpirationTime && isMainAccount);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.view.setControlsVisible(true, false);
        }
    }

    /**
     * Counts positions that are enabled and whose expiry is above 0 and later than now in seconds;
     * a parse error stops the count and returns what was counted before it.
     */
    public int countValidChannels() {
        int result = 0;
        try {
            if (this.expirationChannels != null && this.enableChannels != null
                    && this.enableChannels.length == this.expirationChannels.length) {
                for (int i = 0; i < this.expirationChannels.length; ++i) {
                    long date = Long.parseLong(this.expirationChannels[i]);
                    if (date > 0 && "true".equals(this.enableChannels[i])) {
                        if (date > System.currentTimeMillis() / 1000) {
                            ++result;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDayRangeAndLoad(Calendar calendar, int dayRange) {
        this.dayRange = dayRange;
        loadCalendar(calendar);
    }

    /**
     * A different serial first clears all results and closes the player. The ability callback then
     * fills enableChannels, expirationChannels, index and vidState; a value of the wrong type
     * throws, and the catch leaves the later fields as they were.
     */
    public void setDeviceSn(String deviceSn) {
        if (!StringUtils.contrast(deviceSn, this.deviceSn)) {
            release();
        }
        this.deviceSn = deviceSn;
        if (this.view == null) {
            return;
        }
        AlarmPushManager.setNewPushMsgFlag(this.view.getContext(), deviceSn, false);

        this.configManager.queryAbilities(this.view.getContext(),
                deviceSn, false, new AbilityCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> stringObjectMap) {
                        if (stringObjectMap == null) {
                            return;
                        }
                        boolean hasWebViewCloud = DataCenter.getInstance().hasViewCloudWebPermission(AlarmListPresenter.this.deviceSn);
                        try {
                            boolean support = false;
                            if (stringObjectMap.containsKey("xmc.css.vid.support")) {
                                support = (boolean) stringObjectMap.get("xmc.css.vid.support");
                            }
                            boolean enabled = false;
                            if (stringObjectMap.containsKey("xmc.css.vid.enable")) {
                                enabled = (boolean) stringObjectMap.get("xmc.css.vid.enable");
                            }
                            boolean normal = false;
                            if (stringObjectMap.containsKey("xmc.css.vid.normal")) {
                                normal = (boolean) stringObjectMap.get("xmc.css.vid.normal");
                            }
                            // 下划线分割的通道数组
                            if (stringObjectMap.containsKey("xmc.css.vid.enable.channels") && stringObjectMap.get("xmc.css.vid.enable.channels") instanceof String) {
                                String channel = (String) stringObjectMap.get("xmc.css.vid.enable.channels");
                                if (channel != null) {
                                    enableChannels = channel.split("_");
                                }
                            } else {
                                enableChannels = null;
                            }

                            if (stringObjectMap.containsKey("xmc.css.vid.expirationtime.channels") && stringObjectMap.get("xmc.css.vid.expirationtime.channels") instanceof String) {
                                String time = ((String) stringObjectMap.get("xmc.css.vid.expirationtime.channels"));
                                if (time != null) {
                                    expirationChannels = time.split("_");
                                }
                            } else {
                                expirationChannels = null;
                            }

                            if (stringObjectMap.containsKey("xmc.css.maxchannel") && stringObjectMap.get("xmc.css.maxchannel") instanceof Integer) {
                                index = (int) stringObjectMap.get("xmc.css.maxchannel");
                            } else {
                                index = -1;
                            }

                            // With support and normal both true but enabled false, vidState keeps
                            // its old value.
                            if (support) {
                                if (!normal) {
                                    vidState = 3;
                                } else {
                                    if (enabled) {
                                        // Remaining seconds until "xmc.css.vid.expirationtime";
                                        // zero or less means expired and gives 2.
                                        long date = Long.parseLong(stringObjectMap
                                                .get("xmc.css.vid.expirationtime").toString()) - (System.currentTimeMillis()
                                                / 1000);

                                        if (date <= 0) {
                                            vidState = 2;
                                        } else {
                                            vidState = 1;
                                        }
                                    }
                                }
                            } else {
                                vidState = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        if (this.player != null) {
            this.player.setDeviceSn(deviceSn);
        }
    }

    /**
     * Reports the player's isZoomed value, false without a player.
     */
    public boolean isPlaying() {
        if (this.player == null) {
            return false;
        }
        return this.player.isZoomed();
    }

    /**
     * Applies the lens setup only when isSpecialLens holds: shape 24 and, unless the two-lenses
     * screen is already 1 or 2, draw mode 1 with fisheye on.
     */
    public final void prepareLivePlayback() {
        if (this.player != null && isSpecialLens()) {
            this.player.setVRSoftShape(24);
            int lensState = this.player.getTwoLensesScreen();
            if (lensState != 1 && lensState != 2) {
                this.player.setTwoLensesDrawMode(1);
                this.player.setFishEyeEnabled(true);
            }
        }
    }

    /**
     * True only when the cached frame for the key made of the serial followed by the channel
     * number is the SW type with lens type 9, the stream rate is below 1.0 and the VR shape type
     * is 24.
     */
    public boolean isSpecialLens() {
        if (this.player != null) {
            float rate = this.player.getStreamRate();
            int type = this.player.getVRSoftShapeType();
            SDK_FishEyeFrame dsFishEye = FishEyeFrameCache.getInstance()
                    .getFrame(this.player.getDeviceSn() + this.player.getChannel());
            boolean special = false;
            if (dsFishEye instanceof SDK_FishEyeFrameSW) {
                SDK_FishEyeFrameSW bean = (SDK_FishEyeFrameSW) dsFishEye;
                if (bean.st_1_lensType == 9) {
                    special = true;
                }
            }
            if (special && rate < 1.0f && type == 24) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears loaded alarms, pending deletions, the display list and the day queue, then closes the
     * player; the player object and the FunSDK id are kept.
     */
    public void release() {
        if (this.alarmGroups != null) {
            this.alarmGroups.clear();
        }
        if (this.pendingAlarms != null) {
            this.pendingAlarms.clear();
        }
        if (this.alarmPicVideos != null) {
            this.alarmPicVideos.clear();
        }
        if (this.searchQueue != null) {
            this.searchQueue.clear();
        }
        stopPlayer();
    }
}
