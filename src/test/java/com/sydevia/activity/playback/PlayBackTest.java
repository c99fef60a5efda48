package com.sydevia.activity.playback;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.calendarpageview.CalendarCardView;
import com.sydevia.calendarpageview.CalendarPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback of a camera's card and of its cloud videos, opened with the extras the live view's
 * playback buttons put in. The SDK stand-in's camera holds card videos on today, yesterday and
 * three days ago, and cloud videos on today and two days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {

    private static String addDevice() {
        String sn = String.format(Locale.ENGLISH, "%016x", System.nanoTime());
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, "Porch");
        StructBytes.setText(info.st_4_loginName, "admin");
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().setCurrentDeviceId(sn);
        // The device list marks a device online when the server's state answer says so.
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        idle();
        return sn;
    }

    static void idle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent liveViewIntent(Class<?> cls, String sn) {
        Intent intent = new Intent();
        intent.setClassName("com.cz.czeye", cls.getName());
        intent.putExtra("devId", sn);
        intent.putExtra("devType", 0);
        intent.putExtra("cloudState", 0);
        intent.putExtra("is_activity_destroy_sleep_dev", false);
        return intent;
    }

    private static String key(Calendar c) {
        return String.format(Locale.ENGLISH, "%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** Taps a day on a month page of the calendar, laid out 700 px wide (100 px a column). */
    private static void tapDay(CalendarPageView page, Calendar day) {
        CalendarCardView card = page.cardView;
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int rows = (offset + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        card.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows * 100, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 700, rows * 100);
        int index = offset + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = index % 7 * 100 + 50;
        float y = index / 7 * 100 + 50;
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static CalendarPageView pageOf(ViewPager pager, Calendar month) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof CalendarPageView) {
                Calendar shown = ((CalendarPageView) child).cardView.currentMonth;
                if (shown.get(Calendar.YEAR) == month.get(Calendar.YEAR) && shown.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    return (CalendarPageView) child;
                }
            }
        }
        throw new AssertionError("no page for " + key(month));
    }

    private static int recordMinutes(char[][] table) {
        int minutes = 0;
        for (char[] row : table) {
            for (char c : row) {
                minutes += ((c & 0x0f) != 0 ? 1 : 0) + ((c & 0xf0) != 0 ? 1 : 0);
            }
        }
        return minutes;
    }

    @Test
    public void cardPlaybackShowsTheDaysRecordsByTimeAndByFile() {
        String sn = addDevice();
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class,
                liveViewIntent(PlayBackActivity.class, sn)).setup().get();
        idle();

        // The time bar: today's videos 08:00-08:10 (regular), 12:30-12:32 (alarm), 20:00-20:15.
        char[][] table = activity.timeFragment.getModelInstance().getData();
        assertEquals(1, table[48][0] & 0x0f);
        assertEquals(2, table[75][0] & 0x0f);
        assertEquals(11 + 3 + 16, recordMinutes(table));
        assertTrue(DataCenter.getInstance().getChannelFlags().get(8 * 60));
        assertFalse(DataCenter.getInstance().getChannelFlags().get(10 * 60));

        // By file: the day's three video files, in time order.
        List<H264_DVR_FILE_DATA> files = new ArrayList<>(activity.fileFragment.model.mList);
        files.remove(null);
        assertEquals(3, files.size());
        assertEquals("08:00:00", files.get(0).getStartTimeOfDay());
        assertEquals("20:15:00", files.get(2).getEndTimeOfDay());
        assertTrue(files.get(1).getFileName().contains("[A]"));
    }

    @Test
    public void cardCalendarMarksTheDaysWithRecordsAndAPickedDayIsSearched() {
        String sn = addDevice();
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class,
                liveViewIntent(PlayBackActivity.class, sn)).setup().get();
        idle();

        activity.findViewById(R.id.iv_playback_title_bar_date).performClick();
        idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ViewPager pager = popup.getContentView().findViewById(R.id.dlg_calendar_viewpager);

        // Yesterday (on last month's page when today is the 1st).
        Calendar yesterday = daysAgo(1);
        if (yesterday.get(Calendar.MONTH) != daysAgo(0).get(Calendar.MONTH)) {
            popup.getContentView().findViewById(R.id.dlg_calendar_left_tv).performClick();
            idle();
        }
        CalendarPageView page = pageOf(pager, yesterday);
        HashMap<Object, Boolean> marked = page.cardView.fileCalendars;
        assertTrue(marked.containsKey(key(daysAgo(0))) || marked.containsKey(key(daysAgo(3))));
        assertTrue(marked.containsKey(key(yesterday)));
        assertFalse(marked.containsKey(key(daysAgo(2))));

        tapDay(page, yesterday);
        idle();
        assertFalse(popup.isShowing());
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), activity.calendar.get(Calendar.DAY_OF_MONTH));
        List<H264_DVR_FILE_DATA> files = new ArrayList<>(activity.fileFragment.model.mList);
        files.remove(null);
        assertEquals(3, files.size());
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), files.get(0).st_3_beginTime.st_2_day);
    }

    @Test
    public void cloudPlaybackShowsTheDaysCloudVideos() {
        String sn = addDevice();
        CloudPlayBackActivity activity = Robolectric.buildActivity(CloudPlayBackActivity.class,
                liveViewIntent(CloudPlayBackActivity.class, sn)).setup().get();
        idle();

        // Today's cloud videos: 09:15-09:16 and 18:40-18:42, in the two-minute slots 277 and 560.
        char[][] table = activity.timeFragment.getModelInstance().getData();
        assertTrue(table[277 / 5][277 % 5] != 0);
        assertTrue(table[560 / 5][560 % 5] != 0);
        assertEquals(0, table[100][0]);
        List<H264_DVR_FILE_DATA> files = new ArrayList<>(activity.fileFragment.model.mList);
        files.remove(null);
        assertEquals(2, files.size());
    }
}
