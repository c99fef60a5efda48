/*
 * Tests timed sleep on the screen reached from the settings row. The device is seeded with sleep
 * off and with timing-sleep support in its function list. The switch is turned on, and sleep
 * periods are picked on the start/end screen as whole hours counted from the current clock. Each
 * result is checked by opening the screen again and asking its held config bean whether the camera
 * is sleeping now. pickPeriod works on a screen that openFromRow returned and hands the picker's
 * result back to it.
 */
package com.sydevia.devset;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.TimingSleepBean;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.timingsleep.view.TimingSleepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A camera's timed sleep from its settings row: switched on, its sleep period picked as start and
 * end clocks; the camera sleeps in that period (and not out of it), and a period that ends when it
 * starts is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingSleepTest {

    /** Picks the period starting and ending the given hours from now on the row's start/end screen. */
    private static void pickPeriod(TimingSleepActivity sleep, int fromHours, int toHours) {
        CamSet.later();
        CamSet.tap(sleep.sleepTimeItem);
        // Tapping the sleep time row starts the start/end screen for a result; returnResult later
        // delivers that result to the sleep screen.
        StartEndTimeSetActivity times = CamSet.nextForResult(sleep, StartEndTimeSetActivity.class);
        // Both clocks are now plus the given hours, and adding to HOUR_OF_DAY rolls past midnight.
        // Example: at 14:20, hours -1 and 2 give 13:00 to 16:00, a period that contains now. Hours
        // 2 and 4 give 16:00 to 18:00, a period that does not.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, fromHours);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, toHours);
        // The pickers must be on screen before their hour and minute are set; minutes are fixed at
        // 0 so only the hour offsets matter.
        assertTrue(times.startPicker.isShown() && times.endPicker.isShown());
        times.startPicker.setHour(start.get(Calendar.HOUR_OF_DAY));
        times.startPicker.setMinute(0);
        times.endPicker.setHour(end.get(Calendar.HOUR_OF_DAY));
        times.endPicker.setMinute(0);
        CamSet.tap(times.okButton);
        CamSet.returnResult(sleep, times);
    }

    /**
     * Every call opens a new settings menu and a new sleep screen, so what it shows comes from the
     * device's stored config and not from an earlier screen.
     */
    private static TimingSleepActivity openFromRow() {
        DevSettingActivity menu = CamSet.open(DevSettingActivity.class);
        CamSet.tap(menu.findViewById(R.id.timing_sleep));
        return CamSet.next(menu, TimingSleepActivity.class);
    }

    /**
     * Gets the sleep config bean the screen holds under its CONFIG key, which answers whether the
     * camera sleeps at the current time.
     */
    private static TimingSleepBean held(TimingSleepActivity sleep) {
        return (TimingSleepBean) sleep.configManager.getConfigValue(TimingSleepActivity.CONFIG);
    }

    @Test
    public void sleepSwitchedOnSleepsInItsPeriodAndAPeriodEndingAtItsStartIsRefused() {
        String sn = CamSet.addDevice();
        // Enable false is expected to show as switch value 0, with the period row reading No_Set.
        CamSet.devConfig(sn, TimingSleepActivity.CONFIG, "{\"Name\":\"General.TimingSleep\",\"General.TimingSleep\":"
                + "{\"Enable\":false,\"ManualWakeUp\":false}}", 0);
        CamSet.devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":"
                + "{\"OtherFunction\":{\"SupportTimingSleep\":true}}}", -1);
        TimingSleepActivity sleep = openFromRow();
        assertEquals(0, sleep.sleepSwitchItem.getRightValue());
        assertEquals(FunSDK.TS("No_Set"), sleep.sleepTimeItem.getRightText());

        // Tapping the switch image saves at once, which is why the success toast follows without a
        // separate save.
        CamSet.tap(sleep.sleepSwitchItem.rightImage);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        pickPeriod(sleep, -1, 2);
        // The text shown for the period is kept so the reopened screen can be compared with it.
        String inPeriod = sleep.sleepTimeItem.getRightText();
        TimingSleepActivity again = openFromRow();
        assertEquals(1, again.sleepSwitchItem.getRightValue());
        assertEquals(inPeriod, again.sleepTimeItem.getRightText());
        assertTrue("the camera sleeps in its period", held(again).isInSleeping());

        // This period starts two hours from now, so the camera should be awake; a fresh screen is
        // opened to read the stored bean.
        pickPeriod(again, 2, 4);
        assertFalse("out of its period the camera is awake", held(openFromRow()).isInSleeping());

        // Start and end the same: refused, the period held stays.
        String kept = again.sleepTimeItem.getRightText();
        pickPeriod(again, 3, 3);
        assertEquals(FunSDK.TS("config_failure_closetime_same"), ShadowToast.getTextOfLatestToast());
        // A freshly opened screen still shows the earlier period, so the refused pick was not
        // stored.
        assertEquals(kept, openFromRow().sleepTimeItem.getRightText());
    }
}
