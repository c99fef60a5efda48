/*
 * Robolectric test of the interval wake-up screen. It seeds the doorbell's IntervalWakeUp JSON and
 * opens IntervalManagerActivity from the settings menu, then checks the rows derived from that
 * JSON. It picks a new interval from the list in IntervalTimeSetFragment. Finally it reopens the
 * screen to check that the choice was saved and the other rows are unchanged.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalTimeSetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.idr.Doorbell.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doorbell's interval wake-up, opened from its settings menu: the switch, wake time, interval
 * and wake-up modes the doorbell holds are shown; an interval chosen from the list is saved and
 * reads back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class IDRIntervalWakeUpTest {

    @Test
    public void intervalChosenFromTheListReadsBackOnReopen() {
        String sn = "d1e2f3a4b5c60101";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportIntervalWakeUp");
        // Enable true shows as right value 1, and SetTime shows as hours and minutes only (08:30).
        // TimeInterval 120 shows as 2 hours, and the true SnapEnable and PushMsg become the
        // Capture/Alarm_message_push mode text.
        Doorbell.set(sn, "Consumer.IntervalWakeUp", "{\"Enable\":true,\"SetTime\":\"2026-01-01 08:30:00\","
                + "\"TimeInterval\":120,\"PushMsg\":true,\"RecordEnable\":false,\"SnapEnable\":true,\"DoorBellEnable\":false}");
        IDRMainSetActivity menu = Doorbell.openMenu();
        CamSet.tap(menu.findViewById(R.id.interval_manager));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(IntervalManagerActivity.class.getName(), next.getComponent().getClassName());

        IntervalManagerActivity interval = Robolectric.buildActivity(IntervalManagerActivity.class, next).setup().get();
        idle();
        assertEquals(1, interval.advFunctionItem.getRightValue());
        assertEquals("08:30", interval.setTimeItem.getRightText());
        assertEquals("2" + FunSDK.TS("hour"), interval.timeIntervalItem.getRightText());
        assertEquals(FunSDK.TS("Capture") + "/" + FunSDK.TS("Alarm_message_push"), interval.wakeupModeItem.getRightText());

        // Tapping the interval row shows the list fragment under the tag intervalTimeSetFragment,
        // and idle lets that transaction commit before the lookup.
        CamSet.tap(interval.timeIntervalItem);
        idle();
        IntervalTimeSetFragment list = (IntervalTimeSetFragment) interval.getSupportFragmentManager()
                .findFragmentByTag("intervalTimeSetFragment");
        assertNotNull("the interval list opens", list);
        ListView rows = list.listView;
        // Ten interval choices are expected.
        assertEquals(10, rows.getAdapter().getCount());
        // The sixth row: 4 hours.
        rows.performItemClick(rows.getAdapter().getView(5, null, rows), 5, 5);
        // A choice is saved at once with no separate save tap, so after idle both the row text and
        // the success toast have changed.
        idle();
        assertEquals("4" + FunSDK.TS("hour"), interval.timeIntervalItem.getRightText());
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        // Rebuilt from the same intent; the unchanged time and mode checks show that the save kept
        // the other fields.
        IntervalManagerActivity again = Robolectric.buildActivity(IntervalManagerActivity.class, next).setup().get();
        idle();
        assertEquals("4" + FunSDK.TS("hour"), again.timeIntervalItem.getRightText());
        assertEquals("08:30", again.setTimeItem.getRightText());
        assertEquals(FunSDK.TS("Capture") + "/" + FunSDK.TS("Alarm_message_push"), again.wakeupModeItem.getRightText());
    }
}
