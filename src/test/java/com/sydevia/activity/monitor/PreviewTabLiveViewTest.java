/*
 * Checks the preview tab's live view. After login with two devices, it switches to the tab and
 * finds its `XMDeviceListFragment`, then taps one device's row. It builds the resulting
 * `XMMonitorActivity` and checks that it plays the device's stream. It then drives three buttons:
 * capture saves a non-empty .jpg and shows it in a dialog, lens flips the stream type, and the
 * last opens `XMPellaNiaActivity`. After each test, the privacy agreement is set back to not
 * agreed.
 */
package com.sydevia.activity.monitor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.xm.activity.device.devset.ability.view.XMPellaNiaActivity;
import com.xm.activity.device.monitor.view.XMMonitorActivity;
import com.xm.activity.main.devlist.view.XMDeviceListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import app.util.PermissionUtils;

import static com.sydevia.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/** The main screen's preview tab: a device of its list opens XMMonitorActivity, which plays, captures and switches its lens. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTabLiveViewTest {

    /**
     * Runs even when the test fails, so the agreement given during login does not carry into the
     * next test.
     */
    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    @Test
    public void aDeviceOfThePreviewTabPlaysCapturesAndSwitchesItsLens() {
        String sn = "b7c8d9e0f1a20101";
        MainActivity main = MainScreenTest.loginWithDevices("preview1@example.com", sn, "b7c8d9e0f1a20102");
        tap(main.findViewById(R.id.tab_preview));
        idle();
        XMDeviceListFragment tab = null;
        // Takes the last `XMDeviceListFragment` found among the fragments. If none is present,
        // `tab` stays null and the assertion below throws.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof XMDeviceListFragment) {
                tab = (XMDeviceListFragment) f;
            }
        }
        assertFalse("the loading goes once the list is there", tab.loadingDialog.dialog.isShowing());
        RecyclerView list = tab.recyclerView;
        // A `RecyclerView` binds view holders only once it is measured and laid out;
        // `findViewHolderForAdapterPosition` returns null for a row that is not bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        // `items` holds serial numbers, so the row's adapter position is the serial's index.
        int pos = tab.adapter.items.indexOf(sn);
        tap(list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.list_select_item));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(XMMonitorActivity.class.getName(), intent.getComponent().getClassName());

        XMMonitorActivity live = Robolectric.buildActivity(XMMonitorActivity.class, intent).setup().get();
        // Lets one second of delayed main-looper work run so the stream can start before
        // `isPlaying()` is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals(sn, live.presenter.getDeviceId());
        assertTrue("the stream plays", live.presenter.isPlaying());

        // The capture button saves a picture of the stream and shows it in a dialog.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) live.findViewById(R.id.monitor_container).getParent()).getChildAt(3);
        tap(buttons.getChildAt(0));
        idle();
        // After a capture, the player channel's title holds the saved picture's path.
        String saved = live.presenter.primaryPlayer.playerChannel.getTitle();
        assertTrue(saved, saved.endsWith(".jpg") && new File(saved).length() > 0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.capture_image));

        // The lens button plays the other stream; the abilities button opens the device's ability list.
        int stream = live.presenter.primaryPlayer.getStreamType();
        tap(buttons.getChildAt(1));
        idle();
        // The type toggles between 0 and 1, so 1 - stream is the other one; for example 0 becomes
        // 1.
        assertEquals(1 - stream, live.presenter.primaryPlayer.getStreamType());
        assertTrue(live.presenter.isPlaying());
        tap(buttons.getChildAt(2));
        assertEquals(XMPellaNiaActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
    }
}
