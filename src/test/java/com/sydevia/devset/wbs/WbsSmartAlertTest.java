/*
 * Drives the base station's smart-alert screens through Robolectric, one screen at a time: a
 * station is added and its configs are seeded with the WbsAdvanceTest helpers, and the settings
 * screen comes from WbsRelayAndChannelTest.openSettings. Each tap's recorded intent is then built
 * into the next activity by hand, because getNextStartedActivity only records a start and does not
 * launch anything. The DataCenter singleton is shared by every test, so its login type is set
 * before each test and three of its values go back to 0 after each one. One test covers a single
 * channel's duration, where the config is a JSON array. The other covers the station-wide switch,
 * where the config is one object.
 */
package com.sydevia.devset.wbs;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertChnSetActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.wbs.WbsAdvanceTest.addStation;
import static com.sydevia.devset.wbs.WbsAdvanceTest.set;
import static com.sydevia.devset.wbs.WbsRelayAndChannelTest.openSettings;
import static com.sydevia.devset.wbs.WbsRelayAndChannelTest.row;
import static com.sydevia.devset.wbs.WbsSettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base station's smart alerts, opened from its settings: the list holds the station's channels,
 * and a channel's alert duration read from the station, changed and saved, reads back on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class WbsSmartAlertTest {

    /** Smart alerts are offered to a user logged in with an account. */
    @Before
    public void accountLogin() {
        // Set before any screen is built, so the settings screen sees an account login when it
        // decides whether to offer smart alerts.
        DataCenter.getInstance().setLastLoginType(1);
    }

    /** A channel's screens leave its number as the current channel: later screens start from channel 0 again. */
    @After
    public void backToFirstChannel() {
        DataCenter.getInstance().setCurrentChannel(0);
        // The login state and the login type are zeroed as well, so the next test starts from the
        // same DataCenter values whatever this test set.
        DataCenter.getInstance().setLoginState(0);
        DataCenter.getInstance().setLastLoginType(0);
    }

    @Test
    public void channelAlertDurationSavedReadsBackOnReopen() {
        // Each test uses its own serial (this one ends 0201, the other 0202), so configs seeded
        // for one station never reach the other test.
        String sn = "c3d4e5f607180201";
        // The station is registered first, then its alert config is seeded as a JSON array with
        // one entry per channel: entry 0 has a Duration of 10 and entry 1 has a Duration of 15.
        addStation(sn);
        set(sn, "Alarm.IntellAlertAlarm", "[{\"Enable\":true,\"Duration\":10,\"EventHandler\":{\"VoiceType\":0}},"
                + "{\"Enable\":true,\"Duration\":15,\"EventHandler\":{\"VoiceType\":0}}]");
        // openSettings returns a settings screen that is already set up; tapping its alert item
        // must start the smart-alert list, which is checked by class name.
        WbsDevSettingActivity settings = openSettings();
        CamSet.tap(settings.alertItem);
        Intent alerts = shadowOf(settings).getNextStartedActivity();
        assertEquals(WbsSmartAlertSetActivity.class.getName(), alerts.getComponent().getClassName());

        // The intent is replayed into a new activity, and idle drains the main looper so the
        // config read has finished before the list is asserted.
        WbsSmartAlertSetActivity alert = Robolectric.buildActivity(WbsSmartAlertSetActivity.class, alerts).setup().get();
        idle();
        // Two rows, one for each entry of the seeded array.
        assertEquals(2, alert.chnListView.getAdapter().getItemCount());
        // Row 1 is the second channel, whose seeded duration is 15.
        CamSet.tap(row(alert.chnListView, 1));
        Intent next = shadowOf(alert).getNextStartedActivity();
        assertEquals(WbsSmartAlertChnSetActivity.class.getName(), next.getComponent().getClassName());

        WbsSmartAlertChnSetActivity chn = Robolectric.buildActivity(WbsSmartAlertChnSetActivity.class, next).setup().get();
        idle();
        // Both values come from entry 1 of the array: Enable true shows as switch state 1, and
        // Duration 15 shows as "15s".
        assertEquals(1, chn.switchItem.getSwitchState());
        assertEquals("15s", chn.timeItem.getRightText());
        CamSet.tap(chn.timeItem);
        // The assertion below fixes row 3 of the duration list as 20s. The right text changes at
        // once, before anything is saved.
        CamSet.tap(row(chn.durationSpinner.recyclerView, 3).findViewById(R.id.list_select_item));
        assertEquals("20s", chn.timeItem.getRightText());
        // The title bar's right text is the save action: it is followed by the Save_Success toast
        // and by the screen finishing.
        CamSet.tap(chn.titleBar.rightText);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(chn.isFinishing());

        // A new screen built from the same intent reads the config again, so "20s" shows the saved
        // value reached the stored config.
        WbsSmartAlertChnSetActivity again = Robolectric.buildActivity(WbsSmartAlertChnSetActivity.class, next).setup().get();
        idle();
        assertEquals("20s", again.timeItem.getRightText());
    }

    @Test
    public void stationAlertSwitchedOffReadsBackOnReopen() {
        // Station-wide form: SystemFunction flags IntellAlertAlarm, and the alert config is a
        // single object, read by the list screen's own switch and duration item.
        addStation("c3d4e5f607180202");
        set("c3d4e5f607180202", "SystemFunction", "{\"AlarmFunction\":{\"IntellAlertAlarm\":true}}");
        set("c3d4e5f607180202", "Alarm.IntellAlertAlarm", "{\"Enable\":true,\"Duration\":10,\"EventHandler\":{\"VoiceType\":0}}");
        WbsDevSettingActivity settings = openSettings();
        CamSet.tap(settings.alertItem);
        Intent alerts = shadowOf(settings).getNextStartedActivity();
        WbsSmartAlertSetActivity alert = Robolectric.buildActivity(WbsSmartAlertSetActivity.class, alerts).setup().get();
        idle();
        assertEquals(1, alert.smartAlertSwitch.getSwitchState());
        assertEquals("10s", alert.alarmTimeItem.getRightText());
        // The switch saves as soon as it is tapped, with no save button; the toast appears once
        // the looper is idled.
        CamSet.tap(alert.smartAlertSwitch);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        // A new screen from the same intent shows state 0, so the Enable=false was written to the
        // station's config.
        WbsSmartAlertSetActivity again = Robolectric.buildActivity(WbsSmartAlertSetActivity.class, alerts).setup().get();
        idle();
        assertEquals(0, again.smartAlertSwitch.getSwitchState());
    }
}
