/*
 * Two tests of the live view's one-key mask and its screen work time. The first writes
 * SystemFunction and Dev.ScreenWorkMode configs for a camera, toggles the mask row and drags the
 * screen seek bar, reading the camera's configs back after each step. A second camera without
 * those configs must show neither control. The other test goes through login and the device list,
 * with region rules pointing at a content server that lists the camera's Pid with the mask
 * property, and toggles the grid's mask item. restore puts the static region rules back after that
 * test and clears the HTTP client.
 */
package com.sydevia.activity.monitor;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.lib.ContentServer;
import com.lib.FunSDK;
import com.cz.czeye.R;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.adddevice.QuickConfigFromStartTest;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.devset.preset.PresetAndTourTest;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.ListSelectItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.network.ApiClient;
import loading.LoadingDialog;
import region.RegionLoader;

import static com.sydevia.MainScreenTest.idle;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live view's one-key mask row and Screen item show and change the camera's own configs. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewMaskAndScreenTest {

    @Rule
    public final Consent consent = Consent.inDialog();

    /**
     * Set only by the test that swaps in the content server; null means nothing needs restoring.
     */
    PhoneRuleAndRegionBean regionBefore;

    /** Later tests get the region config and the HTTP client as they were. */
    @After
    public void restore() {
        if (regionBefore != null) {
            RegionLoader.cachedCountryRules = regionBefore;
            // The client is cleared rather than restored, since its earlier value is not kept.
            ApiClient.httpClient = null;
        }
    }

    /**
     * Both tests judge the mask by the Enable flag of the camera's General.OneKeyMaskVideo config,
     * read with -1.
     */
    static boolean masked(String sn) {
        return PresetAndTourTest.deviceConfig(sn, "General.OneKeyMaskVideo", -1)
                .getJSONObject("General.OneKeyMaskVideo").getBooleanValue("Enable");
    }

    @Test
    public void theMaskRowTurnsTheCamerasMaskOnAndOffAndTheScreenItemShowsItsWorkTime() {
        String sn = "f1f2f3f4f5f6f731";
        addDevice(sn, "Porch", 0, true);
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportOneKeyMaskVideo\":true}}}", -1);
        devConfig(sn, "Dev.ScreenWorkMode", "{\"Name\":\"Dev.ScreenWorkMode\",\"Dev.ScreenWorkMode\":"
                + "{\"WorkMode\":\"Open\",\"WorkTime\":60,\"WorkLuminance\":0}}", -1);
        MonitorActivity live = LiveViewPtzTest.openLiveView(sn);
        MonitorBottomFragment bottom = live.bottomFragment;

        // The row shows the camera's mask (off); each tap changes it on the camera, and the Loading goes when it answers.
        ListSelectItem mask = bottom.oneKeyMaskItem;
        assertTrue(mask.isShown());
        // The switch state 0 is off and 1 is on, matching the camera's Enable.
        assertEquals(0, mask.getSwitchState());
        tap(mask);
        assertTrue(masked(sn));
        assertEquals(1, mask.getSwitchState());
        assertFalse(LoadingDialog.getInstance(live).isShowing());
        // The latest toast must not be the serial.
        assertNotEquals(sn, ShadowToast.getTextOfLatestToast());
        tap(mask);
        assertFalse(masked(sn));
        assertEquals(0, mask.getSwitchState());
        assertFalse(LoadingDialog.getInstance(live).isShowing());

        // The screen's work mode answered: the grid offers Screen, whose panel shows the work time.
        LiveViewPtzTest.tapItem(bottom, 17);
        assertTrue(bottom.breathScreenTimeText.isShown());
        // A WorkTime of 60 seconds shows as 1 minute: the key's text, a tab, then the count in
        // brackets.
        assertEquals(FunSDK.TS("TR_ScreenCloseTime") + "\t(1" + FunSDK.TS("minute") + ")", bottom.breathScreenTimeText.getText().toString());
        assertEquals("1" + FunSDK.TS("minute"), bottom.breathScreenSeekBar.topTip.getText().toString());
        // The bar dragged to its 5 min step: the camera is sent 300 s, and the label and the bar's tip show the value sent.
        SeekBar bar = bottom.breathScreenSeekBar.seekBar;
        assertTrue(bar.isShown());
        // x is where progress 100 sits on the track: left padding plus the inner width times 100
        // over max. For example, with paddings of 20, a width of 1000 and a max of 400, x = 20 +
        // 960 × 100 / 400 = 260.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 100f / bar.getMax();
        long now = SystemClock.uptimeMillis();
        // A press and a release at the same x, 50 ms apart, at the bar's vertical middle; idling
        // afterwards lets the new value reach the camera.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
        // 300 seconds is the 5 minute step, and both texts show 5 minutes.
        assertEquals(300, PresetAndTourTest.deviceConfig(sn, "Dev.ScreenWorkMode", -1).getJSONObject("Dev.ScreenWorkMode").getIntValue("WorkTime"));
        assertEquals(FunSDK.TS("TR_ScreenCloseTime") + "\t(5" + FunSDK.TS("minute") + ")", bottom.breathScreenTimeText.getText().toString());
        assertEquals("5" + FunSDK.TS("minute"), bottom.breathScreenSeekBar.topTip.getText().toString());

        // A camera with neither answers no work mode: no Screen item, no mask row.
        String plain = addDevice("f1f2f3f4f5f6f732", "Gate", 0, true);
        MonitorBottomFragment other = LiveViewPtzTest.openLiveView(plain).bottomFragment;
        // No item in the second camera's grid may have id 17.
        for (int i = 0; i < other.funBeans.size(); i++) {
            assertNotEquals(17, other.funBeans.get(i).getId());
        }
        assertFalse(other.oneKeyMaskItem.isShown());
    }

    @Test
    public void theGridsMaskItemTurnsTheCamerasMaskOnAndOff() {
        String sn = "f1f2f3f4f5f6f733";
        // The camera's product (the Pid its SystemInfo reports) is listed on the content server with the one-key mask.
        devConfig(sn, "SystemInfo", "{\"Name\":\"SystemInfo\",\"SystemInfo\":{\"SerialNo\":\"" + sn + "\",\"Pid\":\"mask-cam\"}}", -1);
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportOneKeyMaskVideo\":true}}}", -1);
        ContentServer.addProp("mask-cam", "OneKeyMaskVideo", "support");
        MainActivity main = MainScreenTest.loginWithDevices("mask18@example.com", sn);
        // useContentServer returns the region rules it replaced, which restore puts back after the
        // test.
        regionBefore = QuickConfigFromStartTest.useContentServer(ApplicationProvider.getApplicationContext());
        ListView list = ((DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).mListView;
        View row = MainScreenTest.shownRow(list, 0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The first device row sits after the list's header views, so its position is
        // getHeaderViewsCount.
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        idle();
        MonitorBottomFragment bottom = CamSet.open(MonitorActivity.class, shadowOf(main).getNextStartedActivity()).bottomFragment;
        // The test waits until funBeans holds oneKeyMaskFun; item 18 cannot be found by tapItem
        // before then.
        CamSet.idleUntil(() -> bottom.funBeans.contains(bottom.oneKeyMaskFun));
        // Each tap on item 18 turns the camera's mask over, first on and then off.
        LiveViewPtzTest.tapItem(bottom, 18);
        assertTrue(masked(sn));
        LiveViewPtzTest.tapItem(bottom, 18);
        assertFalse(masked(sn));
    }
}
