package com.sydevia.activity.adddevice;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.AccountInfo;
import common.PreferenceHelper;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static com.sydevia.activity.adddevice.QuickConfigTest.phoneOnWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Setup through the camera's own hotspot, chosen in the add screen's menu: with the phone on the
 * camera's access point, the search screen reads the camera's serial number from it and opens the
 * router screen in AP mode, whose typed network goes on to the quick-config result screen for that
 * camera, which joins that network and is found on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ApConfigTest {

    @Test
    public void cameraFoundOnItsHotspotGetsTheRouterNetwork() {
        Application app = ApplicationProvider.getApplicationContext();
        phoneOnWifi(app, "camera_5f3a");
        FunSDK.wifiNetwork("HomeNet", "secret123");

        AddDeviceWithWifiBaseStationActivity menu = Robolectric.buildActivity(AddDeviceWithWifiBaseStationActivity.class,
                new Intent(app, AddDeviceWithWifiBaseStationActivity.class)).setup().get();
        idle();
        CamSet.tap(menu.titleBar.rightText);
        CamSet.tap(menu.bottomSheet.findViewById(R.id.lsi_add_dev_by_ap));
        APConfigNetWorkTip tip = Robolectric.buildActivity(APConfigNetWorkTip.class,
                next(menu, APConfigNetWorkTip.class)).setup().get();
        click(tip, R.id.remind_btn_nextstep);

        Intent toSearch = next(tip, SearchDevApActivity.class);
        assertEquals(APConfigNetWorkTip.class.getSimpleName(), toSearch.getStringExtra("fromActivity"));
        SearchDevApActivity search = Robolectric.buildActivity(SearchDevApActivity.class, toSearch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idle();

        Intent toRoute = next(search, RouteSettingActivity.class);
        assertTrue(toRoute.getBooleanExtra("AP_CONFIG_NETWORK_MODE", false));
        String sn = toRoute.getStringExtra("connectSn");
        assertNotNull("the camera's serial number is read from its hotspot", sn);
        assertEquals(16, sn.length());
        assertTrue(search.isFinishing());

        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class, toRoute).setup().get();
        idle();
        assertTrue(route.apConfigMode);
        CamSet.type(route.ssidEdit, "HomeNet");
        CamSet.type(route.wifiPasswordEdit, "secret123");
        click(route, R.id.btn_route_set);

        Intent toResult = next(route, QuickConfigResultActivity.class);
        assertTrue(toResult.getBooleanExtra("AP_CONFIG_NETWORK_MODE", false));
        assertEquals(sn, toResult.getStringExtra("connectSn"));
        assertEquals("HomeNet", toResult.getStringExtra("WifiName"));
        assertEquals("secret123", toResult.getStringExtra("password"));
        QuickConfigResultActivity result = Robolectric.buildActivity(QuickConfigResultActivity.class, toResult)
                .setup().get();
        idle();
        assertTrue(result.apConfigMode);
        assertEquals(sn, result.expectedSn);

        // The camera saved the network and joins it: back on that network, the phone's search finds it there.
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        phoneOnWifi(app, "HomeNet");
        shadowOf(AccountInfo.getInstance(app).getNetworkInfo()).setExtraInfo("\"HomeNet\"");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue("the camera is found on the router's network", result.deviceFound);
    }

    @Test
    public void routerNetworkLeftUnchosenIsAskedFor() {
        Application app = ApplicationProvider.getApplicationContext();
        phoneOnWifi(app, "camera_5f3a");
        // A network chosen in another test stays in the preference store: this one starts with none chosen.
        PreferenceHelper.getInstance(app).putString("Available_Network_SSID", "");
        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class,
                new Intent(app, RouteSettingActivity.class).putExtra("AP_CONFIG_NETWORK_MODE", true)).setup().get();
        idle();
        // With no network chosen the name field holds its placeholder, which is not sent on as the network.
        CamSet.type(route.wifiPasswordEdit, "secret123");
        click(route, R.id.btn_route_set);
        assertNull(shadowOf(route).getNextStartedActivity());
    }
}
