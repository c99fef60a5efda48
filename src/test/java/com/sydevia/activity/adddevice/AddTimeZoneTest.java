/*
 * Adds a camera by LAN search under three different default time zones and checks that each
 * camera's about page shows its zone as a direction word followed by an hour offset. Each round
 * sets the JVM's default zone, builds a fresh serial, adds the camera through addFromLan, then
 * makes it the current device and opens settings and then the about page. The @After method puts
 * back the zone that was captured when the test instance was created.
 */
package com.sydevia.activity.adddevice;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.support.CamSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static org.junit.Assert.assertEquals;

/** A camera added from the LAN search takes the phone's time zone, and its about page shows it. */
@RunWith(RobolectricTestRunner.class)
public class AddTimeZoneTest {

    /**
     * Captured when the instance is created, before the test changes the default zone; JUnit
     * creates one instance for each test.
     */
    private final TimeZone before = TimeZone.getDefault();

    @After
    public void phoneZoneBack() {
        TimeZone.setDefault(before);
    }

    /** Adds the camera on the phone's network from the add screen's LAN search. */
    private static void addFromLan(MainActivity main, String sn) {
        FunSDK.DevStartWifiConfig(0, sn, "HomeNet", "secret12", 0);
        // The camera has its password set: the phone holds its login token, so it is added at once.
        FunSDK.DevSetLocalEncToken(sn, "token" + sn);
        AddDeviceWithWifiBaseStationActivity add = QuickConfigTest.openAddMenu(main);
        idle();
        CamSet.tap(add.titleBar.rightText);
        CamSet.tap(add.bottomSheet.findViewById(R.id.lsi_add_dev_by_wifi));
        SearchDevActivity search = Robolectric.buildActivity(SearchDevActivity.class,
                next(add, SearchDevActivity.class)).setup().get();
        idle();
        // A throwaway parent lets getView inflate each row so its serial can be read, without
        // laying out the list.
        FrameLayout parent = new FrameLayout(search);
        for (int i = 0; i < search.deviceAdapter.getCount(); i++) {
            View row = search.deviceAdapter.getView(i, null, parent);
            if (sn.equals(((TextView) row.findViewById(R.id.ip_sn_tv)).getText().toString())) {
                // The list position counts header views, while the id is the adapter index. For
                // example, with one header, adapter row 2 is clicked at position 3.
                search.deviceListView.performItemClick(null, i + search.deviceListView.getHeaderViewsCount(), i);
            }
        }
        idle();
    }

    @Test
    public void cameraAddedTakesThePhonesTimeZone() {
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("zone"), "Abcd1234");
        QuickConfigTest.phoneOnWifi(main.getApplication(), "HomeNet");
        FunSDK.wifiNetwork("HomeNet", "secret12");
        String stamp = Long.toHexString(System.nanoTime());
        // India's zone is half an hour off a whole hour: the camera takes the half hour too.
        String[] zones = {"Asia/Shanghai", "America/Bogota", "Asia/Kolkata"};
        // Each expected text is the direction followed by the hours with one decimal place:
        // Shanghai at +8 shows East 8.0, Bogota at −5 shows West 5.0, and Kolkata at +5:30 shows
        // East 5.5.
        String[] shown = {FunSDK.TS("East") + "8.0", FunSDK.TS("West") + "5.0", FunSDK.TS("East") + "5.5"};
        for (int i = 0; i < zones.length; i++) {
            TimeZone.setDefault(TimeZone.getTimeZone(zones[i]));
            // Thirteen zeros are put in front of the hex stamp, and cutting off the stamp's length
            // leaves its last 13 characters, padded with zeros. For example, the stamp "1a2b3c"
            // gives "00000001a2b3c", and round 0 gets the serial "2b000000001a2b3c".
            String sn = "2b" + i + ("0000000000000" + stamp).substring(stamp.length());
            addFromLan(main, sn);
            assertEquals(true, DataCenter.getInstance().hasDeviceMac(sn));

            // Making the new camera the current device means the settings screen opened next shows
            // that camera.
            DataCenter.getInstance().setCurrentDeviceId(sn);
            DevSettingActivity menu = CamSet.open(DevSettingActivity.class);
            CamSet.tap(menu.findViewById(R.id.general));
            DevAboutSettingActivity about = CamSet.next(menu, DevAboutSettingActivity.class);
            assertEquals(shown[i], about.timeZoneItem.getRightText());
        }
    }
}
