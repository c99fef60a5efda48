/*
 * Checks the Wi-Fi connection path in a camera's advanced settings against the phone's current
 * network. A device is registered with the SDK and with DataCenter and made current, and the phone
 * is put on a named network with a known password. The frequency reported by the shadow
 * WifiManager then decides whether WifiConfigActivity refuses the network or sends it on. The
 * QuickConfigTest helpers click views, idle the looper and return the next started intent after
 * checking its target class. After the 2.4 GHz send, the result screen is run until it moves to
 * MainActivity.
 */
package com.sydevia.devset.wificonnection;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAdvancedSettingActivity;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import alarm.push.PasswordStore;
import app.util.AccountInfo;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static com.sydevia.activity.adddevice.QuickConfigTest.phoneOnWifi;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moving a camera to the phone's Wi-Fi from its advanced settings: a 5 GHz network is refused,
 * a 2.4 GHz one is sent to the camera with the typed password.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiChangeTest {

    /**
     * Changes the frequency on the WifiInfo that AccountInfo holds, then installs that WifiInfo as
     * the shadow WifiManager's connection info, so any later read of the connection info sees the
     * new band.
     */
    private static void setFrequency(Application app, int frequency) {
        WifiInfo wifi = AccountInfo.getInstance(app).getWifiInfo();
        shadowOf(wifi).setFrequency(frequency);
        shadowOf(AccountInfo.getInstance(app).wifiManager).setConnectionInfo(wifi);
    }

    @Test
    public void cameraIsMovedToThePhonesNetwork() {
        Application app = ApplicationProvider.getApplicationContext();
        String sn = "77aa88bb99cc00dd";
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, "Hall");
        StructBytes.setText(info.st_4_loginName, "admin");
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        // The same bytes go to the SDK's device list and to DataCenter's device list, and
        // setCurrentDeviceId selects this serial; the result intent later carries it as "sn".
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().setCurrentDeviceId(sn);
        phoneOnWifi(app, "OfficeNet");
        FunSDK.wifiNetwork("OfficeNet", "office2024");
        // 5180 MHz lies in the 5 GHz band, which is the case the screen must refuse.
        setFrequency(app, 5180);
        idle();

        DevAdvancedSettingActivity advanced = Robolectric.buildActivity(DevAdvancedSettingActivity.class,
                new Intent(app, DevAdvancedSettingActivity.class)).setup().get();
        idle();
        click(advanced, R.id.lis_wifi_connection);
        WifiConfigActivity config = Robolectric.buildActivity(WifiConfigActivity.class,
                next(advanced, WifiConfigActivity.class)).setup().get();
        // The network name is filled in from the phone's current network, not typed.
        assertEquals("OfficeNet", ((TextView) config.findViewById(R.id.wifi)).getText().toString());
        CamSet.type(config.etWifiPwd, "office2024");
        click(config, R.id.btn_route_set);
        // Refused with the Frequency_support toast; the test then continues on the same config
        // screen.
        assertEquals(FunSDK.TS("Frequency_support"), ShadowToast.getTextOfLatestToast());

        // 2437 MHz lies in the 2.4 GHz band. The same typed password is still in the field, so the
        // second click goes on to the result screen.
        setFrequency(app, 2437);
        click(config, R.id.btn_route_set);
        Intent toResult = next(config, WifiConfigResultActivity.class);
        assertEquals(sn, toResult.getStringExtra("sn"));
        assertEquals("office2024", toResult.getStringExtra("wifiPwd"));
        // The typed password is also stored in PasswordStore under the network's name.
        assertEquals("office2024", PasswordStore.getInstance(app).getWifiPassword(app, "OfficeNet"));

        WifiConfigResultActivity result = Robolectric.buildActivity(WifiConfigResultActivity.class, toResult)
                .setup().get();
        idle();
        // Advancing the main looper by two seconds lets the result screen's delayed work run. It
        // must then have started MainActivity and left its timer null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();
        next(result, MainActivity.class);
        assertEquals(null, result.timer);
    }
}
