/*
 * Drives quick Wi-Fi setup under Robolectric and holds static helpers that other add-device tests
 * import. phoneOnWifi shadows the app's own Wi-Fi, connectivity and location services so the
 * screens see a joined network. click advances the shadow clock, taps, then drains the main
 * looper. Robolectric records started activities but never launches them, so next pulls the
 * expected screen's intent from that queue and each step builds the following screen from it.
 * quickSetup goes through the add menu, reminder, router, result and password screens in that
 * order, and the test runs it twice.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.dialog.ShowQRCodeDlg;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import app.util.AccountInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quick Wi-Fi setup: from the add-device menu through the reminder, the router screen (network and
 * password typed), the quick-config result screen, until the device joins the account's list.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigTest {

    /**
     * Runs only tasks already due on the main looper, in five passes; delayed tasks stay queued
     * until a caller advances time with idleFor.
     */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The phone is on the Wi-Fi network ssid, with location on and the permissions granted. */
    public static void phoneOnWifi(Application app, String ssid) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
        AccountInfo wifi = AccountInfo.getInstance(app);
        // The shadowed WifiManager is the one AccountInfo holds, so code that reads the network
        // through AccountInfo sees this SSID and address.
        WifiManager wifiManager = wifi.wifiManager;
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // WifiManager reports SSIDs wrapped in double quotes, so the name is quoted here: HomeNet
        // is stored as "HomeNet".
        shadowOf(info).setSSID("\"" + ssid + "\"");
        try {
            shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.100"));
        } catch (java.net.UnknownHostException e) {
            throw new RuntimeException(e);
        }
        shadowOf(wifiManager).setConnectionInfo(info);
        // DhcpInfo holds addresses as packed ints; address, gateway and netmask are all set, so
        // code that reads the DHCP lease finds them filled.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x6401A8C0;
        dhcp.gateway = 0x0101A8C0;
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(wifi.connectivityManager).setActiveNetworkInfo(network);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The screen of class expected that activity opened (other screens opened meanwhile are passed over). */
    public static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent;
        // Each pass consumes one intent from the activity's started queue. Intents with no
        // component, or for another class, are dropped. The assertion fails once the queue is
        // empty with no match.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull(expected.getSimpleName() + " opens after " + activity.getClass().getSimpleName(), intent);
        } while (intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    public static void click(android.app.Activity activity, int id) {
        // The clock moves 600 ms first, so this tap is not taken as a repeat of one made in the
        // last half second; the looper is then drained so the work the click posts runs.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        CamSet.tap(activity.findViewById(id));
        idle();
    }

    /** From the add-device menu's 4G item, the serial screen with sn typed and its add button clicked. */
    static SnAddDevActivity addBy4g(String sn) {
        Application app = ApplicationProvider.getApplicationContext();
        AddDeviceActivity menu = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent(app, AddDeviceActivity.class)).setup().get();
        // The add menu is built fresh; its 4G item starts the serial screen, which is built from
        // that intent before the serial is typed and its add button clicked.
        click(menu, R.id.lis_add_by_4g);
        SnAddDevActivity snScreen = Robolectric.buildActivity(SnAddDevActivity.class,
                next(menu, SnAddDevActivity.class)).setup().get();
        CamSet.type(snScreen.snEdit, sn);
        click(snScreen, R.id.add_device);
        return snScreen;
    }

    /** The add-device menu, opened by the add button of the main screen's title bar. */
    static AddDeviceWithWifiBaseStationActivity openAddMenu(MainActivity main) {
        // The device list is the fragment in the main content container; the right icon of its
        // title bar opens the add menu.
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        CamSet.tap(devices.mTitleBar.rightIcon);
        return Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class,
                next(main, AddDeviceWithWifiBaseStationActivity.class)).setup().get();
    }

    @Test
    public void typedNetworkIsSentAndTheDeviceJoinsTheList() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        phoneOnWifi(app, "HomeNet");
        // FunSDK is given the same network name and password that quickSetup types on the router
        // screen.
        FunSDK.wifiNetwork("HomeNet", "secret123");
        // Only the first run taps set with empty fields first; the second run goes straight to
        // typing.
        String first = quickSetup(app, true);
        // A second new camera is added the same way.
        String second = quickSetup(app, false);
        // The two runs must give different serials, and the first serial must still be in
        // DataCenter after the second is added.
        assertNotEquals(first, second);
        assertTrue(DataCenter.getInstance().hasDeviceMac(first));
    }

    /** Quick setup from the add-device menu on HomeNet (first trying the router screen with nothing typed); the serial added. */
    static String quickSetup(Application app, boolean tryEmpty) throws InterruptedException {
        AddDeviceActivity menu = Robolectric.buildActivity(AddDeviceActivity.class,
                new Intent(app, AddDeviceActivity.class)).setup().get();
        click(menu, R.id.lis_add_by_quick_config);
        RouteRemindActivity remind = Robolectric.buildActivity(RouteRemindActivity.class,
                next(menu, RouteRemindActivity.class)).setup().get();
        click(remind, R.id.remind_btn_nextstep);

        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class,
                next(remind, RouteSettingActivity.class)).setup().get();
        idle();
        if (tryEmpty) {
            // Nothing typed yet: the network's name is asked for.
            click(route, R.id.btn_route_set);
            // The tip is read from the latest dialog and compared with the string from FunSDK.TS,
            // not a literal.
            assertEquals(FunSDK.TS("TR_Please_Enter_WiFi_Name"),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_tip)).getText().toString());
        }
        CamSet.type(route.ssidEdit, "HomeNet");
        CamSet.type(route.wifiPasswordEdit, "secret123");
        CamSet.waitOutClickChecks();
        click(route, R.id.btn_route_set);

        // The result screen's intent carries the typed name and password as the WifiName and
        // password extras.
        Intent toResult = next(route, QuickConfigResultActivity.class);
        assertEquals("HomeNet", toResult.getStringExtra("WifiName"));
        assertEquals("secret123", toResult.getStringExtra("password"));
        QuickConfigResultActivity result = Robolectric.buildActivity(QuickConfigResultActivity.class, toResult)
                .setup().get();
        idle();
        // A new camera in set-up mode hears the set-up that the QR guide's "next" starts.
        FunSDK.setUpMode(QrCodeSetupTest.serial("9c0e"));
        // The result screen shows the QR guide as a fragment tagged showQrCode; tapping its next
        // button starts the set-up.
        ShowQRCodeDlg qr = (ShowQRCodeDlg) result.getSupportFragmentManager().findFragmentByTag("showQrCode");
        assertNotNull("the QR guide is shown", qr);
        CamSet.tap(qr.nextButton);
        idle();
        // idle never runs delayed tasks, so three seconds of looper time let those the set-up
        // scheduled fire, and a last idle runs whatever they post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();

        // devId holds the serial of the device that answered; the assertion fails if it is still
        // null.
        String sn = result.devId;
        assertNotNull("a device answered the setup", sn);
        assertTrue(DataCenter.getInstance().hasDeviceMac(sn));
        // After success, the result screen opens the device password screen for that serial.
        Intent toPassword = next(result, SetDevPsdActivity.class);
        assertEquals(sn, toPassword.getStringExtra("devId"));
        return sn;
    }
}
