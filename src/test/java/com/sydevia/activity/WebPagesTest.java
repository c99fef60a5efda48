/*
 * Checks the address that each web screen hands to its WebView. Robolectric's WebView shadow only
 * records the last URL passed to it, so the test checks what is asked for and nothing is fetched.
 * Screens are built from intents through ShareDevicesTest.start, and two of the tests first open
 * the main screen's local settings tab. Every test ends with ShareDevicesTest.closeAll.
 */
package com.sydevia.activity;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.localset.PersonalSettingsTest;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.base.BaseH5Activity;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.support.Consent;

import alarm.AlarmPicVideoAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages shown through Android's WebView: what each screen loads. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @After
    public void reset() {
        ShareDevicesTest.closeAll();
    }

    @Test
    public void communityPageLoadsTheForum() {
        // Nothing in the code opens the community page; it is started as its manifest entry allows.
        MFCommunityActivity community = ShareDevicesTest.start(MFCommunityActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MFCommunityActivity.class));
        // getLastLoadedUrl returns the last URL given to loadUrl, so this is the community page's
        // starting address.
        assertEquals("http://bbs.example", shadowOf(community.webView).getLastLoadedUrl());
    }

    @Test
    public void animalDetailsPageLoadsItsAddressWithItsTitle() {
        MainActivity main = PersonalSettingsTest.mineTab();
        // openWebPage only starts an intent from the main screen, and the page is built from that
        // captured intent; the "bird" kind goes with the CZ_BirdSeek title.
        AlarmPicVideoAdapter.openWebPage(main, "https://animals.example/bird/42", "bird");
        WebViewActivity page = ShareDevicesTest.start(WebViewActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("https://animals.example/bird/42", shadowOf(page.webView).getLastLoadedUrl());
        XTitleBar title = page.findViewById(R.id.monitor_title);
        assertEquals(FunSDK.TS("CZ_BirdSeek"), title.getTitleText());
    }

    @Test
    public void ordersPageLoadsTheCloudShopWithItsRouting() {
        MainActivity main = PersonalSettingsTest.mineTab();
        BaseH5Activity<?> orders = PersonalSettingsTest.open(main, R.id.tv_order, BaseH5Activity.class);
        // The orders page's WebView belongs to its fragment; only the start and the end are
        // checked because the test does not fix the lang value between them.
        String url = shadowOf(orders.fragment.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(BaseH5Activity.bossApiUrl + "?lang="));
        assertTrue(url, url.endsWith("&routing=order"));
    }
}
