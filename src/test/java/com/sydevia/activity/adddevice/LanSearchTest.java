package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The LAN search screen lists every device that answers the search on the local network.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSearchTest {

    @Test
    public void listsTheDevicesFoundOnTheLan() {
        // Two cameras have joined the phone's network (quick Wi-Fi setup).
        String first = "9f8e7d6c5b4a3f2e";
        String second = "1a2b3c4d5e6f7a8b";
        FunSDK.DevStartWifiConfig(0, first, "home", "secret12", 0);
        FunSDK.DevStartWifiConfig(0, second, "home", "secret12", 0);

        SearchDevActivity activity = Robolectric.buildActivity(SearchDevActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SearchDevActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.noDeviceText.getVisibility());
        int count = activity.deviceAdapter.getCount();
        assertTrue("several devices are listed: " + count, count >= 2);
        List<String> serials = new ArrayList<>();
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < count; i++) {
            View row = activity.deviceAdapter.getView(i, null, parent);
            serials.add(((TextView) row.findViewById(R.id.ip_sn_tv)).getText().toString());
        }
        assertTrue(serials.toString(), serials.contains(first) && serials.contains(second));
        assertEquals(count, activity.devices.size());
    }
}
