/*
 * These tests cover the storage screen of a device that holds a card. Each test seeds StorageInfo,
 * and some seed General.General, then opens the screen from the settings menu. The first test
 * switches the full-card behaviour from overwrite to stop and reopens the screen to read it back.
 * The second formats while the camera is powered off and again once it is back on, checking that
 * the second format succeeds and frees the whole card.
 */
package com.sydevia.devset;

import android.view.View;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.addDevice;
import static com.sydevia.devset.support.CamSet.devConfig;
import static com.sydevia.devset.support.CamSet.idle;
import static com.sydevia.devset.support.CamSet.next;
import static com.sydevia.devset.support.CamSet.open;
import static com.sydevia.devset.support.CamSet.waitOutClickChecks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The storage screen of a device with a card: its space and what it does when the card is full. */
@RunWith(RobolectricTestRunner.class)
public class DevStorageTest {

    private static DevStorageSettingActivity openStorage() {
        DevSettingActivity menu = open(DevSettingActivity.class);
        tap(menu.findViewById(R.id.storage_manage));
        return next(menu, DevStorageSettingActivity.class);
    }

    /**
     * The overwrite and stop buttons live inside the right extra view of the lsi_video_full row,
     * so lookups go through that view rather than through the activity.
     */
    private static ButtonCheck button(DevStorageSettingActivity screen, int id) {
        View extra = ((ListSelectItem) screen.findViewById(R.id.lsi_video_full)).getRightExtraView();
        return extra.findViewById(id);
    }

    @Test
    public void stopRecordingWhenFullIsSavedAndReadsBack() {
        String sn = addDevice();
        devConfig(sn, "StorageInfo", "{\"Name\":\"StorageInfo\",\"StorageInfo\":[{\"PartNumber\":1,"
                + "\"Partition\":[{\"Status\":0,\"DirverType\":0,\"TotalSpace\":\"0x00007800\",\"RemainSpace\":\"0x00001E00\"}]}]}", -1);
        // OverWrite is seeded so that the overwrite button starts selected and the stop button
        // does not.
        devConfig(sn, "General.General", "{\"Name\":\"General.General\",\"General.General\":{\"OverWrite\":\"OverWrite\",\"AutoLogout\":0}}", -1);

        DevStorageSettingActivity screen = openStorage();
        assertTrue(((TextView) screen.findViewById(R.id.total)).getText().toString().startsWith(FunSDK.TS("CZ_AllRom")));
        assertEquals(1, button(screen, R.id.btn_over_write).getBtnValue());
        assertEquals(0, button(screen, R.id.btn_stop_write).getBtnValue());

        // Tapping stop saves it, and afterwards the stop button reads as selected.
        tap(button(screen, R.id.btn_stop_write));
        idle();
        assertEquals(1, button(screen, R.id.btn_stop_write).getBtnValue());

        DevStorageSettingActivity again = openStorage();
        assertEquals(1, button(again, R.id.btn_stop_write).getBtnValue());
        assertEquals(0, button(again, R.id.btn_over_write).getBtnValue());
    }

    /** Taps Format and confirms it. */
    private static void format(DevStorageSettingActivity screen) {
        // This wait runs before every format tap, since format is called twice on the same screen.
        waitOutClickChecks();
        tap(screen.findViewById(R.id.sto_fat));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        idle();
    }

    @Test
    public void formatThatFailedWhileTheCameraWasOffWorksOnceItIsBack() {
        String sn = addDevice();
        devConfig(sn, "StorageInfo", "{\"Name\":\"StorageInfo\",\"StorageInfo\":[{\"PartNumber\":1,"
                + "\"Partition\":[{\"Status\":0,\"DirverType\":0,\"TotalSpace\":\"0x00007800\",\"RemainSpace\":\"0x00001E00\"}]}]}", -1);
        DevStorageSettingActivity screen = openStorage();

        // The first format runs while the camera is off, and its outcome is not asserted; power
        // comes back before the second attempt.
        FunSDK.devicePower(sn, false);
        format(screen);
        FunSDK.devicePower(sn, true);
        format(screen);
        assertEquals(FunSDK.TS("format_s"), ShadowToast.getTextOfLatestToast());
        // After a successful format, the remain line shows the whole card as free.
        assertEquals(FunSDK.TS("remain") + " 100.0%", ((TextView) screen.findViewById(R.id.remain)).getText().toString());
    }
}
