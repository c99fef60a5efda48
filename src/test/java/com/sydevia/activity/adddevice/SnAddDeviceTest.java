/*
 * Exercises the add button of the serial-number screen with an empty serial, a five-character
 * serial and a sixteen-character serial. Each tap goes through clickAdd. Before the second and
 * third taps the toasts are reset, so the toast read back is the one that tap raised. The good
 * serial is then confirmed in the name dialog and read back from DataCenter.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import androidx.test.core.app.ApplicationProvider;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.devset.support.CamSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a device by its serial number: an empty or malformed serial is refused with the code's
 * message; a good one, confirmed with a name, ends up in the account's device list.
 */
@RunWith(RobolectricTestRunner.class)
public class SnAddDeviceTest {

    @Test
    public void typedSerialIsAddedAndBadSerialsAreRefused() {
        // The device list opens the screen without extras.
        SnAddDevActivity activity = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SnAddDevActivity.class)).setup().get();

        // An empty field gets the sn_invalid toast, compared through FunSDK.TS rather than a
        // literal.
        clickAdd(activity);
        assertEquals(FunSDK.TS("sn_invalid"), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A five-character serial is refused with the same message.
        CamSet.type(activity.snEdit, "12345");
        clickAdd(activity);
        assertEquals(FunSDK.TS("sn_invalid"), ShadowToast.getTextOfLatestToast());

        String sn = "5a1b2c3d4e5f6a7b";
        ShadowToast.reset();
        CamSet.type(activity.snEdit, sn);
        clickAdd(activity);
        // A good serial opens the name dialog instead of a toast; the dialog is found by its
        // fragment tag.
        EditTextDialog nameDialog = (EditTextDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("onShowEditDialog");
        assertNotNull("the name dialog opens", nameDialog);
        CamSet.type(nameDialog.editText, "Garden");
        CamSet.tap(nameDialog.confirmButton);
        // Several idle passes let the add and the work it posts finish before DataCenter is
        // checked.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(DataCenter.getInstance().hasDeviceMac(sn));
        assertEquals("Garden", DataCenter.getInstance().getDeviceByMac(sn).getDevName());
        assertEquals(FunSDK.TS("Add_dev_s"), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A serial that differs only in its last character is absent, so only the exact serial
        // typed was added.
        assertFalse(DataCenter.getInstance().hasDeviceMac("5a1b2c3d4e5f6a7c"));
    }

    private static void clickAdd(SnAddDevActivity activity) {
        // Clicks on the same button within half a second count as one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        CamSet.tap(activity.findViewById(com.cz.czeye.R.id.add_device));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
