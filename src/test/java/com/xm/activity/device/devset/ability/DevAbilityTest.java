/*
 * Checks the ability screen reached from a device's live view. Each test adds a device, starts
 * XMMonitorActivity with the serial under "devId", taps the abilities button and picks up the
 * started XMPellaNiaActivity with next. The first test feeds the device a SystemFunction config
 * and checks the list rows. The second powers the device off and checks the failure toast and the
 * empty list.
 */
package com.xm.activity.device.devset.ability;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.xm.activity.device.devset.ability.view.XMPellaNiaActivity;
import com.xm.activity.device.monitor.view.XMMonitorActivity;
import com.xm.ui.widget.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device's ability list, opened from the live view of a device as the device list opens it. */
@RunWith(RobolectricTestRunner.class)
public class DevAbilityTest {

    /** The live view's abilities button (the third of the buttons under its video area). */
    private static View abilitiesButton(XMMonitorActivity monitor) {
        // Goes from monitor_container to its parent, takes that parent's child at index 3, then
        // that child's child at index 2. Any change to the order of views in the live view's
        // layout makes this return a different view.
        return ((android.view.ViewGroup) ((android.view.ViewGroup) monitor.findViewById(R.id.monitor_container).getParent()).getChildAt(3)).getChildAt(2);
    }

    @Test
    public void abilitiesOfTheDeviceAreListedFromItsSystemFunction() {
        String sn = addDevice();
        // The config sets one flag true under AlarmFunction and one under EncodeFunction; the rows
        // below must show these two flags with their groups.
        devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{"
                + "\"AlarmFunction\":{\"IntellAlertAlarm\":true},\"EncodeFunction\":{\"MultiChannel\":true}}}", -1);
        // The device list starts the live view with the device's serial (startDeviceActivity).
        Intent live = new Intent(ApplicationProvider.getApplicationContext(), XMMonitorActivity.class).putExtra("devId", sn);
        XMMonitorActivity monitor = open(XMMonitorActivity.class, live);
        tap(abilitiesButton(monitor));
        XMPellaNiaActivity screen = next(monitor, XMPellaNiaActivity.class);
        assertEquals(sn, screen.getIntent().getStringExtra("devId"));

        RecyclerView list = screen.findViewById(R.id.ability_list);
        // A very tall exact height (100000 px) lets the RecyclerView lay out and bind a holder for
        // every row. findViewHolderForAdapterPosition gives null for rows that were not laid out,
        // and the loop below would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        int count = list.getAdapter().getItemCount();
        // More than the two configured flags: the list also holds abilities the config does not
        // name, such as Net4GSignalLevel below.
        assertTrue(count > 2);
        int found = 0;
        String previous = "";
        for (int i = 0; i < count; i++) {
            ListSelectItem row = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ability_item);
            // Titles must be in ascending String.compareTo order, which is case-sensitive, so "Z"
            // sorts before "a". The empty starting value sorts before any title.
            assertTrue(previous.compareTo(row.getTitle()) <= 0);
            previous = row.getTitle();
            if ("IntellAlertAlarm".equals(row.getTitle())) {
                assertEquals("true", row.getRightText());
                // The tip shows the group that the flag was read from.
                assertEquals("AlarmFunction", row.getTip());
                found++;
            } else if ("MultiChannel".equals(row.getTitle())) {
                assertEquals("true", row.getRightText());
                assertEquals("EncodeFunction", row.getTip());
                found++;
            } else if ("Net4GSignalLevel".equals(row.getTitle())) {
                // Net4GSignalLevel is not in the config, yet its row must exist and read "false".
                assertEquals("false", row.getRightText());
                found++;
            }
        }
        // found counts matching rows, so a missing title gives less than 3; a repeated title would
        // also raise the count.
        assertEquals(3, found);
    }

    @Test
    public void aDeviceThatDoesNotAnswerShowsTheFailureWithItsCode() {
        String sn = addDevice();
        Intent live = new Intent(ApplicationProvider.getApplicationContext(), XMMonitorActivity.class).putExtra("devId", sn);
        XMMonitorActivity monitor = open(XMMonitorActivity.class, live);
        // The device is powered off only after the live view has opened, so the failure lands on
        // the ability screen's config request and not on opening the live view.
        FunSDK.devicePower(sn, false);
        tap(abilitiesButton(monitor));
        XMPellaNiaActivity screen = next(monitor, XMPellaNiaActivity.class);

        // The expected toast is the config_failed text, a colon, then the numeric EE_DEV_NOT_FOUND
        // code.
        assertEquals(screen.getString(R.string.config_failed) + ":" + EFUN_ERROR.EE_DEV_NOT_FOUND,
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.recyclerView.getAdapter().getItemCount());
    }
}
