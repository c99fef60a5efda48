/*
 * Drives the device list on a 360 by 640 dp xxhdpi screen by touch. The first test touches two
 * windows in a base station's row and builds the live view from each started intent. It checks the
 * selected window and the title, then checks which live view each row's name opens. The second
 * test sets a cellular camera's capabilities, logs in, and checks that each bottom button of its
 * row fits whole on one line inside the row.
 */
package com.sydevia;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.WbsLiveViewTest;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.devset.support.Consent;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.widget.MultiWinLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list's rows as a user touches them on a phone: a base station's channel windows, its name, a camera, a cellular camera's bottom buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeviceListChannelsTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @Test
    public void touchingAStationsWindowOpensThatChannelAndItsNameTheStation() {
        String station = WbsLiveViewTest.serial("c4da");
        DeviceFragment devices = WbsLiveViewTest.listWithStation(station);
        MainActivity main = (MainActivity) devices.getActivity();
        ListView list = devices.mListView;
        // The list holds the station and one other device in either order, so pos is the station's
        // row and 1 - pos is the other's.
        int pos = station.equals(devices.mDeviceList.getDevice(0).getSN()) ? 0 : 1;
        for (int window : new int[]{2, 1}) {
            ViewGroup pager = MainScreenTest.shownRow(list, pos).findViewById(R.id.vp_more_chn);
            // Touches window 2 first, then window 1, inside the first page of the row's channel
            // pager.
            CamSet.touch(((MultiWinLayout) pager.getChildAt(0)).getWndLayout(window), 1);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertNotNull("window " + window + " opens the live view", intent);
            ActivityController<WbsMonitorActivity> live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup();
            CamSet.idle();
            String title = live.get().titleBar.getTitleText();
            // The live view must open with the touched window selected.
            assertEquals(title, window, live.get().multiWinLayout.getSelectedId());
            // The title ends with the window's number counted from one, so window 2 gives " 3)".
            assertTrue(title, title.endsWith(" " + (window + 1) + ")"));
            // Back to the list.
            live.pause().stop().destroy();
            // CamSet.waitOutClickChecks runs before the next touch on the list.
            CamSet.waitOutClickChecks();
        }
        CamSet.touch(MainScreenTest.shownRow(list, pos).findViewById(R.id.name_tv), 1);
        assertEquals(WbsMonitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        CamSet.touch(MainScreenTest.shownRow(list, 1 - pos).findViewById(R.id.name_tv), 1);
        // The other row is a plain camera, so its name opens MonitorActivity rather than the
        // station's live view.
        assertEquals(MonitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCellularCamerasBottomButtonsEachReadWholeOnOneLine() {
        String camera = WbsLiveViewTest.serial("c4a6");
        for (String cap : new String[]{"xmc.css.vid.support", "xmc.css.vid.enable", "xmc.css.vid.normal",
                "net.cellular.support", "net.cellular.enable"}) {
            // Set before the login. The wait below then looks for the flow and cloud buttons in
            // the camera's row.
            FunSDK.deviceCapability(camera, cap, true);
        }
        MainActivity main = MainScreenTest.loginWithDevices(WbsLiveViewTest.serial("c4ac") + "@example.com", camera);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.idleUntil(() -> MainScreenTest.shownRow(devices.mListView, 0).findViewById(R.id.btn_main_dev_list_flow).isShown()
                && MainScreenTest.shownRow(devices.mListView, 0).findViewById(R.id.btn_main_dev_list_cloud).isShown());
        View row = MainScreenTest.shownRow(devices.mListView, 0);
        Rect rowRect = new Rect();
        assertTrue(row.getGlobalVisibleRect(rowRect));
        for (int id : new int[]{R.id.btn_main_dev_list_guard, R.id.btn_main_dev_list_msg, R.id.btn_main_dev_list_cloud,
                R.id.btn_main_dev_list_flow, R.id.dev_share}) {
            TextView button = row.findViewById(id);
            String text = button.getText().toString();
            assertTrue(text, button.isShown() && button.getWidth() > 0);
            assertEquals(text, 1, button.getLineCount());
            assertEquals(text, 0, button.getLayout().getEllipsisCount(0));
            // The measured text must fit between the paddings. For example, a 300 px button with
            // 24 px on each side leaves 252 px for the text.
            assertTrue(text, button.getPaint().measureText(text) <= button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight());
            Rect rect = new Rect();
            assertTrue(text, button.getGlobalVisibleRect(rect));
            // Each button's visible rectangle must lie inside the row's rectangle, so no button
            // sticks out of its row.
            assertTrue(text + " " + rect + " in " + rowRect, rowRect.contains(rect));
        }
    }
}
