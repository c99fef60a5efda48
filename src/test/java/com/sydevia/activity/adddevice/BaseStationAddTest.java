package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.dialog.AddDevByStationDlg;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import common.PreferenceHelper;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a Wi-Fi kit's base station: the add-device screen's kit entry opens the two-page guide,
 * the guide opens the serial screen as a base-station add (type 6), the scanned serial is added to
 * the account as a base station and the password screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseStationAddTest {

    /** The kit flow leaves its add type (and guide pages) in the app's preferences, which outlive this test in one JVM. */
    @After
    public void forgetKitFlow() {
        PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext()).remove("add_dev_type");
        PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext()).remove("DEV_DESC_DATA");
    }

    @Test
    public void kitBaseStationIsScannedAndAdded() {
        Application app = ApplicationProvider.getApplicationContext();
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("wbs"), "Abcd1234");
        QuickConfigTest.phoneOnWifi(app, "HomeNet");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String stamp = Long.toHexString(System.nanoTime());
        String sn = "ba5e" + ("000000000000" + stamp).substring(stamp.length());
        // The kit's base station reports itself as one.
        CamSet.devConfig(sn, "SystemInfo", "{\"SystemInfo\":{\"SerialNo\":\"" + sn
                + "\",\"HardWare\":\"XM530_80X20\",\"DeviceType\":305201153}}", -1);

        AddDeviceWithWifiBaseStationActivity menu = QuickConfigTest.openAddMenu(main);
        idle();

        click(menu, R.id.ll_add_wifi_kit);
        AddDevByStationDlg guide = (AddDevByStationDlg) menu.getSupportFragmentManager()
                .findFragmentByTag(AddDevByStationDlg.class.getSimpleName());
        assertNotNull("the kit guide opens", guide);
        // Page one, then page two (with its help link), then the scanner.
        CamSet.tap(guide.getView().findViewById(R.id.btn_next));
        assertEquals(android.view.View.VISIBLE, guide.notConnectView.getVisibility());
        CamSet.tap(guide.getView().findViewById(R.id.btn_next));

        Intent toSn = next(menu, SnAddDevActivity.class);
        assertEquals(6, toSn.getIntExtra("Add_Dev_Type", 0));
        SnAddDevActivity snScreen = Robolectric.buildActivity(SnAddDevActivity.class, toSn).setup().get();
        ShadowActivity.IntentForResult toScanner = shadowOf(snScreen).getNextStartedActivityForResult();
        assertEquals(GoogleScanQRCodeActivity.class.getName(), toScanner.intent.getComponent().getClassName());
        shadowOf(snScreen).receiveResult(toScanner.intent, Activity.RESULT_OK,
                new Intent().putExtra("Scan_QrCode_Result", sn));
        assertEquals(sn, snScreen.snEdit.getText().toString());

        click(snScreen, R.id.add_device);
        idle();

        assertTrue("the base station is in the account's list", DataCenter.getInstance().hasDeviceMac(sn));
        assertEquals(305201153, DataCenter.getInstance().getDeviceByMac(sn).st_7_nType);
        Intent toPassword = next(snScreen, SetDevPsdActivity.class);
        assertEquals(sn, toPassword.getStringExtra("devId"));
    }
}
