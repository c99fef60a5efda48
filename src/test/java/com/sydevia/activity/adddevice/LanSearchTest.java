/*
 * Registers a fresh account, puts two simulated cameras on the phone's Wi-Fi network, and opens
 * the LAN search from the add screen's menu. The search screen's adapter is read row by row to
 * collect the serials it lists. Tapping one row must add only that device and, since it has no
 * password yet, lead on to the password-setting screen with that serial.
 */
package com.sydevia.activity.adddevice;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding from the LAN search that the add screen's menu opens: every device that answers on the
 * local network is listed, and the one tapped is added to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSearchTest {

    @Test
    public void deviceFoundOnTheLanIsAddedToTheList() {
        Application app = ApplicationProvider.getApplicationContext();
        // A unique account name keeps the device list empty of earlier runs' devices.
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("lan"), "Abcd1234");
        // The phone reports being on HomeNet, the network the cameras join below.
        QuickConfigTest.phoneOnWifi(app, "HomeNet");
        // Two cameras have joined the phone's network (quick Wi-Fi setup).
        String stamp = Long.toHexString(System.nanoTime());
        // The two serials share the stamp and differ in their third character; padded to 13
        // characters, the stamp "1f3a" gives "1a00000000001f3a" and "1a10000000001f3a".
        String first = "1a0" + ("0000000000000" + stamp).substring(stamp.length());
        String second = "1a1" + ("0000000000000" + stamp).substring(stamp.length());
        // The network is given its password, and both serials run Wi-Fi setup on it, so both can
        // answer the LAN search.
        FunSDK.wifiNetwork("HomeNet", "secret12");
        FunSDK.DevStartWifiConfig(0, first, "HomeNet", "secret12", 0);
        FunSDK.DevStartWifiConfig(0, second, "HomeNet", "secret12", 0);

        AddDeviceWithWifiBaseStationActivity add = QuickConfigTest.openAddMenu(main);
        idle();
        // The title bar's right text opens the bottom sheet; its Wi-Fi entry starts the search
        // screen.
        CamSet.tap(add.titleBar.rightText);
        CamSet.tap(add.bottomSheet.findViewById(R.id.lsi_add_dev_by_wifi));
        SearchDevActivity search = Robolectric.buildActivity(SearchDevActivity.class,
                next(add, SearchDevActivity.class)).setup().get();
        idle();

        // The "no device" text is hidden once the search has results.
        assertEquals(View.GONE, search.noDeviceText.getVisibility());
        int count = search.deviceAdapter.getCount();
        List<String> serials = new ArrayList<>();
        // Each row is inflated against a throwaway parent just to read the serial it shows, so the
        // rows need not be laid out on screen.
        FrameLayout parent = new FrameLayout(search);
        for (int i = 0; i < count; i++) {
            View row = search.deviceAdapter.getView(i, null, parent);
            serials.add(((TextView) row.findViewById(R.id.ip_sn_tv)).getText().toString());
        }
        // On failure the message lists the serials that were found.
        assertTrue(serials.toString(), serials.contains(first) && serials.contains(second));

        // The index among the adapter's rows, not among the list's own positions.
        int row = serials.indexOf(second);
        // The row as the list counts it, below its pull-to-refresh header.
        search.deviceListView.performItemClick(null, row + search.deviceListView.getHeaderViewsCount(), row);
        idle();
        assertTrue("the tapped device is added", DataCenter.getInstance().hasDeviceMac(second));
        // The untapped camera stays out of the account.
        assertTrue(!DataCenter.getInstance().hasDeviceMac(first));

        // The camera has no password yet: setting one comes next.
        assertEquals(second, next(search, SetDevPsdActivity.class).getStringExtra("devId"));
    }
}
