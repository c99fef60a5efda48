/*
 * Checks each way to add a device from a freshly registered, logged-in account with the phone on
 * Wi-Fi. It opens the add menu, taps each row of the title bar's bottom sheet in turn, and uses
 * QuickConfigTest.next to check which screen each tap starts. The kit entry is checked last.
 */
package com.sydevia.activity.adddevice;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.devset.support.CamSet;
import com.sydevia.dialog.AddDevByStationDlg;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Every way to add a device is reached from the main screen's add button: the kit entry on the
 * add screen, and the serial number, LAN, AP and hotspot rows of the sheet its title bar opens,
 * each row titled in words.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWaysTest {

    @Test
    public void eachWayOpensFromTheAddButton() {
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("ways"), "Abcd1234");
        QuickConfigTest.phoneOnWifi(ApplicationProvider.getApplicationContext(), "HomeNet");
        AddDeviceWithWifiBaseStationActivity menu = QuickConfigTest.openAddMenu(main);
        CamSet.idle();

        CamSet.tap(menu.titleBar.rightText);
        assertEquals("Add by serial number or QR code", title(menu, R.id.lsi_add_dev_by_share));
        CamSet.tap(menu.bottomSheet.findViewById(R.id.lsi_add_dev_by_share));
        // The serial row must pass Add_Dev_Type 3; an intent without the extra reads as the
        // default 0 and fails the check.
        assertEquals(3, next(menu, SnAddDevActivity.class).getIntExtra("Add_Dev_Type", 0));
        CamSet.tap(menu.bottomSheet.findViewById(R.id.lsi_add_dev_by_wifi));
        next(menu, SearchDevActivity.class);
        CamSet.tap(menu.bottomSheet.findViewById(R.id.lsi_add_dev_by_ap));
        next(menu, APConfigNetWorkTip.class);

        CamSet.tap(menu.titleBar.rightText);
        CamSet.tap(menu.bottomSheet.findViewById(R.id.lsi_add_dev_by_local));
        next(menu, SearchDevApActivity.class);

        CamSet.tap(menu.findViewById(R.id.ll_add_wifi_kit));
        // The kit entry opens a dialog fragment rather than an activity, so it is looked up in the
        // fragment manager by its class's simple name as tag.
        assertNotNull("the kit guide opens", menu.getSupportFragmentManager()
                .findFragmentByTag(AddDevByStationDlg.class.getSimpleName()));
    }

    /**
     * Reads a sheet row's title text. A null view or a wrong id makes the cast or call throw,
     * which fails the test.
     */
    private static String title(AddDeviceWithWifiBaseStationActivity menu, int id) {
        return ((ListSelectItem<?, ?>) menu.bottomSheet.findViewById(id)).getTitleView().getText().toString();
    }
}
