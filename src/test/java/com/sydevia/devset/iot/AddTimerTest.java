/*
 * Tests the IoT timer form on its own, started directly with the extras it reads and checked
 * through the result intent it sets. chooseDays goes through the week screen the form starts for a
 * result and hands the chosen days back. The first test checks the two validation steps in order,
 * name first and then weekday, and then the result of a valid save. The second test starts the
 * form in change mode and checks that each field shows what the extras carried.
 */
package com.sydevia.devset.iot;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.WeekSelectActivity;
import com.sydevia.devset.iot.view.AddTimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.nextForResult;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IoT timer form (no screen of the program opens it: it is started as its own extras and
 * result say): a name and at least one weekday are required, and the timer is handed back with
 * the time chosen; a timer opened for a change shows what it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AddTimerTest {

    /**
     * Without extras, the form opens as a new timer: the name is empty and isModify comes back
     * false.
     */
    static Intent form() {
        return new Intent(ApplicationProvider.getApplicationContext(), AddTimerActivity.class);
    }

    /** Sets the weekdays on the week screen the form opened, and hands them back. */
    static void chooseDays(AddTimerActivity timer, int... days) {
        CamSet.tap(timer.findViewById(R.id.lsi_timer_week));
        WeekSelectActivity week = nextForResult(timer, WeekSelectActivity.class);
        // All seven boxes are cleared first, so the days chosen on an earlier visit do not carry
        // over and the mask depends only on days.
        for (int i = 0; i < 7; i++) {
            week.dayBoxes[i].setChecked(false);
        }
        for (int day : days) {
            // Each day is an index into dayBoxes, and the form turns it into a bit of weekMask.
            // Days 1 and 5 give 2 + 32 = 34.
            week.dayBoxes[day].setChecked(true);
        }
        // The last view in the week screen's root layout is tapped as its confirm action, and
        // returnResult then passes that result to the form.
        ViewGroup root = (ViewGroup) ((ViewGroup) week.findViewById(android.R.id.content)).getChildAt(0);
        CamSet.tap(root.getChildAt(root.getChildCount() - 1));
        returnResult(timer, week);
    }

    @Test
    public void timerNeedsANameAndADayAndComesBackWithItsTime() {
        AddTimerActivity timer = open(AddTimerActivity.class, form());
        assertEquals("", timer.timerNameEdit.getText().toString());

        timer.saveTimer();
        assertEquals(FunSDK.TS("TR_Name_cannot_be_empty"), ShadowToast.getTextOfLatestToast());
        CamSet.type(timer.timerNameEdit, "Night");
        // Choosing no days leaves weekMask at 0, which the next save rejects with
        // please_select_week. The form stays open.
        chooseDays(timer);
        assertEquals(0, timer.weekMask);
        timer.saveTimer();
        assertEquals(FunSDK.TS("please_select_week"), ShadowToast.getTextOfLatestToast());
        assertFalse(timer.isFinishing());

        chooseDays(timer, 1, 5);
        assertEquals((1 << 1) | (1 << 5), timer.weekMask);
        timer.hourPicker.setValue(22);
        timer.minutePicker.setValue(30);
        timer.saveTimer();
        assertTrue(timer.isFinishing());
        Intent result = shadowOf(timer).getResultIntent();
        assertEquals("Night", result.getStringExtra("timerName"));
        assertEquals((1 << 1) | (1 << 5), result.getIntExtra("weekMask", -1));
        // Only the time part is checked. The date in front of " 22:30:00" is not fixed by this
        // test.
        assertTrue(result.getStringExtra("dateTime"), result.getStringExtra("dateTime").endsWith(" 22:30:00"));
        assertFalse(result.getBooleanExtra("isModify", true));
    }

    @Test
    public void timerOpenedForAChangeShowsWhatItHolds() {
        Intent intent = form();
        intent.putExtra("isModify", true);
        intent.putExtra("timerName", "Morning");
        // weekMask is passed here as the String "127", which is all seven bits set. The form shows
        // this as Every_day.
        intent.putExtra("weekMask", "127");
        intent.putExtra("dateTime", "2024-05-01 06:45:00");
        AddTimerActivity timer = open(AddTimerActivity.class, intent);
        assertEquals("Morning", timer.timerNameEdit.getText().toString());
        assertEquals(FunSDK.TS("Every_day"), timer.weekItem.getRightText());
        // The hour and minute pickers are filled from the time part of the dateTime extra, so
        // 06:45:00 gives 6 and 45.
        assertEquals(6, timer.hourPicker.getValue());
        assertEquals(45, timer.minutePicker.getValue());
    }
}
