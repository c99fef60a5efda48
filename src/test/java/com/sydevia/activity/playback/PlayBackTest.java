package com.sydevia.activity.playback;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.monitor.LiveViewPtzTest;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.calendarpageview.CalendarCardView;
import com.sydevia.calendarpageview.CalendarPageView;

import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * Playback of a camera's card and of its cloud videos, opened by the playback buttons of the
 * screens that open them. The SDK stand-in's camera holds card videos on today, yesterday and
 * three days ago, and cloud videos on today and two days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    public static String addDevice() {
        return CamSet.addDevice(String.format(Locale.ENGLISH, "%016x", System.nanoTime()), "Porch", 0, true);
    }

    static void idle() {
        CamSet.idle(8);
    }

    /** The live view as the device list opens it, and its cloud playback row (shown for a device with a cloud service). */
    static Intent fromLiveView(String sn) {
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.bottomFragment.cloudPlaybackItem);
        idle();
        return shadowOf(live).getNextStartedActivity();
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
    public static void tapDay(CalendarPageView page, Calendar day) {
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

    public static CalendarPageView pageOf(ViewPager pager, Calendar month) {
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

    /**
     * Card playback as the playback button of a camera's no-preview screen opens it (the device list
     * opens that screen, with these extras, for a camera whose video is masked). The live view's own
     * Device_Record item opens it only while its sound is off (MonitorBottomFragment: isMuted()).
     */
    public static PlayBackActivity openCardPlayback(String sn) {
        FunSDK.DevSetConfigByJson(0, sn, "SystemFunction", "{\"SystemFunction\":{\"OtherFunction\":{\"SupportOneKeyMaskVideo\":true}}}", -1, 8000, 0);
        FunSDK.DevSetConfigByJson(0, sn, "General.OneKeyMaskVideo", "{\"General.OneKeyMaskVideo\":{\"Enable\":true}}", 0, 8000, 0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), NotPreviewActivity.class);
        intent.putExtra("devIds", new String[]{sn, null, null, null});
        intent.putExtra("devTypes", new int[4]);
        intent.putExtra("devId", sn);
        NotPreviewActivity masked = Robolectric.buildActivity(NotPreviewActivity.class, intent).setup().get();
        idle();
        tap(masked.playbackBtn);
        PlayBackActivity activity = Robolectric.buildActivity(PlayBackActivity.class, shadowOf(masked).getNextStartedActivity()).setup().get();
        idle();
        return activity;
    }

    /** Opens the calendar of the dated button above the time bar on the day's month and returns the page (the popup stays open). */
    static CalendarPageView calendarPage(PlayBackActivity activity, Calendar day) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(activity.timeFragment.calendarButton);
        idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        if (day.get(Calendar.MONTH) != activity.calendar.get(Calendar.MONTH)) {
            tap(popup.getContentView().findViewById(R.id.dlg_calendar_left_tv));
            idle();
        }
        return pageOf(popup.getContentView().findViewById(R.id.dlg_calendar_viewpager), day);
    }

    /** The first file rows show their thumbnails, downloaded (on another thread) from where the files are. */
    static void assertThumbnails(PlayBackByFileFragment files) {
        java.util.function.BooleanSupplier shown = () -> java.util.stream.IntStream.range(0, files.adapter.dataList.size())
                .filter(i -> files.adapter.dataList.get(i) != null && files.adapter.getBitmap(i) != null).count() >= 2;
        CamSet.idleUntil(shown);
        assertTrue(shown.getAsBoolean());
    }

    @Test
    public void cardPlaybackShowsTheDaysRecordsByTimeAndByFile() {
        String sn = addDevice();
        PlayBackActivity activity = openCardPlayback(sn);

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
        assertThumbnails(activity.fileFragment);

        // A tap on the 12:30 file plays the card from the file's start.
        H264_DVR_FINDINFO find = activity.videoPlayer.findInfo;
        assertNotEquals(12 * 60 + 30, find.st_2_startTime.st_3_dwHour * 60 + find.st_2_startTime.st_4_dwMinute);
        int row = activity.fileFragment.model.mList.indexOf(files.get(1));
        assertTrue("a user sees the list", activity.fileFragment.fileGallery.isShown());
        activity.fileFragment.fileGallery.performItemClick(null, row, row);
        idle();
        assertEquals(row, activity.fileFragment.adapter.playingPos);
        assertEquals(12 * 60 + 30, find.st_2_startTime.st_3_dwHour * 60 + find.st_2_startTime.st_4_dwMinute);
    }

    @Test
    public void cardCalendarMarksTheDaysWithRecordsAndAPickedDayIsSearched() {
        String sn = addDevice();
        PlayBackActivity activity = openCardPlayback(sn);

        // Yesterday (on last month's page when today is the 1st).
        Calendar yesterday = daysAgo(1);
        CalendarPageView page = calendarPage(activity, yesterday);
        HashMap<Object, Boolean> marked = page.cardView.fileCalendars;
        assertTrue(marked.containsKey(key(daysAgo(0))) || marked.containsKey(key(daysAgo(3))));
        assertTrue(marked.containsKey(key(yesterday)));
        assertFalse(marked.containsKey(key(daysAgo(2))));

        tapDay(page, yesterday);
        idle();
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), activity.calendar.get(Calendar.DAY_OF_MONTH));
        List<H264_DVR_FILE_DATA> files = new ArrayList<>(activity.fileFragment.model.mList);
        files.remove(null);
        assertEquals(3, files.size());
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), files.get(0).st_3_beginTime.st_2_day);

        // A day without records empties the lists and says so.
        tapDay(calendarPage(activity, daysAgo(2)), daysAgo(2));
        idle();
        assertEquals(FunSDK.TS("Video_Not_Found"), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.fileFragment.model.mList.stream().anyMatch(f -> f != null));
    }

    static void cloudForAMonth(String sn) {
        FunSDK.deviceCapability(sn, "xmc.css.vid.support", true);
        FunSDK.deviceCapability(sn, "xmc.css.pic.support", true);
        FunSDK.deviceCapability(sn, "xmc.css.vid.expirationtime", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
    }

    @Test
    public void cloudPlaybackShowsTheDaysCloudVideos() {
        // A logged-in user's camera whose cloud service runs for another month.
        String sn = String.format(Locale.ENGLISH, "%016x", System.nanoTime());
        cloudForAMonth(sn);
        MainScreenTest.loginWithDevices(sn + "@example.com", sn, sn + "2");
        DataCenter.getInstance().setCurrentDeviceId(sn);
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        Intent toCloud = fromLiveView(sn);
        assertEquals(CloudPlayBackActivity.class.getName(), toCloud.getComponent().getClassName());
        CloudPlayBackActivity activity = Robolectric.buildActivity(CloudPlayBackActivity.class, toCloud).setup().get();
        idle();

        // Today's cloud videos: 09:15-09:16 and 18:40-18:42, in the two-minute slots 277 and 560.
        char[][] table = activity.timeFragment.getModelInstance().getData();
        assertTrue(table[277 / 5][277 % 5] != 0);
        assertTrue(table[560 / 5][560 % 5] != 0);
        assertEquals(0, table[100][0]);
        List<H264_DVR_FILE_DATA> files = new ArrayList<>(activity.fileFragment.model.mList);
        files.remove(null);
        assertEquals(2, files.size());
        assertThumbnails(activity.fileFragment);
    }

    /** A finger's touch on a view that lies within the phone's screen. */
    static void touchOnScreen(View view) {
        assertTrue(view + " lies on the screen", com.sydevia.devset.DevAboutTest.onScreen(view));
        CamSet.touch(view, 1);
    }

    /** Touches the thumbnail of the list's first video file. */
    static void touchFirstFile(PlayBackByFileFragment files) {
        List<H264_DVR_FILE_DATA> list = new ArrayList<>(files.model.mList);
        list.remove(null);
        int row = files.model.mList.indexOf(list.get(0));
        touchOnScreen(files.fileGallery.getChildAt(row - files.fileGallery.getFirstVisiblePosition()).findViewById(R.id.iv_file_list_image));
        idle();
        assertEquals(row, files.adapter.playingPos);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aRecordingTappedInItsListPlaysAndASnapshotSaves() {
        // A card video, tapped in the card playback's list.
        PlayBackActivity card = openCardPlayback(addDevice());
        touchFirstFile(card.fileFragment);
        assertEquals("the card video plays", 0, card.videoPlayer.getPlayState());
        touchOnScreen(card.findViewById(R.id.playback_takephoto));
        idle();
        assertTrue(new File(card.snapshotPath).length() > 0);

        // A cloud video of a door lock, from its live view's playback menu and a day on the cloud calendar.
        String account = String.format(Locale.ENGLISH, "%016x", System.nanoTime());
        MainScreenTest.loginWithDevices(account + "@example.com", account, account + "2");
        String sn = PortraitPlayBackTest.addDoorLock();
        cloudForAMonth(sn);
        CloudPlayBackPortraitActivity cloud = Robolectric.buildActivity(CloudPlayBackPortraitActivity.class,
                PortraitPlayBackTest.cloudDayFromLiveView(sn, daysAgo(2))).setup().get();
        idle();
        touchFirstFile(cloud.fileFragment);
        assertEquals("the cloud video plays", 0, cloud.cloudPlayback.getPlayState());
        touchOnScreen(cloud.takePhotoButton);
        idle();
        assertTrue(new File(cloud.noticePath).length() > 0);
    }

    @Test
    public void aTapOnTheTimeBarBeforeAVideoPlaysFromItsStart() {
        PlayBackActivity activity = openCardPlayback(addDevice());
        // The time bar's cell of 10:00, between the 08:00 and 12:30 videos.
        PlayBackByTimeFragment bar = activity.timeFragment;
        int position = 600 / bar.getModelInstance().mTimeUnit + bar.getModelInstance().mCount / 2;
        bar.timeRecyclerView.scrollToPosition(position);
        idle();
        androidx.recyclerview.widget.RecyclerView.ViewHolder cell = bar.timeRecyclerView.findViewHolderForAdapterPosition(position);
        tap(cell.itemView);
        idle();
        assertEquals((12 * 60 + 30) * 60, bar.getCurrentSeconds());
    }

    @Test
    public void cloudCalendarMarksTheDaysWithCloudVideosAndAPickedDayIsShown() {
        String sn = String.format(Locale.ENGLISH, "%016x", System.nanoTime());
        cloudForAMonth(sn);
        MainScreenTest.loginWithDevices(sn + "@example.com", sn, sn + "2");
        DataCenter.getInstance().setCurrentDeviceId(sn);
        DataCenter.getInstance().getDeviceByMac(sn).isOnline = true;
        CloudPlayBackActivity activity = Robolectric.buildActivity(CloudPlayBackActivity.class,
                fromLiveView(sn)).setup().get();
        idle();

        // The calendar above the time bar: today and two days ago hold cloud videos, yesterday none.
        // The title bar's album icon is card playback's only.
        assertFalse(activity.titleBar.secondRightIcon.isShown());
        Calendar day = daysAgo(2);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(activity.timeFragment.calendarButton);
        idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (day.get(Calendar.MONTH) != daysAgo(0).get(Calendar.MONTH)) {
            tap(popup.getContentView().findViewById(R.id.dlg_calendar_left_tv));
            idle();
        }
        CalendarPageView page = pageOf(popup.getContentView().findViewById(R.id.dlg_calendar_viewpager), day);
        assertTrue(page.cardView.fileCalendars.containsKey(key(day)));
        assertFalse(page.cardView.fileCalendars.containsKey(key(daysAgo(1))));

        tapDay(page, day);
        idle();
        List<H264_DVR_FILE_DATA> files = new ArrayList<>(activity.fileFragment.model.mList);
        files.remove(null);
        assertEquals(2, files.size());
        assertEquals(day.get(Calendar.DAY_OF_MONTH), files.get(0).st_3_beginTime.st_2_day);
    }
}

