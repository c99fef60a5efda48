package com.sydevia.activity.adddevice;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cz.czeye.R;
import com.lib.ContentServer;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.entity.DeviceTypesResp;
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

    @Test
    public void wifiCameraFromTheCatalogueReachesQuickConfig() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MainActivity main = ShareDevicesTest.registerAndLogin(ShareDevicesTest.unique("qc"), "Abcd1234");
        QuickConfigTest.phoneOnWifi(app, "HomeNet");
        ContentServer.addProduct("Cameras", "wifi-cam", "Wi-Fi camera", "1",
                new String[]{"Power the camera", "", "Wait for the tone"},
                new String[]{"Hold the phone near", "", "Tap next"});
        ContentServer.addProduct("Cameras", "4g-cam", "4G camera", "4");
        // The region config (as the cloud's region answer brings it) names the content server.
        JSONObject rules = JSON.parseObject(PreferenceHelper.getInstance(app).getString("SUPPORT_PHONE_COUNTRY", "{}"));
        if (!rules.containsKey("defaultCountry")) {
            rules.put("defaultCountry", new JSONObject());
        }
        List<Object> regions = new ArrayList<>(rules.containsKey("regionUrl") ? rules.getJSONArray("regionUrl") : new ArrayList<>());
        regions.add(rules.get("defaultCountry"));
        for (Object each : regions) {
            ((JSONObject) each).put("jvssUrl", ContentServer.url());
        }
        regionBefore = RegionLoader.cachedCountryRules;
        RegionLoader.getInstance(app).updateCache(rules.toJSONString());
        // Replies reach the main thread, as Retrofit hands them on Android.
        ApiClient.httpClient = ApiClient.getHttpClient().newBuilder().dispatcher(new Dispatcher(new ThreadPoolExecutor(
                1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>()) {
            @Override
            public void execute(Runnable command) {
                new Handler(Looper.getMainLooper()).post(command);
            }
        })).build();

        AddDeviceWithWifiBaseStationActivity add = QuickConfigTest.openAddMenu(main);
        idleUntil(() -> add.productAdapter.getData().size() == 2);
        List<DeviceTypesResp> products = add.productAdapter.getData();
        assertEquals("Wi-Fi camera", products.get(0).getDeviceTypeName());
        assertEquals("4G camera", products.get(1).getDeviceTypeName());

        // The placeholder layout stacks every view of the screen: the list, far down, is laid out on its own.
        add.rightListView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        add.rightListView.layout(0, 0, 320, 400);
        RecyclerView.ViewHolder row = add.rightListView.findViewHolderForAdapterPosition(0);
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
        QuickConfigTest.idle();
        CamSet.type(route.ssidEdit, "HomeNet");
        CamSet.type(route.wifiPasswordEdit, "secret123");
        click(route, R.id.btn_route_set);
        Intent toResult = next(route, QuickConfigResultActivity.class);
        assertEquals("HomeNet", toResult.getStringExtra("WifiName"));
        assertEquals("wifi-cam", toResult.getStringExtra("pid"));
        Robolectric.buildActivity(QuickConfigResultActivity.class, toResult).setup();
    }
}
