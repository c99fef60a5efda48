/*
 * Builds a filter bar with two drop-down popups, one for picking a day on a calendar and one for
 * picking a single device or all devices, and reports each choice to a MediaChooseListener as a
 * time in milliseconds plus a map of chosen device ids. The constructor inflates the bar and
 * builds both popups. The device popup is where selectedDevices, dateMarks and macAdapter are
 * created, so nothing that reads them works before initViews has run. setMediaType then fills the
 * device list and the calendar marks from LocalMediaStore. Each later choice updates the shared
 * selectedTime or selectedDevices before the listener is called.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import calendar.CalendarDay;
import com.cz.czeye.R;
import com.haibin.calendarview.CalendarView;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import storage.LocalMediaStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Widgets and selection state are public fields, and the inner MacAdapter reads and writes
 * selectedDevices, listener and macView of this outer instance directly.
 */
public class LocalMediaChooseView extends LinearLayout implements View.OnClickListener {
    public TextView timeView;    // 显示时间
    public TextView macView;
    public ImageView timeArrow;
    public ImageView macArrow;
    public RelativeLayout timeLayout;
    public RelativeLayout macLayout;
    public PopupWindow timePopup;    // 时间弹出窗口
    public PopupWindow macPopup;    // 序列号弹出窗口

    public View outsideView;

    public ListView macList;    // 序列号列表
    public TextView timeLabel;        // 时间选择
    public TextView unlimitedTimeView;        // 不限时间
    public CalendarView calendarView;

    /**
     * Day chosen in the calendar, in milliseconds taken from CalendarDay.getTimeInMillis; 0 means
     * no day filter and is set by the unlimited-time row.
     */
    public long selectedTime;    // 时间
    /**
     * 2 selects the record folder and 1 the snapshot folder in loadDevices and loadDateMarks; any
     * other value lists no devices and no dates.
     */
    public int mediaType;    // 媒体类型
    /**
     * Each chosen id is stored as both key and value. The listener receives this map itself rather
     * than a copy, so a later choice changes the map a listener may still hold.
     */
    public HashMap<String, String> selectedDevices;    // 选中的设备
    /**
     * Marked days for the selected device, keyed by CalendarDay.toString() and cleared and
     * refilled on each loadDateMarks.
     */
    public HashMap<String, CalendarDay> dateMarks;

    public MediaChooseListener listener;
    public View rootView;

    public LocalMediaChooseView(Context context) {
        this(context, null);
    }

    public LocalMediaChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalMediaChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 获取当前选择的DeviceId
     */
    public String getCurSelectedDevId() {
        // Returns null before any device row is clicked and after the all-devices row is clicked,
        // since both leave selectedDevice null.
        return macAdapter.getSelectedDevice();
    }

    /**
     * 初始化View
     */
    public final void initViews(Context con) {
        // Inflation and click wiring run only once, but the addView below runs on every call.
        // initViews already runs from the constructor, and a second call would add rootView to a
        // parent it already has, which ViewGroup.addView rejects with an exception.
        if (rootView == null) {
            rootView = View.inflate(con, R.layout.layout_picpage_choose_view, null);
            timeView = (TextView) rootView.findViewById(R.id.tv_choose_time);
            macView = (TextView) rootView.findViewById(R.id.tv_choose_mac);
            timeArrow = (ImageView) rootView.findViewById(R.id.iv_time_arrow);
            macArrow = (ImageView) rootView.findViewById(R.id.iv_mac_arrow);
            timeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choose_time);
            macLayout = (RelativeLayout) rootView.findViewById(R.id.rl_choose_mac);
            // Both the text and its surrounding layout forward clicks to onClick, whose switch
            // handles them as pairs.
            timeView.setOnClickListener(this);
            macView.setOnClickListener(this);
            timeLayout.setOnClickListener(this);
            macLayout.setOnClickListener(this);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(rootView, params);
        BaseActivity.translateViews((ViewGroup) rootView);

        showMacPopup();
        showTimePopup();
    }

