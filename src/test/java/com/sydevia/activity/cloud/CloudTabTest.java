/*
 * Checks the main screen's Cloud tab against devices set up through FunSDK capabilities, and
 * supplies storePageFromCloudTab, which the cloud-disk tests use to reach the store page as a user
 * would. Both paths tap the tab and wait until the LocalCloudServerFragment's adapter has rows.
 * They then lay out the whole window so those rows exist, tap a row and build the CloudWebActivity
 * from the intent the main screen recorded. Privacy consent is reset after each test so it does
 * not reach the next one.
 */
package com.sydevia.activity.cloud;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.devset.support.CamSet;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.util.PermissionUtils;

import static com.sydevia.activity.cloud.CloudServiceTest.serial;
import static com.sydevia.activity.cloud.CloudStorePageTest.storePage;
import static com.sydevia.devset.support.CamSet.idleUntil;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's Cloud tab: the account's devices with their cloud storage, each opening its store page. */
@RunWith(RobolectricTestRunner.class)
public class CloudTabTest {

    @After
    public void forgetConsent() {
        // Setting the agreement back to false keeps one test's consent out of the tests that
        // follow.
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    /**
     * The cloud store page (CloudWebActivity with its H5 store fragment) as the Cloud tab's row opens it for the
     * account's first device, given the cloud service.
     */
    public static CloudWebActivity storePageFromCloudTab(MainActivity main) {
        // Gives the first device DataCenter holds the service capability before the tab is opened
        // and loads its rows.
        FunSDK.deviceCapability(DataCenter.getInstance().getDevices().get(0).getSN(), "xmc.service.support", true);
        tap(main.findViewById(R.id.tab_cloud));
        LocalCloudServerFragment cloud = (LocalCloudServerFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Waits for the adapter to report at least one row before any layout, since the rows
        // arrive after the tab is shown.
        idleUntil(() -> cloud.deviceAdapter.getItemCount() > 0);
        // The decor view is measured and laid out at 1080 by 1920 so the RecyclerView inside binds
        // its rows; without this the view holder lookup below finds nothing.
        main.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        main.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(cloud.deviceListView.findViewHolderForAdapterPosition(0).itemView);
        // peekNextStartedActivity only looks at the recorded intent, so the wait leaves it in
        // place for getNextStartedActivity to take.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        CloudWebActivity page = Robolectric.buildActivity(CloudWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        CamSet.idle();
        return page;
    }

    @Test
    public void cloudTabListsTheDevicesCloudStateAndARowOpensItsStore() {
        String inUse = serial("c5d1");
        String notOpened = serial("c5d2");
        // month is an expiry in Unix seconds thirty days ahead: the current time divided by 1000,
        // plus 30 × 24 × 3600 = 2,592,000 seconds.
        long month = System.currentTimeMillis() / 1000 + 30 * 24 * 3600;
        for (String sn : new String[]{inUse, notOpened}) {
            FunSDK.deviceCapability(sn, "xmc.service.support", true);
            FunSDK.deviceCapability(sn, "xmc.css.vid.support", true);
        }
        // Only inUse gets the enable, normal and expiration capabilities, while notOpened keeps
        // just the two support capabilities; that difference gives the two states checked below.
        FunSDK.deviceCapability(inUse, "xmc.css.vid.enable", true);
        FunSDK.deviceCapability(inUse, "xmc.css.vid.normal", true);
        FunSDK.deviceCapability(inUse, "xmc.css.vid.expirationtime", String.valueOf(month));
        MainActivity main = MainScreenTest.loginWithDevices(serial("tab") + "@example.com", inUse, notOpened);
        tap(main.findViewById(R.id.tab_cloud));
        LocalCloudServerFragment cloud = (LocalCloudServerFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        RecyclerView list = cloud.deviceListView;
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        main.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        main.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        // Both rows fit in the 1920-pixel layout, so the list has exactly two child views.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            // Row order is not assumed: each row's serial comes from the adapter at the same
            // position, and the expected name and state are chosen by that serial.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            String sn = cloud.deviceAdapter.getDeviceAt(i).getDevId();
            String name = ((TextView) row.findViewById(R.id.lis_dev_info).findViewById(R.id.titleText)).getText().toString();
            TextView state = ((ListSelectItem) row.findViewById(R.id.lis_cloud_storage)).getTipExView().findViewById(R.id.tv_state);
            assertTrue(state.isShown());
            assertEquals(sn.equals(inUse) ? "Garden" : "Garage", name);
            assertEquals(FunSDK.TS(sn.equals(inUse) ? "in_normal_use" : "TR_Cloud_Storage_Not_Open_Tips"), state.getText().toString());
        }
        // The serial shown at position 1 is read from the adapter, so the URL check follows
        // whichever device sits in the second row.
        String second = cloud.deviceAdapter.getDeviceAt(1).getDevId();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        String url = storePage(shadowOf(main).getNextStartedActivity());
        assertTrue(url, url.contains("sn=" + second));
    }
}
