package com.sydevia.activity.adddevice;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.ContentServer;
import com.sydevia.MainActivity;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.data.PhoneRuleAndRegionBean;
import com.sydevia.dialog.AddDevByWifiDlg;
import com.sydevia.devset.support.CamSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.network.ApiClient;
import okhttp3.Dispatcher;

import common.PreferenceHelper;
import region.RegionLoader;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quick Wi-Fi setup from the start: the add screen lists the content server's products, the Wi-Fi
 * camera chosen shows its guide, and the guide leads to the router screen and the quick-config result.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigFromStartTest {

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    PhoneRuleAndRegionBean regionBefore;

    /** Later tests get the region config and the HTTP client as they were. */
    @After
    public void restore() {
        RegionLoader.cachedCountryRules = regionBefore;
        ApiClient.httpClient = null;
    }

    /**
     * The region config (as the cloud's region answer brings it) names the content server, and the
     * app's HTTP replies reach the main thread; returns the region config as it was.
     */
    public static PhoneRuleAndRegionBean useContentServer(Application app) {
        JSONObject rules = JSON.parseObject(PreferenceHelper.getInstance(app).getString("SUPPORT_PHONE_COUNTRY", "{}"));
        if (!rules.containsKey("defaultCountry")) {
            rules.put("defaultCountry", new JSONObject());
        }
        List<Object> regions = new ArrayList<>(rules.containsKey("regionUrl") ? rules.getJSONArray("regionUrl") : new ArrayList<>());
        regions.add(rules.get("defaultCountry"));
        for (Object each : regions) {
            ((JSONObject) each).put("jvssUrl", ContentServer.url());
        }
        PhoneRuleAndRegionBean before = RegionLoader.cachedCountryRules;
        RegionLoader.getInstance(app).updateCache(rules.toJSONString());
        // Replies reach the main thread, as Retrofit hands them on Android.
        ApiClient.httpClient = ApiClient.getHttpClient().newBuilder().dispatcher(new Dispatcher(new ThreadPoolExecutor(
                1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable command) {
                new Handler(Looper.getMainLooper()).post(command);
            }
        })).build();
        return before;
    }

    @Test
    public void wifiCameraFromTheCatalogueReachesQuickConfig() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("qc"), "Abcd1234");
        QuickConfigTest.phoneOnWifi(app, "HomeNet");
        ContentServer.addProduct("Cameras", "wifi-cam", "Wi-Fi camera", "1",
                new String[]{"Power the camera", "", "Wait for the tone"},
                new String[]{"Hold the phone near", "", "Tap next"});
        ContentServer.addProduct("Cameras", "4g-cam", "4G camera", "4");
        ContentServer.addProduct("Cameras", "dome-2k", "Dome camera 2K+", "1");
        // The Wi-Fi camera's radio takes 5 GHz networks too.
        ContentServer.addProp("wifi-cam", "wifi-5g", "1");
        regionBefore = useContentServer(app);

        AddDeviceWithWifiBaseStationActivity add = QuickConfigTest.openAddMenu(main);
        // Listed in the order registered (other tests may have registered cameras before).
        List<String> products = new ArrayList<>();
        idleUntil(() -> {
            products.clear();
            add.productAdapter.getData().forEach(p -> products.add(p.getDeviceTypeName()));
            return products.contains("4G camera");
        });
        int wifiCam = products.indexOf("Wi-Fi camera");
        assertEquals(wifiCam + 1, products.indexOf("4G camera"));
        // A name is listed as the server sends it, a plus sign too.
        assertTrue(products.toString(), products.contains("Dome camera 2K+"));

        // The placeholder layout stacks every view of the screen: the list, far down, is laid out on its own.
        add.rightListView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        add.rightListView.layout(0, 0, 320, 400);
        RecyclerView.ViewHolder row = add.rightListView.findViewHolderForAdapterPosition(wifiCam);
        CamSet.tap(row.itemView);
        idleUntil(() -> add.addWifiDlg.isResumed());
        AddDevByWifiDlg guide = add.addWifiDlg;
        assertEquals("Power the camera", guide.titleText.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        CamSet.tap(guide.btnNext);
        assertEquals("Hold the phone near", guide.titleText.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        CamSet.tap(guide.btnNext);

        Intent toRoute = next(add, RouteSettingActivity.class);
        assertEquals("wifi-cam", toRoute.getStringExtra("pid"));
        RouteSettingActivity route = Robolectric.buildActivity(RouteSettingActivity.class, toRoute).setup().get();
        idleUntil(() -> route.propQueryDone);
        // The content server lists the Wi-Fi camera's 5 GHz radio: the badge shows; the 4G camera has none.
        assertTrue(route.supports5G);
        assertNotNull(((ImageView) route.findViewById(R.id.iv_is_support_5g)).getDrawable());
        RouteSettingActivity route4g = Robolectric.buildActivity(RouteSettingActivity.class,
                new Intent(toRoute).putExtra("pid", "4g-cam")).setup().get();
        idleUntil(() -> route4g.propQueryDone);
        assertFalse(route4g.supports5G);
        assertNull(((ImageView) route4g.findViewById(R.id.iv_is_support_5g)).getDrawable());
        CamSet.type(route.ssidEdit, "HomeNet");
        CamSet.type(route.wifiPasswordEdit, "secret123");
        click(route, R.id.btn_route_set);
        Intent toResult = next(route, QuickConfigResultActivity.class);
        assertEquals("HomeNet", toResult.getStringExtra("WifiName"));
        assertEquals("wifi-cam", toResult.getStringExtra("pid"));
        Robolectric.buildActivity(QuickConfigResultActivity.class, toResult).setup();
    }
}
