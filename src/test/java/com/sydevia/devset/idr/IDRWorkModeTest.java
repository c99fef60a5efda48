/*
 * Robolectric tests of the battery doorbell's work-mode screens. All three tests seed the same
 * MODE JSON under different function flags. The plain switch flag opens WorkModeActivity, which
 * saves from the title bar. The V2 flag opens BatteryWorkModeActivity, which saves on the tap
 * itself. The third test sets a no-sleep period through StartEndTimeSetActivity on a phone-sized
 * screen and expects a period across midnight to be refused.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;

import com.cz.czeye.R;
import com.sydevia.devset.idr.batteryandworkmode.BatteryWorkModeActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.devset.StartEndTimeSetActivity;

import static com.sydevia.devset.idr.Doorbell.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doorbell's work modes, opened from its settings menu: the mode the doorbell holds is shown
 * selected, and another mode chosen (and saved) is selected on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class IDRWorkModeTest {

    /**
     * ModeType 0 is expected to show as low power in WorkModeActivity and as alarm mode in
     * BatteryWorkModeActivity. PowerThreshold 20 appears as "20%" in the normal-mode tip.
     */
    static final String MODE = "{\"ModeType\":0,\"PowerThreshold\":20,\"WorkStateNow\":0,"
            + "\"NoSleepTimeSection\":{\"Enable\":false,\"StartTime\":\"08:00\",\"EndTime\":\"20:00\",\"WeekMask\":127}}";

    @Test
    public void smartModeSavedReadsBackOnReopen() {
        String sn = "d1e2f3a4b5c60011";
        // Each test uses its own serial so the saved modes do not mix.
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportLPWorkModeSwitch");
        Doorbell.set(sn, "LPDev.WorkMode", MODE);
        Intent next = IDRMediaSettingsTest.open(sn, R.id.work_mode, WorkModeActivity.class);

        WorkModeActivity mode = Robolectric.buildActivity(WorkModeActivity.class, next).setup().get();
        idle();
        assertEquals(1, mode.lowPowerItem.getRightValue());
        assertEquals(0, mode.smartModeItem.getRightValue());
        // Choosing smart mode does not save on its own; the title bar's right text saves it, and
        // the screen finishes after idle.
        CamSet.tap(mode.smartModeItem);
        CamSet.tap(mode.titleBar.rightText);
        idle();
        assertTrue(mode.isFinishing());

        WorkModeActivity again = Robolectric.buildActivity(WorkModeActivity.class, next).setup().get();
        idle();
        // The two rows exclude each other, so after reopening low power is 0 and smart mode is 1.
        assertEquals(0, again.lowPowerItem.getRightValue());
        assertEquals(1, again.smartModeItem.getRightValue());
    }

    @Test
    public void liveRecordingModeChosenReadsBackOnReopen() {
        String sn = "d1e2f3a4b5c60012";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportLPWorkModeSwitchV2");
        Doorbell.set(sn, "LPDev.WorkMode", MODE);
        Intent next = IDRMediaSettingsTest.open(sn, R.id.lis_battery_work_mode, BatteryWorkModeActivity.class);

        BatteryWorkModeActivity battery = Robolectric.buildActivity(BatteryWorkModeActivity.class, next).setup().get();
        idle();
        // Selection is read from which drawable each check image was created from: correct_sel
        // when selected, correct_nor otherwise.
        assertEquals(R.drawable.correct_sel, shadowOf(battery.alarmModeSelect.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.correct_nor, shadowOf(battery.liveModeSelect.getDrawable()).getCreatedFromResId());
        assertTrue(battery.normalModeTipView.getText().toString().contains("20%"));
        // Tapping the live row saves with no confirm step, so only reopening shows the result.
        CamSet.tap(battery.liveModeLayout);
        idle();

        BatteryWorkModeActivity again = Robolectric.buildActivity(BatteryWorkModeActivity.class, next).setup().get();
        idle();
        assertEquals(R.drawable.correct_sel, shadowOf(again.liveModeSelect.getDrawable()).getCreatedFromResId());
    }

    /**
     * The qualifiers give a 360 by 640 dp screen at xxhdpi, the phone size on which both clocks
     * and OK must be reachable.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void noSleepPeriodPickedOnAPhoneAndOnePastMidnightRefused() {
        String sn = "d1e2f3a4b5c60013";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportLPWorkModeSwitch");
        Doorbell.set(sn, "LPDev.WorkMode", MODE);
        WorkModeActivity mode = Robolectric.buildActivity(WorkModeActivity.class,
                IDRMediaSettingsTest.open(sn, R.id.work_mode, WorkModeActivity.class)).setup().get();
        idle();
        CamSet.tap(mode.timeItem);
        // The time screen is obtained with CamSet.nextForResult and later handed back through
        // CamSet.returnResult; the row text changes only after that call.
        StartEndTimeSetActivity times = CamSet.nextForResult(mode, StartEndTimeSetActivity.class);
        // Each clock says which it is, and both clocks and OK can be reached on a phone.
        ViewGroup page = (ViewGroup) times.startPicker.getParent();
        // Children 0 and 2 of the pickers' parent are taken as the start and end labels, so this
        // depends on the child order in that layout.
        assertEquals(FunSDK.TS("TR_Alarm_Period_Select_Start_Time"), ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals(FunSDK.TS("TR_Alarm_Period_Select_End_Time"), ((TextView) page.getChildAt(2)).getText().toString());
        assertTrue(times.startPicker.isShown() && times.endPicker.isShown());

        // The work mode's period can't run into the next day.
        times.startPicker.setHour(22);
        times.endPicker.setHour(6);
        CamSet.tap(times.okButton);
        // The refusal shows only as the screen not finishing.
        assertFalse(times.isFinishing());

        times.startPicker.setHour(9);
        times.startPicker.setMinute(15);
        times.endPicker.setHour(18);
        times.endPicker.setMinute(45);
        // A same-day period from 09:15 to 18:45 is accepted, and once returned it shows on the row
        // as start-end in HH:mm.
        CamSet.tap(times.okButton);
        CamSet.returnResult(mode, times);
        assertEquals("09:15-18:45", mode.timeItem.getRightText());
    }
}
