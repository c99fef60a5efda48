/*
 * Drives the app's screens under Robolectric to check which store URL each cloud entry point
 * loads. Each test logs in with devices whose capabilities were set through FunSDK, then taps an
 * entry on the device list, the device settings or the channel list. It passes the intent the
 * tapped screen recorded to storePage, which builds the CloudWebActivity and reads the URL its web
 * view last loaded. laidOut gives a RecyclerView a real size so its rows exist before a test looks
 * them up by adapter position.
 */
package com.sydevia.activity.cloud;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.welcome.view.AdvertisementActivity;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.util.PermissionUtils;

import static com.sydevia.activity.cloud.CloudServiceTest.idle;
import static com.sydevia.activity.cloud.CloudServiceTest.row;
import static com.sydevia.activity.cloud.CloudServiceTest.serial;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud store page a device's cloud service opens: the region's store for that device, goods and channel. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorePageTest {

    @After
    public void forgetConsent() {
        // Setting the agreement back to false after every test keeps one test's consent from
        // reaching the next.
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    /** The store page a cloud page screen loads, opened from its caller's intent. */
    static String storePage(Intent intent) {
        // setup() takes the activity through create, start and resume with the intent the caller
        // captured, so its fragment exists before its type is checked.
        CloudWebActivity page = Robolectric.buildActivity(CloudWebActivity.class, intent).setup().get();
        idle();
        assertTrue(page.fragment instanceof H5CloudStoreFragment);
        // Robolectric's web view shadow records the last URL handed to loadUrl, which is the store
        // address the fragment chose from the intent.
        return shadowOf(page.fragment.webView).getLastLoadedUrl();
    }

    /**
     * Measures and lays out the list at exactly 1080 by 1920 pixels, because a RecyclerView that
     * has had no layout pass binds no rows and findViewHolderForAdapterPosition returns null. It
     * returns the same list so the call can be chained.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void cloudButtonOpensTheStoreForTheDevicesCloudStorage() {
        String camera = serial("c3d1");
        FunSDK.deviceCapability(camera, "xmc.service.support", true);
        FunSDK.deviceCapability(camera, "xmc.css.vid.support", true);
        MainActivity main = MainScreenTest.loginWithDevices(serial("store") + "@example.com", camera, serial("c3d2"));
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(row(devices, camera).findViewById(R.id.btn_main_dev_list_cloud));
        idle();
        // getNextStartedActivity takes the intent the main screen recorded when the cloud button
        // started the store, so the store screen is built as the app would start it.
        String url = storePage(shadowOf(main).getNextStartedActivity());
        // The URL must begin with the boss API base followed directly by the lang parameter, and
        // the classifyId parameter must sit right before this camera's serial, as in
        // "...&classifyId=xmc.css&sn=" followed by the serial.
        assertTrue(url, url.startsWith(BaseH5Activity.bossApiUrl + "?lang="));
        assertTrue(url, url.contains("&classifyId=xmc.css&sn=" + camera));
    }

    @Test
    public void channelListOpensTheStoreForTheChannelAndReloadsOnReturn() {
        String nvr = serial("c4d1");
        FunSDK.deviceCapability(nvr, "xmc.service.support", true);
        FunSDK.deviceCapability(nvr, "xmc.css.vid.support", true);
        FunSDK.deviceCapability(nvr, "xmc.css.vid.enable.channels", "false_false");
        FunSDK.deviceCapability(nvr, "xmc.css.vid.expirationtime.channels", "0_0");
        FunSDK.deviceCapability(nvr, "xmc.css.pic.expirationtime.channels", "0_0");
        FunSDK.deviceCapability(nvr, "xmc.css.maxchannel", 2);
        MainActivity main = MainScreenTest.loginWithDevices(serial("store") + "@example.com", nvr, serial("c4d2"));
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(row(devices, nvr).findViewById(R.id.btn_main_dev_list_cloud));
        idle();
        // For this recorder the cloud button starts the channel list rather than the store page,
        // and that list is built from the recorded intent.
        CloudServiceChannelListActivity channels = Robolectric.buildActivity(CloudServiceChannelListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = laidOut(channels.recyclerView);

        // The second channel's button opens the store for that channel of the recorder.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Adapter position 1 is the second channel, and the URL checked below carries chnId=1 for
        // it, so channel ids count from zero like the positions.
        tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.bt_playback));
        // The list starts the store for a result, so its request code is checked and the same
        // record is used to hand a result back later.
        ShadowActivity.IntentForResult toStore = shadowOf(channels).getNextStartedActivityForResult();
        assertEquals(100, toStore.requestCode);
        String url = storePage(toStore.intent);
        // This channel form puts chnId and isNvr=true ahead of lang, unlike the device form in the
        // first test, and still ends with the recorder's serial.
        assertTrue(url, url.startsWith(BaseH5Activity.bossApiUrl + "?chnId=1&isNvr=true&lang="));
        assertTrue(url, url.endsWith("&sn=" + nvr));

        // Nothing bought (the store answers unpaid): back in the list, the channel is read again and still not opened.
        shadowOf(channels).receiveResult(toStore.intent, Activity.RESULT_CANCELED, null);
        idle();
        // A new layout pass binds position 1 again after the result, so the state text read is the
        // row's current one.
        View second = laidOut(list).findViewHolderForAdapterPosition(1).itemView;
        assertEquals(FunSDK.TS("not_opened"), ((TextView) second.findViewById(R.id.tv_cloud_state)).getText().toString());
    }

    @Test
    public void eachDevicesSettingsCloudStorageRowOpensTheStoreIndexForThatDevice() {
        String first = serial("c5d1");
        String second = serial("c5d2");
        for (String sn : new String[]{first, second}) {
            FunSDK.deviceCapability(sn, "xmc.service.support", true);
        }
        MainActivity main = MainScreenTest.loginWithDevices(serial("store") + "@example.com", first, second);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The same steps run for each device in turn, so a settings screen that opened the store
        // with the other device's serial fails in its own pass.
        for (String sn : new String[]{first, second}) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            tap(row(devices, sn).findViewById(R.id.dev_set));
            idle();
            DevSettingActivity settings = CamSet.next(main, DevSettingActivity.class);
            CamSet.later();
            tap(settings.findViewById(R.id.storage_cloud));
            String url = storePage(shadowOf(settings).getNextStartedActivity());
            // Both conditions are checked together: the index routing parameter anywhere in the
            // URL and this device's serial as the last parameter.
            assertTrue(url, url.contains("&routing=index") && url.endsWith("&sn=" + sn));
        }
    }

    @Test
    public void advertisementPageLoadsTheAdItsCallerNames() {
        // As the cloud page's ad banner opens it.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AdvertisementActivity.class);
        // The ad address travels in the adUrl extra, which is where the page reads it from.
        intent.putExtra("adUrl", "https://ads.example/offer");
        AdvertisementActivity page = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
        idle();
        // startsWith lets the page append parameters to the ad address and still pass.
        assertTrue(shadowOf(page.fragment.webView).getLastLoadedUrl().startsWith("https://ads.example/offer"));
    }

    @Test
    public void moreButtonListsThePagesEntriesAndLoadsTheOneChosen() {
        String camera = serial("c5d1");
        FunSDK.deviceCapability(camera, "xmc.service.support", true);
        FunSDK.deviceCapability(camera, "xmc.css.vid.support", true);
        MainActivity main = MainScreenTest.loginWithDevices(serial("more") + "@example.com", camera);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(row(devices, camera).findViewById(R.id.btn_main_dev_list_cloud));
        idle();
        CloudWebActivity page = Robolectric.buildActivity(CloudWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        // The page names two entries for its more button, as its script does.
        page.fragment.setTopBottomBar("{\"rightMoreFun\":[{\"funKey\":\"orders\",\"funName\":\"My orders\",\"funUrl\":\"https://store.example/orders\"},"
                + "{\"funKey\":\"help\",\"funName\":\"Help\",\"funUrl\":\"https://store.example/help\"}]}");
        idle();
        // Index i picks the entry tapped in pass i and the name and URL expected for it; the popup
        // lists the rightMoreFun entries in array order.
        String[] names = {"My orders", "Help"};
        String[] urls = {"https://store.example/orders", "https://store.example/help"};
        for (int i = 0; i < 2; i++) {
            // The popup is opened again on each pass because choosing an entry closes it, as
            // checked at the end of the loop.
            tap(page.fragment.moreImage);
            idle();
            // Popup windows are tracked by the application's shadow, so the latest one is fetched
            // from there rather than from the activity.
            PopupWindow popup = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // The popup's list needs its own layout pass, or it would hold no row views to read or
            // tap.
            RecyclerView items = laidOut(popup.getContentView().findViewById(R.id.recyclerViewPop));
            assertEquals(2, items.getAdapter().getItemCount());
            View item = items.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) item.findViewById(R.id.tvTitle)).getText().toString());
            tap(item);
            idle();
            // The chosen entry's URL is loaded into the same web view exactly as given, with
            // nothing added to it.
            assertEquals(urls[i], shadowOf(page.fragment.webView).getLastLoadedUrl());
            assertTrue(!popup.isShowing());
        }
    }
}
