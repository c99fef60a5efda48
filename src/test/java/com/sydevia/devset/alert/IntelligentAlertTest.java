/*
 * Robolectric tests that log in with a doorbell whose device configs are seeded through devConfig,
 * open the intelligent alert screen by tapping its row in the IDR settings menu, and check what
 * the screen shows. doorbell prepares the account and the configs, and openFromMenu builds the
 * menu and follows the activity its tap started. The tests open the screen a second time to see
 * that saved changes read back. setSchedule drives the detection schedule page through reach,
 * which scrolls with drags so that each touch lands on a view lying whole on the screen, then
 * hands the page's result back to the alert screen.
 */
package com.sydevia.devset.alert;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainScreenTest;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.WeekSelectActivity;
import com.sydevia.devset.idr.DetectionDurationSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.DevAboutTest.onScreen;
import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.later;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.returnResult;
import static com.sydevia.devset.support.CamSet.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The intelligent alert screen of a doorbell, opened from its settings menu after login. */
@RunWith(RobolectricTestRunner.class)
public class IntelligentAlertTest {

    /** A doorbell's device type (the add screen's DEV_IDR). */
    static final int DOORBELL = 21;

    /**
     * Logs in a new account with two devices, adds a doorbell and seeds its configs before any
     * screen opens, so the screen's first read finds them; returns the doorbell's serial.
     */
    private static String doorbell(String account) {
        // Each serial is the fixed prefix plus nanoTime modulo 0xffffffff as twelve zero-padded
        // hex digits, e.g. a remainder of 0x1234 gives a1e7000000001234.
        MainScreenTest.loginWithDevices(account, String.format("a1e7%012x", System.nanoTime() % 0xffffffffL),
                String.format("a2e7%012x", System.nanoTime() % 0xffffffffL));
        String sn = addDevice(DOORBELL);
        // SystemFunction marks the PIR alarm, its sensitivity, its time sections and the
        // intelligent alert alarm as supported; only the PIR config, named Alarm.PIR.[0], is
        // passed 0 as the last argument instead of -1.
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":"
                + "{\"SupportPirAlarm\":true,\"SupportPirSensitive\":true,\"SupportPirTimeSection\":true},\"AlarmFunction\":{\"IntellAlertAlarm\":true}}}", -1);
        // PIRCheckTime 2 is what the test later reads as seek bar progress 2 and the text 2s, and
        // PirSensitive 3 as the medium sensitivity label.
        devConfig(sn, "Alarm.PIR", "{\"Name\":\"Alarm.PIR.[0]\",\"Alarm.PIR.[0]\":{\"Enable\":true,\"PIRCheckTime\":2,"
                + "\"PirSensitive\":3,\"EventHandler\":{\"RecordLatch\":10}}}", 0);
        // Duration 10 is what the alarm time row later shows as 10 followed by the translated s.
        devConfig(sn, "Alarm.IntellAlertAlarm", "{\"Name\":\"Alarm.IntellAlertAlarm\",\"Alarm.IntellAlertAlarm\":"
                + "{\"Enable\":true,\"Duration\":10,\"EventHandler\":{\"VoiceType\":1}}}", -1);
        devConfig(sn, "MultiLanguage", "{\"Name\":\"MultiLanguage\",\"MultiLanguage\":[\"English\",\"SimpChinese\"]}", -1);
        devConfig(sn, "General.Location.Language", "{\"Name\":\"General.Location.Language\",\"General.Location.Language\":\"English\"}", -1);
        devConfig(sn, "NetWork.SetEnableVideo", "{\"Name\":\"NetWork.SetEnableVideo\",\"NetWork.SetEnableVideo\":{\"Enable\":true}}", -1);
        return sn;
    }

    /**
     * Builds the menu with storage Integer.MIN_VALUE and the sleep flag, asserts the intelligent
     * alert row is shown, taps it and returns the activity started; each call builds a fresh menu
     * and screen, which is how the test reads saved values back.
     */
    private static DevIntelligentAlertActivity openFromMenu() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), IDRMainSetActivity.class);
        intent.putExtra("storage", Integer.MIN_VALUE);
        intent.putExtra("is_activity_destroy_sleep_dev", true);
        IDRMainSetActivity menu = open(IDRMainSetActivity.class, intent);
        assertEquals(View.VISIBLE, menu.intelligentAlertItem.getVisibility());
        later();
        tap(menu.intelligentAlertItem);
        return next(menu, DevIntelligentAlertActivity.class);
    }

    @Test
    public void settingsReadFromTheDeviceAndChangesReadBack() {
        doorbell("alert1@example.com");
        DevIntelligentAlertActivity alert = openFromMenu();
        // A switch state of 1 is on, 0 is off.
        assertEquals(1, alert.detectionAlarmItem.getSwitchState());
        assertEquals(View.VISIBLE, alert.sensitivityItem.getVisibility());
        assertEquals(FunSDK.TS("TR_PIR_Medium"), alert.sensitivityItem.getRightText());
        assertEquals(1, alert.alarmSwitchItem.getSwitchState());
        assertEquals("10" + FunSDK.TS("s"), alert.alarmTimeItem.getRightText());
        assertEquals(1, alert.recordEnableItem.getSwitchState());
        assertEquals(2, alert.pirDurationSeekBar.getProgress());
        assertEquals("2" + FunSDK.TS("s"), alert.pirDurationText.getText().toString());

        later();
        // Switching the alarm off hides its settings group and saves at once, as the Save_Success
        // toast shows.
        tap(alert.alarmSwitchItem);
        idle();
        assertEquals(View.GONE, alert.alarmSetLayout.getVisibility());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        later();
        tap(alert.recordEnableItem);
        idle();

        // The new screen reads the configs again: both switched items now read 0, while the
        // untouched detection switch stays 1.
        DevIntelligentAlertActivity again = openFromMenu();
        assertEquals(0, again.alarmSwitchItem.getSwitchState());
        assertEquals(0, again.recordEnableItem.getSwitchState());
        assertEquals(1, again.detectionAlarmItem.getSwitchState());
    }

    /**
     * A phone-sized screen with native graphics gives the views real sizes and positions, so reach
     * has to scroll before each touch.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detectionScheduleSetTwiceOnAPhoneOnceAcrossMidnight() {
        doorbell("alert2@example.com");
        DevIntelligentAlertActivity alert = openFromMenu();
        // Monday to Friday by day, then the weekend nights from 22:00 to 06:00 the next morning.
        setSchedule(alert, 8, 30, 17, 45, 0b0111110);
        // Mask 0b0111110 has bits 1 to 5 set, so setSchedule checks dayBoxes 1 to 5 and leaves 0
        // and 6 clear; the row shows the times and WeekSelectActivity's text for the same mask.
        assertEquals("08:30-17:45\n" + WeekSelectActivity.formatWeekMask(0b0111110), alert.scheduleItem.getRightText());
        // The end is earlier than the start, crossing midnight; mask 0b1000001 keeps only boxes 0
        // and 6, so this run must clear the five boxes the first run checked.
        setSchedule(alert, 22, 0, 6, 0, 0b1000001);
        assertEquals("22:00-06:00\n" + WeekSelectActivity.formatWeekMask(0b1000001), alert.scheduleItem.getRightText());
    }

    /** Opens Detection schedule from its row, turns it on, sets the clocks and days, and touches OK. */
    private static void setSchedule(DevIntelligentAlertActivity alert, int startHour, int startMinute, int endHour, int endMinute, int days) {
        later();
        // The page is taken with nextForResult because the alert screen waits for its result.
        touch(reach(alert.scheduleItem), 1);
        DetectionDurationSetActivity page = nextForResult(alert, DetectionDurationSetActivity.class);
        assertEquals(FunSDK.TS("detection_schedule"), page.enableSwitch.getText().toString());
        // The switch is touched only when off, since a touch toggles it; on the second run the
        // page may open with the schedule already on.
        if (!page.enableSwitch.isChecked()) {
            touch(reach(page.enableSwitch), 1);
        }
        assertTrue(page.enableSwitch.isChecked());
        // The pickers are set directly, not through touches.
        page.startPicker.setHour(startHour);
        page.startPicker.setMinute(startMinute);
        page.endPicker.setHour(endHour);
        page.endPicker.setMinute(endMinute);
        // A box is touched only where its state differs from bit i of days; e.g. days 0b1000001
        // with box 3 checked: bit 3 is 0, so box 3 is touched to clear it.
        for (int i = 0; i < 7; i++) {
            if (page.dayBoxes[i].isChecked() != ((days & (1 << i)) != 0)) {
                touch(reach(page.dayBoxes[i]), 1);
            }
        }
        // OK is taken as the last child of the switch's parent, so this holds only while OK is
        // laid out last in that group.
        ViewGroup content = (ViewGroup) page.enableSwitch.getParent();
        touch(reach(content.getChildAt(content.getChildCount() - 1)), 1);
        // The alert screen gets the page's result here, after which scheduleItem shows the times
        // and days the test asserts.
        returnResult(alert, page);
    }

    /** Drags the page up at the screen's left edge, the finger held still before it lifts, until the view lies whole on the screen. */
    private static View reach(View v) {
        // The drags go to the root view, so they reach whatever scrolls the page.
        View screen = v.getRootView();
        // At most 20 drags; each moves the finger at 4% of the width from 70% to 40% of the
        // height, 192dp of travel on the 640dp screen.
        for (int i = 0; i < 20 && !onScreen(v); i++) {
            float x = screen.getWidth() * 0.04f, from = screen.getHeight() * 0.7f, to = screen.getHeight() * 0.4f;
            long t = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
            // Ten moves 30 ms apart step the finger evenly, e.g. k = 5 puts it at 55% of the
            // height.
            for (int k = 1; k <= 10; k++) {
                screen.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 30, MotionEvent.ACTION_MOVE, x, from + (to - from) * k / 10, 0));
            }
            // The last move stays at the same point until 800 ms after the down, so the lift 50 ms
            // later carries no speed and the page doesn't fling past the view.
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, x, to, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 850, MotionEvent.ACTION_UP, x, to, 0));
            later();
        }
        // Fails when 20 drags weren't enough to bring the view whole onto the screen.
        assertTrue("a user can't reach " + v, onScreen(v));
        return v;
    }
}
