/*
 * Adds a camera or a doorbell through the serial-number screen, then opens its settings screens
 * against the answers of the simulated device. addFromSerialScreen logs in a fresh account and
 * hands off to addOnSerialScreen, which picks the device type, names the device and makes it the
 * current device. Later screens opened with CamSet.open act on that current device. Tests may seed
 * more device configs after the add and before opening a screen, so the screen reads them.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainScreenTest;
import com.sydevia.devset.DevAdvancedSettingActivity;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.devset.support.CamSet;
import com.xm.ui.widget.listselectitem.extra.data.ItemData;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings of a camera and a doorbell just added by serial number, as their device answers them. */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceSettingsTest {

    /** Adds the serial from the serial-number add screen, as a device of the named kind of its type list. */
    public static String addFromSerialScreen(String kind) {
        String stamp = Long.toHexString(System.nanoTime());
        // Prefix plus the nanoTime stamp padded to 12 hex characters, so each call gets a fresh
        // 16-character serial.
        String sn = "ad0e" + ("000000000000" + stamp).substring(stamp.length());
        // The account's email is built from the serial, and it already owns a second device whose
        // serial has ad1e in place of ad0e.
        MainScreenTest.loginWithDevices(sn + "@example.com", sn.replace("ad0e", "ad1e"));
        return addOnSerialScreen(kind, sn);
    }

    /** Adds the serial from the serial-number add screen of the account logged in. */
    public static String addOnSerialScreen(String kind, String sn) {
        // A fresh serial screen built from a plain Intent; it acts for whichever account is logged
        // in.
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SnAddDevActivity.class)).setup().get();
        CamSet.type(add.snEdit, sn);
        tap(add.devTypeButton);
        // The kind is a translation key, so the type is found by its translated name among the
        // spinner's entries.
        int pos = names(add.typeSpinner).indexOf(FunSDK.TS(kind));
        tap(BluetoothAddTest.row(add.typeSpinner.recyclerView, pos).findViewById(R.id.list_select_item));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.waitOutClickChecks(); // the add button's click check keeps the wall clock
        tap(add.findViewById(R.id.add_device));
        idle();
        // Unlike the password test, this flow expects the naming dialog to be shown, so the lookup
        // is used without a null check.
        EditTextDialog name = (EditTextDialog) add.getSupportFragmentManager().findFragmentByTag("onShowEditDialog");
        CamSet.type(name.editText, "Garden");
        tap(name.confirmButton);
        idle();
        // Making the serial current is what lets CamSet.open and openAdvanced act on this device.
        assertTrue(DataCenter.getInstance().hasDeviceMac(sn));
        DataCenter.getInstance().setCurrentDeviceId(sn);
        return sn;
    }

    /** The names a spinner lists. */
    static List<String> names(ExtraSpinner<?> spinner) {
        // Collects each adapter item's key in list order; the tests compare these keys with the
        // names shown.
        List<String> names = new ArrayList<>();
        for (ItemData<?> item : spinner.adapter.items) {
            names.add(item.key);
        }
        return names;
    }

    /**
     * Opens the current device's settings menu, taps its advanced entry and returns the screen
     * that tap started.
     */
    static DevAdvancedSettingActivity openAdvanced() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        CamSet.tapBackground(menu);
        tap(menu.findViewById(R.id.advanced_set));
        return next(menu, DevAdvancedSettingActivity.class);
    }

    @Test
    public void aNewCamerasResolutionIsHeldOnReopening() {
        addFromSerialScreen("DEV_MONITOR");
        DevAdvancedSettingActivity advanced = openAdvanced();
        tap(advanced.resolutionItem);
        // Its encode power runs its 720P at 25 fps: the current resolution stays listed and chosen.
        assertEquals("[D1, VGA, 720P]", names(advanced.resolutionSpinner).toString());
        assertEquals("720P", advanced.resolutionItem.getRightText());
        // Row 1 of [D1, VGA, 720P] is VGA, which the reopening checks.
        tap(BluetoothAddTest.row(advanced.resolutionSpinner.recyclerView, 1).findViewById(R.id.list_select_item));
        // The title bar's right text saves the choice.
        tap(advanced.findViewById(R.id.advanced_set_title).findViewById(R.id.rightText));
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        // A new screen reads the setting again from the device, so VGA here shows that it was
        // stored.
        DevAdvancedSettingActivity again = openAdvanced();
        assertEquals("VGA", again.resolutionItem.getRightText());
    }

    @Test
    public void aNew720pCameraShowsItsResolutionsName() {
        String sn = addFromSerialScreen("DEV_MONITOR");
        // This camera's encoder runs its main stream at 720P.
        CamSet.devConfig(sn, "Simplify.Encode", "{\"Name\":\"Simplify.Encode\",\"Simplify.Encode\":[{\"MainFormat\":"
                + "{\"Video\":{\"Resolution\":\"720P\",\"FPS\":15}},\"ExtraFormat\":{\"Video\":{\"Resolution\":\"D1\",\"FPS\":15}}}]}", -1);
        assertEquals("720P", openAdvanced().resolutionItem.getRightText());
    }

    @Test
    public void aNewDoorbellOpensSmartAlarm() {
        String sn = addFromSerialScreen("DEV_IDR");
        // Its model offers intelligent alerts.
        CamSet.devConfig(sn, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{\"IntellAlertAlarm\":true}}}", -1);
        // The doorbell's own settings menu, opened for the current device.
        IDRMainSetActivity menu = open(IDRMainSetActivity.class);
        // The item is shown only because SystemFunction reports intelligent alerts.
        assertTrue(menu.intelligentAlertItem.isShown());
        CamSet.later();
        tap(menu.intelligentAlertItem);
        DevIntelligentAlertActivity alert = next(menu, DevIntelligentAlertActivity.class);
        assertFalse(alert.isFinishing());
        assertNotNull("the alert settings are read", alert.intelliAlertAlarm);
        assertTrue(alert.alarmSwitchItem.isShown());
    }
}
