/*
 * Shows a month calendar in a pager and lets the user pick a day for a device, cloud or alarm
 * record search. Each page built by createPage is cached in pageViews under its position and
 * starts a search for its month, passing that position as the request's sequence value.
 * OnFunSDKResult later merges the reply into the shared recordMap and redraws the cached page with
 * that sequence. monthRecord is shared by both sides and is locked while its month and year
 * change. Picking a day asks dateListener and closes the dialog when it agrees, and changing the
 * channel empties both caches.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.errors.ErrorManager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.cloud.MediaDates;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaDatesBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.calendarpageview.CalendarPageView;
import com.sydevia.widget.ViewPager;

import app.util.DeviceFeatures;

import callback.ItemViewFactory;

import calendar.OnDaySelectListener;

import device.ability.AbilityManager;

import bytes.ByteUtils;

import common.DeviceUtils;

import common.PreferenceHelper;

import app.ui.adapter.ItemPagerAdapter;

import ui.selectlist.SelectListAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarDialog extends BaseDialog2 implements ItemViewFactory, ViewPager.OnPageChangeListener, OnDaySelectListener {
    public Activity activity2; // parent activity

    /**
     * Decides which search createPage starts. Any value other than 0, 1 or 2 still builds pages
     * but requests no records.
     */
    public int mode; // 0:设备 1:云录像 2:报警

    public DateSelectListener dateListener;

    public String deviceId;

    public int sourceType;

    public boolean playback;

    /**
     * Base month. Page offsets are always added to a clone of it, so it is not moved here.
     */
    public Calendar calendar;

    public TextView dateText; // title date
    public ImageView prevButton; // left date button
    public ImageView nextButton; // right date button

    /**
     * Keyed by the position given to createPage, which is also the seq of each reply.
     * onPageSelected reads it with the offset from the pager's middle, so it finds a page only
     * when createPage received that same offset.
     */
    public HashMap<Integer, CalendarPageView> pageViews; // date view swipe
    public int currentPage; // current position in pager
    public ViewPager viewPager; // date pager host

    public View rootView; // calendar dialog base
    public ItemPagerAdapter adapter;

    public TextView haveTv;
    public TextView noTv;

    public boolean firstLoad = true;

    public int funSdkHandle; // sdk handle
    public OPSCalendarMonth monthRecord;
    public HashMap<Object, Boolean> recordMap;

    // default type h264
    public String fileType = "h264";

    public boolean showOnlyOwn = true;

    public boolean selectEnabled; // selection flag


    /**
     * Channel passed to every search. setupChannelSelector clamps it to 0 when it is negative.
     */
    public int channel = 0;

    public ListSelectItem chnSelector;
    public ExtraSpinner<Integer> channelSpinner;

    public CalendarDialog(Activity activity, Calendar calendar, String deviceId, String rev, int mode, int sourceType, boolean playback) {
        super(activity);
        activity2 = activity;
        // A null deviceId falls back to the current device, and that id is stored back as current.
        this.deviceId = deviceId == null ? DataCenter.getInstance().getCurrentDeviceId() : deviceId;
        this.calendar = calendar == null ? Calendar.getInstance() : calendar;
        this.fileType = rev;
        // The field initializer has already set "h264" before this line, so a null rev leaves
        // fileType null. initPages hands this value to monthRecord.
        this.mode = mode;
        this.sourceType = sourceType;
        this.playback = playback;
        DataCenter.getInstance().setCurrentDeviceId(this.deviceId);
        // initViews must run before initPages, which uses the viewPager and chnSelector it
        // creates.
        initViews();
        initPages();
    }

    /**
     * Builds the spinner's titles (1-based) and values (0-based) from one of three sources. In
     * playback, a device without the vid ability uses the stored channel count, and one with it
     * uses its list of enabled channels. Outside playback, the device info's channel count is
     * used. With a stored count of 0 the selector is shown but the spinner is not set up.
     */
    public final void setupChannelSelector() {
        SDBDeviceInfo oldDeviceInfo = DataCenter.getInstance().getDeviceByMac(deviceId);
        // 获取通道列表
        if ((playback && DeviceFeatures.hasMultipleChannels(activity2, deviceId))
                || (!playback && oldDeviceInfo != null && oldDeviceInfo.getChnCount() > 1)) {
            String[] titles = null;
            Integer[] values = null;
            if (playback && DeviceFeatures.hasMultipleChannels(activity2, deviceId)) {
                if (!AbilityManager.getInstance().isVidEnabled(activity2, deviceId)) {
                    chnSelector.setVisibility(View.VISIBLE);
                    // The count is read from the preference named "device_chn_count" followed by
                    // the device id, and defaults to 0.
                    int chnCount = PreferenceHelper.getInstance(activity2).getInt("device_chn_count" + deviceId, 0);
                    titles = new String[chnCount];
                    values = new Integer[chnCount];
                    for (int i = 0; i < chnCount; i++) {
                        titles[i] = FunSDK.TS("TR_CHANNEL") + (i + 1);
                        values[i] = i;
                    }
                } else {
                    List<Integer> chnList = AbilityManager.getInstance().getEnabledChannels(activity2, deviceId);
                    if (chnList != null && chnList.size() > 0) {
                        chnSelector.setVisibility(View.VISIBLE);
                        titles = new String[chnList.size()];
                        values = new Integer[chnList.size()];
                        for (int i = 0; i < chnList.size(); i++) {
                            // Example: an enabled list [0, 2] gives values 0 and 2, with titles
                            // ending in 1 and 3.
                            titles[i] = FunSDK.TS("TR_CHANNEL") + (chnList.get(i) + 1);
                            values[i] = chnList.get(i);
                        }
                    }
                }
            } else if (!playback && oldDeviceInfo.getChnCount() > 1) {
                chnSelector.setVisibility(View.VISIBLE);
                titles = new String[oldDeviceInfo.getChnCount()];
                values = new Integer[oldDeviceInfo.getChnCount()];
                for (int i = 0; i < oldDeviceInfo.getChnCount(); i++) {
                    titles[i] = FunSDK.TS("TR_CHANNEL") + (i + 1);
                    values[i] = i;
                }
            }

            if (titles != null && titles.length > 0) {
                channelSpinner = chnSelector.getExtraSpinner();
                channelSpinner.initDataAt(titles, values, R.layout.xm_ui_item_extraspinner_cz);
                channelSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.OnItemSelectedListener<Integer>() {
                    @Override
                    public void onItemSelected(int position, String option, Integer value) {
                        chnSelector.setCollapsed(true);
                        chnSelector.setRightText(String.valueOf(value + 1));
                        // Reselecting the current channel keeps the caches. A new channel clears
                        // the cached pages and record days and notifies the adapter, so pages
                        // built afterwards search that channel.
                        if (value != channel) {
                            channel = value;
                            pageViews.clear();
                            recordMap.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                chnSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        chnSelector.refreshCollapseState();
                    }
                });

                // Example: a channel of -1 becomes 0, the spinner selects value 0, and the right
                // text shows "1".
                if (channel < 0) {
                    channel = 0;
                }
                channelSpinner.setValue(channel);
                chnSelector.setRightText(String.valueOf(channel + 1));
            }
        }
    }

    public final void initPages() {
        adapter = new ItemPagerAdapter(this);
        viewPager.setAdapter(adapter);
        // start in the middle so months can be paged in both directions
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2);
        // The handle goes into each search in createPage, and replies arrive at this dialog's
        // OnFunSDKResult.
        funSdkHandle = FunSDK.RegUser(this);
        pageViews = new HashMap<Integer, CalendarPageView>();

        monthRecord = new OPSCalendarMonth();
        monthRecord.setEvent("*");
        monthRecord.setFileType(fileType);
        monthRecord.setRev("");
        // recordMap is the live map held by monthRecord, so parseJson fills it in place.
        // setRecordMap in the cloud cases may replace the map inside monthRecord, so this field is
        // taken again from monthRecord after each such call.
        recordMap = monthRecord.getRecordMap();

        // Runs last because its spinner listener clears pageViews and recordMap, both created
        // above.
        setupChannelSelector();
    }

    public final void initViews() {
        // 添加到DialogFrame的内容区
        LayoutInflater inflater = LayoutInflater.from(activity2);
        rootView = inflater.inflate(R.layout.dlg_calendar, null);
        BaseActivity.translateViews(findLayoutRoot(rootView));

        noTv = (TextView) rootView.findViewById(R.id.no_tv);
        haveTv = (TextView) rootView.findViewById(R.id.have_tv);

        // init viewpager
        viewPager = (ViewPager) rootView.findViewById(R.id.dlg_calendar_viewpager);
        viewPager.setOnPageChangeListener(this);

        // Filled in when the page is selected
        dateText = (TextView) rootView.findViewById(R.id.dlg_calendar_date_tv);

        // < >
        prevButton = (ImageView) rootView.findViewById(R.id.dlg_calendar_left_tv);
        // Both arrow buttons send clicks to this dialog's onClick, which moves the pager by one
        // item.
        prevButton.setOnClickListener(this);
        nextButton = (ImageView) rootView.findViewById(R.id.dlg_calendar_right_tv);
        nextButton.setOnClickListener(this);

        // 标题
        setTitle(FunSDK.TS("SELECT_DATE"));
        // show cancel
        views.leftButton.setVisibility(View.VISIBLE);
        views.rightButton.setVisibility(View.GONE);
        views.lineView.setVisibility(View.GONE);
        views.leftButton.setText(FunSDK.TS("cancel"));

        views.contentLayout.setVisibility(View.VISIBLE);
        views.scrollContent.setVisibility(View.GONE);
        // rootView is added only after the plain content area is made visible and the scroll area
        // hidden.
        views.contentLayout.addView(rootView);

        chnSelector = (ListSelectItem) rootView.findViewById(R.id.lsi_chn_selector);

        // 事件处理
        setClickListener(this);
        applyStatusBarStyle((ViewGroup) contentView);
    }

    /**
     * 设置可用日期
     */
    public void setSelectEnabled(boolean enable) {
        selectEnabled = enable;
    }

    /**
     * Reruns setupChannelSelector so the spinner shows channelId. Pages already cached keep the
     * record days they have.
     */
    public void setChannel(int channelId) {
        channel = channelId;
        setupChannelSelector();
    }

    public void setDateListener(DateSelectListener listener) {
        this.dateListener = listener;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is passed to ErrorManager along with msgContent.str, and the reply is
        // otherwise dropped.
        if (msg.arg1 < 0) {
            ErrorManager.getInstance().handleError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5131: {
                // The month is rebuilt from the reply's seq, the same offset the page used, and
                // set on monthRecord before parseJson. The lock stops createPage from changing
                // month and year in between. Example: with December as the base month, seq 1 rolls
                // to January of the next year, so setMonth receives 1 because Calendar.MONTH is
                // zero-based.
                if (msgContent.pData != null) {
                    String json = ByteUtils.bytesToString(msgContent.pData, "UTF-8");
                    if (StringUtils.isStringNULL(json)) {
                        return 0;
                    }
                    synchronized (monthRecord) {
                        Calendar resultCalendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
                        resultCalendar.add(Calendar.MONTH, msgContent.seq);
                        monthRecord.setMonth(resultCalendar.get(Calendar.MONTH) + 1);
                        monthRecord.setYear(resultCalendar.get(Calendar.YEAR));
                        if (monthRecord.parseJson(json)) {
                            CalendarPageView pageView = pageViews.get(msgContent.seq);
                            if (pageView != null) {
                                // Only the page for this seq is redrawn. Other cached pages pick
                                // up the shared map when they are selected again.
                                pageView.setFileCalendars(recordMap);
                            }
                        }
                    }
                }
                break;
            }
            case 6201: {
                if (msgContent.pData != null) {
                    MediaDates mediaDates = new MediaDates();
                    ByteUtils.fillStruct(mediaDates, msgContent.pData);
                    // Each of the st_3_nItemCount dates is marked true. Earlier entries stay, so
                    // recordMap collects days from every month searched.
                    for (int i = 0; i < mediaDates.st_3_nItemCount; i++) {
                        recordMap.put(mediaDates.st_4_date[i].getDate(), true);
                    }
                    // Cloud replies refresh the page that made the request, found by the position
                    // sent as seq.
                    CalendarPageView pageView = pageViews.get(msgContent.seq);
                    if (pageView != null) {
                        pageView.setFileCalendars(recordMap);
                    }
                }
                break;
            }
            case 6202: {
                CloudMediaDatesBean cmd = new CloudMediaDatesBean();
                // Unlike the two branches above, this replaces the record days instead of adding
                // to them.
                monthRecord.setRecordMap(cmd.parseJson(msgContent.str));
                recordMap = monthRecord.getRecordMap();
                CalendarPageView pageView = pageViews.get(msgContent.seq);
                if (pageView != null) {
                    pageView.setFileCalendars(recordMap);
                }
                break;
            }
            case 6014: {
                CloudMediaDatesBean cmd = new CloudMediaDatesBean();
                // Handled the same way as the branch above.
                monthRecord.setRecordMap(cmd.parseJson(msgContent.str));
                recordMap = monthRecord.getRecordMap();
                CalendarPageView pageView = pageViews.get(msgContent.seq);
                if (pageView != null) {
                    pageView.setFileCalendars(recordMap);
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onDaySelected(Calendar onDate) {
        // A false answer, or no listener at all, keeps the dialog open.
        if (dateListener != null && dateListener.onDateConfirmed(mode, onDate.getTime(), deviceId, channel)) {
            dismissDialog();
        }
    }

    @Override
    public void onDayClicked(View v, Calendar onDate) {
    }

    @Override
    public View createPage(int position) {
        // While the dialog is not showing, no page is built and no search is sent.
        if (!isDialogShowing()) {
            return null;
        }
        // Example: with March as the base month, position -3 gives December of the year before.
        // The clone keeps calendar itself unchanged.
        Calendar resultCalendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        CalendarPageView pageView = new CalendarPageView(activity2);
        pageView.setOnDaySelectListener(this);
        resultCalendar.add(Calendar.MONTH, position);
        pageView.setInitCalendar(calendar);
        pageView.setCurrentMonth(resultCalendar);
        // The shared map is passed whole, so it may hold days from other months too.
        pageView.setFileCalendars(recordMap);
        pageViews.put(position, pageView);
        if (mode == 0) {
            synchronized (monthRecord) {
                monthRecord.setMonth(resultCalendar.get(Calendar.MONTH) + 1);
                monthRecord.setYear(resultCalendar.get(Calendar.YEAR));
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(deviceId);
                // The device search is sent only when the device is in the list, its type is not a
                // known code and it has no multiple channels. Otherwise the page shows with no
                // days marked. The last argument is the position, which the reply's seq is read
                // back as.
                if (deviceInfo != null && !DeviceFeatures.isKnownCode(deviceInfo.st_7_nType) && !DeviceFeatures.hasMultipleChannels(activity2, deviceInfo.getSN()))
                    FunSDK.DevCmdGeneral(funSdkHandle, deviceId, 1446, "OPSCalendar", channel, 1000 * 10, monthRecord.getSendMsg()
                            .getBytes(), -1, position);
            }
        } else if (mode == 1) {
            synchronized (monthRecord) {
                monthRecord.setMonth(resultCalendar.get(Calendar.MONTH) + 1);
                monthRecord.setYear(resultCalendar.get(Calendar.YEAR));
                // Time value for the page month's day, with the month 1-based and hours, minutes
                // and seconds at zero.
                int type = FunSDK.ToTimeType(new int[]{resultCalendar.get(Calendar.YEAR), resultCalendar
                        .get(Calendar.MONTH) + 1, resultCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
                CloudDirectory.SearchMediaByMoth(funSdkHandle, deviceId, channel, "Main", type, position);
            }
        } else if (mode == 2) {
            synchronized (monthRecord) {
                monthRecord.setMonth(resultCalendar.get(Calendar.MONTH) + 1);
                monthRecord.setYear(resultCalendar.get(Calendar.YEAR));
                int type = FunSDK.ToTimeType(new int[]{resultCalendar.get(Calendar.YEAR), resultCalendar
                        .get(Calendar.MONTH) + 1, resultCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
                MpsClient.SearchAlarmByMoth(funSdkHandle, deviceId, channel, "Main", type, position);
            }
        }
        return pageView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: the middle item is Integer.MAX_VALUE / 2, which is 1073741823. Selecting item
        // 1073741824 gives offset 1, the month after the base.
        currentPage = position - Integer.MAX_VALUE / 2;
        Calendar resultCalendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        resultCalendar.add(Calendar.MONTH, currentPage);
        dateText.setText(DeviceUtils.formatDate("yyyy/MM", resultCalendar.getTime()));
        // Nothing is rebound when there is no cache or the page for this offset is not cached.
        if (pageViews == null) {
            return;
        }
        CalendarPageView pageView = pageViews.get(currentPage);
        if (pageView == null) {
            return;
        }
        // Rebinding the listener, months and the current recordMap keeps a cached page in step
        // with replies that arrived while it was off screen.
        pageView.setOnDaySelectListener(this);
        pageView.setInitCalendar(calendar);
        pageView.setCurrentMonth(resultCalendar);
        pageView.setFileCalendars(recordMap);
    }

    public interface DateSelectListener {
        /**
         * Receives mode as req, the picked date, the device id and the channel. Returning true
         * closes the dialog.
         */
        boolean onDateConfirmed(int req, Date date, String devId, int chn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel dismisses and then resumes playback in a hosting playback activity when that
            // activity's flag is set. The portrait cloud activity checks playerIdle.
            case R.id.left_btn:
                dismissDialog();
                if (activity2 instanceof PlayBackActivity) {
                    PlayBackActivity activity = (PlayBackActivity) activity2;
                    if (activity.savePlayState)
                        activity.resumePlay();
                } else if (activity2 instanceof CloudPlayBackActivity) {
                    CloudPlayBackActivity activity = (CloudPlayBackActivity) activity2;
                    if (activity.wasPlaying)
                        activity.resumePlayback();
                }
                if (activity2 instanceof PlayBackPortraitActivity && ((PlayBackPortraitActivity) activity2).wasPlaying) {
                    ((PlayBackPortraitActivity) activity2).playback.resumePlay();
                }
                if (activity2 instanceof CloudPlayBackPortraitActivity && ((CloudPlayBackPortraitActivity) activity2).playerIdle) {
                    ((CloudPlayBackPortraitActivity) activity2).cloudPlayback.resumePlay();
                }
                break;
            case R.id.dlg_calendar_left_tv: {
                // Moving by one item with animation fires onPageSelected, which updates the date
                // title.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            }
            case R.id.dlg_calendar_right_tv: {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                break;
            }
            default:
                break;
        }
    }

}
