/*
 * Drives the peephole settings screens under Robolectric against a device whose abilities and
 * stored configuration each test seeds through Doorbell. openMenu starts the menu the way the
 * device list does. Each test then follows one path: tap a menu item, take the started intent,
 * build that screen, change a value, save from the title bar, then rebuild the same screen from
 * the same intent. The rebuilt screen must show the saved value, which proves the save reached the
 * seeded device state and not only the view. idle() separates every step that talks to the device
 * from the assertions on its result.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.idr.advanced.AdvancedActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.peephole.PeepholeMainSetActivity;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.idr.Doorbell.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The peephole's settings menu, opened as the device list opens a settings menu (the sleep flag,
 * no storage value): its items follow the abilities the device reports; its advanced settings
 * (push interval) and its human detection (detection periods) show what the device holds, and a
 * change saved reads back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class PeepholeSettingsTest {

    /** A peephole's device type (PrefsStore.isAudioCode: the add screen's DEV_PEEPHOLE). */
    static final int PEEPHOLE = 0x1a;

    /**
     * Builds the menu through setup(), which runs the full create-start-resume sequence. idle()
     * then lets the device reads started during setup finish before the caller inspects the items.
     */
    static PeepholeMainSetActivity openMenu() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PeepholeMainSetActivity.class);
        // Integer.MIN_VALUE fills the "storage" extra so the screen gets a value that no real
        // storage reading would produce.
        intent.putExtra("storage", Integer.MIN_VALUE);
        intent.putExtra("is_activity_destroy_sleep_dev", true);
        PeepholeMainSetActivity menu = Robolectric.buildActivity(PeepholeMainSetActivity.class, intent).setup().get();
        idle();
        return menu;
    }

    @Test
    public void menuFollowsAbilitiesAndPushIntervalSavedReadsBack() {
        String sn = "e1f2a3b4c5d60001";
        // Three abilities are listed, and each one turns on its matching menu item. The
        // notice-call reservation item has no ability here, so it is expected to be GONE.
        Doorbell.add(sn, PEEPHOLE, "SupportNoDisturbing", "SupportPirAlarm", "SupportIntervalWakeUp");
        // PushInterval 30 is the value the advanced screen must select when it opens.
        Doorbell.set(sn, "NetWork.PMS", "{\"Enable\":true,\"PushInterval\":30}");
        Doorbell.set(sn, "Storage.Snapshot", "[{\"SnapMode\":\"ManualSnap\"}]");
        // electable 0 with percent 15 makes a device that is not charging and low on power, which
        // triggers the low-battery toast checked below.
        Doorbell.set(sn, "Dev.ElectCapacity", "{\"electable\":0,\"percent\":15}");
        PeepholeMainSetActivity menu = openMenu();
        // Not charging at 15 %: the user is told once.
        assertEquals(FunSDK.TS("Alarm_Low_Battery"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, menu.noDisturbItem.getVisibility());
        assertEquals(View.VISIBLE, menu.humanDetectionItem.getVisibility());
        assertEquals(View.VISIBLE, menu.intervalManagerItem.getVisibility());
        assertEquals(View.GONE, menu.noticeCallReservationItem.getVisibility());

        // The advanced screen is reached through the intent the menu started, not built directly,
        // so the extras the menu passes are part of what is tested.
        CamSet.tap(menu.advancedSetItem);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(AdvancedActivity.class.getName(), next.getComponent().getClassName());
        AdvancedActivity advanced = Robolectric.buildActivity(AdvancedActivity.class, next).setup().get();
        idle();
        // 30 s is the second of the intervals offered.
        assertEquals(1, advanced.pushIntervalSpinner.getSelectedItemPosition());
        assertTrue(advanced.pushIntervalItem.isEnabled());
        // Position 2 is the interval after 30 s. Saving it and reopening must select position 2,
        // not the original 1.
        advanced.pushIntervalSpinner.setSelection(2);
        // Saving goes through the title bar's right text. The screen finishes only after the
        // device reports success, hence idle() before the toast and finishing checks.
        CamSet.tap(((XTitleBar) advanced.findViewById(R.id.dev_set_title)).rightText);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(advanced.isFinishing());

        // A fresh screen built from the same intent reads the device again, so a selected position
        // of 2 shows the change was stored.
        AdvancedActivity again = Robolectric.buildActivity(AdvancedActivity.class, next).setup().get();
        idle();
        assertEquals(2, again.pushIntervalSpinner.getSelectedItemPosition());
    }

    @Test
    public void humanDetectionPeriodSwitchedOnReadsBackOnReopen() {
        String sn = "e1f2a3b4c5d60002";
        // SupportPirTimeSection is needed for the two time-section rows to be shown at all.
        Doorbell.add(sn, PEEPHOLE, "SupportPirAlarm", "SupportPirTimeSection");
        // Section one is enabled 08:00-18:00 and section two is disabled 20:00-23:00. The test
        // switches on section two and expects its stored times to survive the save.
        Doorbell.set(sn, "Alarm.PIR", "{\"Enable\":true,\"AlarmType\":0,\"PirSensitive\":2,\"PIRCheckTime\":10,"
                + "\"PirTimeSection\":{\"PirTimeSectionOne\":{\"Enable\":true,\"StartTime\":\"08:00\",\"EndTime\":\"18:00\",\"WeekMask\":127},"
                + "\"PirTimeSectionTwo\":{\"Enable\":false,\"StartTime\":\"20:00\",\"EndTime\":\"23:00\",\"WeekMask\":127}}}");
        PeepholeMainSetActivity menu = openMenu();
        CamSet.tap(menu.humanDetectionItem);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(HumanDetectionActivity.class.getName(), next.getComponent().getClassName());

        HumanDetectionActivity pir = Robolectric.buildActivity(HumanDetectionActivity.class, next).setup().get();
        idle();
        // getRightValue() reads a switch row: 1 means on and 0 means off.
        assertEquals(1, pir.alarmItem.getRightValue());
        assertEquals(1, pir.timeSectionOneItem.getRightValue());
        assertEquals("08:00-18:00", pir.startEndTimeOneItem.getRightText());
        assertEquals(0, pir.timeSectionTwoItem.getRightValue());
        // Tapping the switch image of section two turns it on and reveals its time row right away,
        // before anything is saved.
        CamSet.tap(pir.timeSectionTwoItem.rightImage);
        assertEquals(View.VISIBLE, pir.startEndTimeTwoItem.getVisibility());
        CamSet.tap(((XTitleBar) pir.findViewById(R.id.dev_set_title)).rightText);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(pir.isFinishing());

        HumanDetectionActivity again = Robolectric.buildActivity(HumanDetectionActivity.class, next).setup().get();
        idle();
        // The reopened screen shows section two on with its original 20:00-23:00 times, so turning
        // it on kept the stored period.
        assertEquals(1, again.timeSectionTwoItem.getRightValue());
        assertEquals("20:00-23:00", again.startEndTimeTwoItem.getRightText());
    }
}
