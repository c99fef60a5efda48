package com.sydevia;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cz.czeye.R;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list's rows as a user touches them on a phone: a base station's channel windows, its name, a camera. */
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
        int pos = station.equals(devices.mDeviceList.getDevice(0).getSN()) ? 0 : 1;
        for (int window : new int[]{2, 1}) {
            ViewGroup pager = MainScreenTest.shownRow(list, pos).findViewById(R.id.vp_more_chn);
            CamSet.touch(((MultiWinLayout) pager.getChildAt(0)).getWndLayout(window), 1);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertNotNull("window " + window + " opens the live view", intent);
            ActivityController<WbsMonitorActivity> live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup();
            CamSet.idle();
            String title = live.get().titleBar.getTitleText();
            assertEquals(title, window, live.get().multiWinLayout.getSelectedId());
            assertTrue(title, title.endsWith(" " + (window + 1) + ")"));
            // Back to the list.
            live.pause().stop().destroy();
            CamSet.waitOutClickChecks();
        }
        CamSet.touch(MainScreenTest.shownRow(list, pos).findViewById(R.id.name_tv), 1);
        assertEquals(WbsMonitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        CamSet.touch(MainScreenTest.shownRow(list, 1 - pos).findViewById(R.id.name_tv), 1);
        assertEquals(MonitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