    public void setOnMediaChoosedListener(MediaChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks from the bar and from tv_unlimited_time in the time popup arrive here; the
        // popups' other controls have listeners of their own.
        switch (v.getId()) {
            case R.id.rl_choose_mac:
            case R.id.tv_choose_mac:
                toggleMacPopup();
                break;
            case R.id.rl_choose_time:
            case R.id.tv_choose_time:
                toggleTimePopup();
                break;

            case R.id.tv_unlimited_time:
                // Choosing no day shows the unlimited row's own text in the bar, resets
                // selectedTime to 0 and reports 0 with the current device map.
                timeView.setText(unlimitedTimeView.getText().toString());
                selectedTime = 0;
                if (listener != null) {
                    listener.onMediaChosen(0, selectedDevices);
                }
                timePopup.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * 初始化时间选择弹窗
     */
    public final void showTimePopup() {
        // A fresh layout is inflated on every call, but it becomes the popup's content only while
        // timePopup is still null. calendarView, timeLabel and unlimitedTimeView all point into
        // that first layout.
        View view = View.inflate(getContext(), R.layout.pop_choose_time, null);

        if (timePopup == null) {
            // The last argument makes the popup focusable, so it takes touch and key input while
            // it is shown.
            timePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            timePopup.setOutsideTouchable(true);
            // Every way of closing the popup, including the toggle and taps outside, passes
            // through this listener, so the arrow is reset in one place.
            timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    timeArrow.setImageResource(R.drawable.down_arrow);
                }
            });
            // On older platform versions a PopupWindow dismisses on outside touches only when it
            // has a background drawable, so this keeps outside taps closing it there.
            timePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_transparent)));
            timePopup.setOutsideTouchable(true);
            timePopup.setTouchable(true);
            calendarView = ((CalendarView) view.findViewById(R.id.calendarview));
            timeLabel = ((TextView) view.findViewById(R.id.tv_time));
            view.findViewById(R.id.pre_mouth).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarView.scrollToPre();
                }
            });

            view.findViewById(R.id.next_mouth).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendarView.scrollToNext();
                }
            });

            unlimitedTimeView = ((TextView) view.findViewById(R.id.tv_unlimited_time));
            unlimitedTimeView.setOnClickListener(this);

            view.findViewById(R.id.view_outside).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (timePopup != null) {
                        timePopup.dismiss();
                    }
                }
            });
            // The label shows the year, two spaces and the month number as the calendar returns
            // it. It is set once here and then kept in step by the month-change listener below.
            final int curYear = calendarView.getCurYear();
            final int curMonth = calendarView.getCurMonth();
            timeLabel.setText(curYear + "  " + curMonth);
            calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
                @Override
                public void onCalendarSelect(CalendarDay calendar, boolean isClick) {
                    // Only user clicks change the filter; selection events that arrive with
                    // isClick false are ignored.
                    if (isClick) {
                        selectedTime = calendar.getTimeInMillis();
                        // The bar shows the day as yyyy-MM-dd in the default time zone, while
                        // selectedTime keeps the raw milliseconds sent to the listener.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        timeView.setText(sdf.format(new Date(calendar.getTimeInMillis())));
                        if (listener != null) {
                            listener.onMediaChosen(selectedTime, selectedDevices);
                        }
                        timePopup.dismiss();
                    }
                }

                @Override
                public void onCalendarOutOfRange(CalendarDay calendar) {

                }
            }); //日历选择回调
            calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
                @Override
                public void onMonthChange(int year, int month) {
                    timeLabel.setText(year + "  " + month);
                }
            });
        }

        BaseActivity.translateViews((ViewGroup) view);
    }

    /**
     * 初始化设备选择弹窗
     */
    public final void showMacPopup() {

        // As in showTimePopup, only the layout inflated on the first call becomes the popup's
        // content.
        View view = View.inflate(getContext(), R.layout.pop_choose_mac, null);

        if (macPopup == null) {
            macPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            macPopup.setOutsideTouchable(true);
            macPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    macArrow.setImageResource(R.drawable.down_arrow);
                }
            });
            macPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gray_transparent)));
            macPopup.setOutsideTouchable(true);
            macPopup.setTouchable(true);
            macList = (ListView) view.findViewById(R.id.lv_choose_mac);
            outsideView = view.findViewById(R.id.view_outside);
            outsideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (macPopup != null)
                        macPopup.dismiss();
                }
            });
            macList.setDivider(null);

            // The selection map, the date marks and the adapter are created only here, once, so
            // this must run before loadDevices, loadDateMarks or getCurSelectedDevId.
            selectedDevices = new HashMap<String, String>();
            dateMarks = new HashMap<String, CalendarDay>();
            macAdapter = new MacAdapter();
            macList.setAdapter(macAdapter);
        }

        BaseActivity.translateViews((ViewGroup) view);
    }

    /**
     * 将dateMarks赋值为对应的数据,并对日期进行标记
     */
    public final void loadDateMarks() {

        // dev is null while all devices are chosen, and that null goes straight to
        // LocalMediaStore.listDates.
        String dev = macAdapter.getSelectedDevice();
        ArrayList<String> date2 = new ArrayList<String>();
        // The folder depends on mediaType: 2 reads records and 1 reads snapshots; other values
        // leave date2 empty, so the calendar gets no marks.
        if (mediaType == 2) {
            LocalMediaStore.listDates(MyApplication.getRecordPath(), dev, date2);
        } else if (mediaType == 1) {
            LocalMediaStore.listDates(MyApplication.getSnapshotPath(), dev, date2);
        }
        try {
            calendarView.h();
            dateMarks.clear();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Each string is parsed as yyyy-MM-dd. One that fails to parse throws, and the catch
            // then ends the whole pass: dates after it are not marked and calendarView.f is not
            // reached.
            for (String _date : date2) {
                Date date1 = sdf.parse(_date);
                if (date1 != null) {
                    CalendarDay calendar = new CalendarDay();
                    // Date.getYear counts from 1900 and getMonth starts at 0, so a parsed month of
                    // 0 becomes calendar month 1.
                    calendar.setYear(1900 + date1.getYear());
                    calendar.setMonth(date1.getMonth() + 1);
                    calendar.setDay(date1.getDate());
                    calendar.setSchemeColor(getResources().getColor(R.color.record_alarm_color));
                    calendar.setScheme(" ");
                    dateMarks.put(calendar.toString(), calendar);
                }
            }
            calendarView.f(dateMarks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MacAdapter macAdapter;

    /**
     * After loadDevices, row 0 is the all-devices label and row n is the store's device n-1.
     */
    public class MacAdapter extends BaseAdapter {
        public ArrayList<String> devices = new ArrayList<String>();
        public String selectedDevice;    // 选中的设备
        /**
         * True while the all-devices row is the choice. It starts true, so the first load selects
         * every listed device.
         */
        public boolean allSelected = true;

        public String getSelectedDevice() {
            return this.selectedDevice;
        }

        /**
         * 获取当前的设备
         */
        public final void loadDevices() {

            if (devices == null) {
                return;
            }
            devices.clear();
            if (mediaType == 2) {
                LocalMediaStore.listDeviceIds(MyApplication.getRecordPath(), devices);
            } else if (mediaType == 1) {
                LocalMediaStore.listDeviceIds(MyApplication.getSnapshotPath(), devices);
            }

            // With one device chosen, the map keeps that device only if StringUtils.contrast
            // matches it against an id the store still lists. Otherwise the map ends up empty
            // while selectedDevice keeps its old id.
            if (!allSelected) {    // 判断是否需要选择

                selectedDevices.clear();
                for (String device : devices) {
                    if (StringUtils.contrast(device, selectedDevice)) {
                        selectedDevices.put(device, device);
                        break;
                    }
                }
            } else {
                // With all devices chosen, the map receives every listed id.
                selectedDevices.clear();
                for (String device : devices) {
                    selectedDevices.put(device, device);
                }
            }
            // The label is inserted after the map is filled, so it never becomes a key, and it
            // shifts every id up by one position.
            devices.add(0, FunSDK.TS("TR_All_Device"));    // 第一个为所有设备
            notifyDataSetChanged();
            macList.requestLayout();
        }

        @Override
        public int getCount() {
            return devices == null ? 0 : devices.size();
        }

        @Override
        public Object getItem(int position) {
            return devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            MacViewHolder viewHolder = null;
            // Rows are recycled. A new row inflates item_choose_mac and stores its holder in the
            // view tag, and a reused row takes the holder back from the tag.
            if (convertView == null) {
                viewHolder = new MacViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_mac, null);
                viewHolder.item = (ListSelectItem) convertView.findViewById(R.id.lsi_choose_mac);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MacViewHolder) convertView.getTag();
            }

            String device = devices.get(position);
            // 设置设备名称,无设备信息时显示序列号
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(device);
            if (info != null)
                viewHolder.item.setTitle(info.getDevName());
            else
                viewHolder.item.setTitle(device);

            // With all devices selected, only row 0 is highlighted. Otherwise rows are highlighted
            // by membership in selectedDevices, so row 0 is then plain because the label is never
            // a key.
            if (allSelected) {
                if (position == 0) {
                    viewHolder.item.setLeftImage(1);
                    viewHolder.item.setTitleColor(viewHolder.item.getResources().getColor(R.color.theme_color));
                } else {
                    viewHolder.item.setLeftImage(0);
                    viewHolder.item.setTitleColor(viewHolder.item.getResources().getColor(R.color.default_normal_text_color));
                }
            } else {
                if (selectedDevices.containsKey(device)) {
                    viewHolder.item.setLeftImage(1);
                    viewHolder.item.setTitleColor(viewHolder.item.getResources().getColor(R.color.theme_color));
                } else {
                    viewHolder.item.setLeftImage(0);
                    viewHolder.item.setTitleColor(viewHolder.item.getResources().getColor(R.color.default_normal_text_color));
                }

            }

            // The title is captured at bind time so that a click puts the same text in the bar,
            // whether that is a device name or a raw id.
            final String title = (String) viewHolder.item.getTitleView().getText();
            // A new listener is set on every bind, so the captured position always matches the row
            // currently shown.
            viewHolder.item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    macView.setText(title);

                    // Row 0 fills the map from subList(1, size), which skips the label; for rows
                    // [label, A, B] the map becomes {A, B}.
                    if (position == 0) {
                        selectedDevices.clear();
                        for (String deviceName : devices.subList(1, devices.size())) {
                            selectedDevices.put(deviceName, deviceName);
                        }
                        allSelected = true;
                    } else {
                        String device = devices.get(position);
                        selectedDevices.clear();
                        selectedDevices.put(device, device);
                        allSelected = false;
                    }
                    MacAdapter.this.notifyDataSetChanged();

                    // selectedDevice is set after the map and before loadDateMarks, which reads
                    // it; null stands for all devices.
                    selectedDevice = position == 0 ? null : devices.get(position);
                    loadDateMarks();
                    // The listener gets the current selectedTime as well, so a day already chosen
                    // stays in force when the device changes.
                    if (listener != null) {
                        listener.onMediaChosen(selectedTime, selectedDevices);
                    }

                    macPopup.dismiss();
                }
            });
            return convertView;
        }
    }

    public class MacViewHolder {
        public ListSelectItem item;
    }

    /**
     * Both toggles need the popups built by initViews. The arrow turns up when a popup opens, and
     * the popup's dismiss listener turns it back down.
     */
    public final void toggleTimePopup() {

        if (timePopup.isShowing()) {
            timePopup.dismiss();
        } else {
            timePopup.showAsDropDown(timeView, Gravity.TOP, 50, 0);
            timeArrow.setImageResource(R.drawable.up_arrow);
        }

    }

    public final void toggleMacPopup() {
        if (macPopup.isShowing()) {
            macPopup.dismiss();
        } else {
            macPopup.showAsDropDown(timeView, Gravity.TOP, 50, 0);
            macArrow.setImageResource(R.drawable.up_arrow);
        }

    }

    /**
     * Order matters here: loadDevices rebuilds the list and selectedDevices first, then
     * loadDateMarks marks days for the kept selectedDevice. The listener is not called from here.
     */
    public void setMediaType(int type) {
        this.mediaType = type;
        macAdapter.loadDevices();
        loadDateMarks();
    }

    /**
     * selectedTime is 0 when there is no day filter, and the map holds the chosen device ids as
     * both keys and values.
     */
    public interface MediaChooseListener {
        void onMediaChosen(long selectedTime, HashMap<String, String> selectedDevice);
    }
}
