package app.device.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.errors.ErrorManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.entity.TimeItem;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.devset.alarm.view.AlarmPeriodActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the alarm time periods of a motion-detect config (its EventHandler.TimeSection, sections
 * 1 to 5). A period opens AlarmPeriodActivity (request code 5); the host hands the result back
 * through setTimeItem and writes it into the sections. Closing the list after a change saves the
 * config to the current device.
 */
public class AlarmTimePresenter implements IFunSDKResult {

    /** Periods listed; period n is section n + 1 of each day. */
    private static final int PERIOD_COUNT = 5;
    public static final int REQUEST_PERIOD = 5;

    public AlarmInfoBean alarmInfo;
    private final Activity activity;
    private final List<TimeItem> timeItems = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;
    private boolean changed;
    private int userId;

    public AlarmTimePresenter(Activity activity) {
        this.activity = activity;
        userId = FunSDK.RegUser(this);
    }

    public void show(AlarmInfoBean alarmInfo) {
        if (alarmInfo == null || isTimeShowing()) {
            return;
        }
        this.alarmInfo = alarmInfo;
        changed = false;
        timeItems.clear();
        for (int i = 0; i < PERIOD_COUNT; i++) {
            timeItems.add(readPeriod(alarmInfo.EventHandler.TimeSection, i + 1));
        }
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels());
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(activity, AlarmPeriodActivity.class);
            intent.putExtra("alarmTimeInfo", timeItems.get(position));
            intent.putExtra("position", position);
            activity.startActivityForResult(intent, REQUEST_PERIOD);
        });
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("PIR_Detect_Time_Period"))
                .setView(listView)
                .setPositiveButton(FunSDK.TS("ok"), null)
                .create();
        dialog.setOnDismissListener(d -> {
            if (changed) {
                changed = false;
                save();
            }
        });
        dialog.show();
    }

    public void showTimePicker(AlarmInfoBean alarmInfo) {
        show(alarmInfo);
    }

    public boolean isTimeShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismissTimePicker() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Takes the period edited at position; the host then writes it into section position + 1. */
    public void setTimeItem(int position, TimeItem timeItem) {
        if (position < 0 || position >= timeItems.size() || timeItem == null) {
            return;
        }
        timeItems.set(position, timeItem);
        changed = true;
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(labels());
        }
    }

    public void updateTimeItem(int position, TimeItem timeItem) {
        setTimeItem(position, timeItem);
    }

    /** Closes the list and stops taking device replies. */
    public void release() {
        changed = false;
        dismissTimePicker();
        FunSDK.UnRegUser(userId);
    }

    private List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < timeItems.size(); i++) {
            TimeItem item = timeItems.get(i);
            String state = item.isOpen() ? item.getWeeks() : FunSDK.TS("close");
            labels.add((i + 1) + ".  " + item.getTime() + "   " + state);
        }
        return labels;
    }

    /**
     * A period of the week plan: its time from the first day that has it on (the last day when
     * none does), open when any day has it on, and the week mask of those days (bit 0 Sunday, as
     * in TimeItem).
     */
    private static TimeItem readPeriod(String[][] timeSection, int section) {
        TimeItem item = new TimeItem();
        int weekMask = 0;
        for (int day = 0; day < timeSection.length && day < 7; day++) {
            if (section >= timeSection[day].length || timeSection[day][section] == null) {
                continue;
            }
            String[] parts = timeSection[day][section].trim().split(" ");
            if (parts.length < 2) {
                continue;
            }
            if (day == 0 || weekMask == 0) {
                item.setTime(withoutSeconds(parts[1]));
            }
            if ("1".equals(parts[0])) {
                weekMask |= 1 << day;
            }
        }
        item.setOpen(weekMask != 0);
        item.setWeekMask(weekMask);
        return item;
    }

    /** "HH:mm:ss-HH:mm:ss" as "HH:mm-HH:mm". */
    private static String withoutSeconds(String range) {
        String[] ends = range.split("-");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ends.length; i++) {
            if (i > 0) {
                sb.append('-');
            }
            sb.append(ends[i].length() >= 5 ? ends[i].substring(0, 5) : ends[i]);
        }
        return sb.toString();
    }

    private void save() {
        DataCenter dataCenter = DataCenter.getInstance();
        FunSDK.DevSetConfigByJson(userId, dataCenter.getCurrentDeviceId(), "Detect.MotionDetect",
                new HandleConfigData<>().getSendData(
                        BaseActivity.appendChannel("Detect.MotionDetect"), alarmInfo),
                dataCenter.getCurrentChannel(), 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5129 && "Detect.MotionDetect".equals(ex.str)) {
            if (msg.arg1 < 0) {
                ErrorManager.getInstance().handleError(msg.what, msg.arg1, ex.str, true);
            } else {
                Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        }
        return 0;
    }
}
