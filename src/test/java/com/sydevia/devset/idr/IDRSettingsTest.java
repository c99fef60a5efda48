/*
 * Robolectric tests of the doorbell settings menu. addDoorbell builds the device record as bytes
 * and adds it to FunSDK with three JSON configs. It gives the same bytes to DataCenter and makes
 * the serial current; both tests call it before opening the menu. The no-disturb test turns
 * no-disturb on, then reopens to read back the switch and its period. The language test checks the
 * menu's language row.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doorbell's settings menu, opened as the device list opens it (IDRMainSetActivity.launch with
 * no storage value and the sleep flag), and its no-disturb screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IDRSettingsTest {

    /**
     * One fixed serial that both tests share through addDoorbell.
     */
    static final String SN = "b2c3d4e5f6071829";
    /** A doorbell's device type (PrefsStore.isAudioCode: the add screen's DEV_IDR). */
    static final int DOORBELL = 21;

    /**
     * Drains the main looper five times over; each step that posts work to the main thread is
     * followed by this call before anything is asserted.
     */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Adds the doorbell as the login reply does; its function list says it has no-disturb,
     * and it holds its languages as a doorbell does. */
    static void addDoorbell() {
        // The record is filled field by field: the serial into st_0_Devmac, the name, the login
        // name admin and the doorbell type. It is turned into bytes once, and those bytes go to
        // both FunSDK and DataCenter.
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, SN);
        StructBytes.setText(info.st_1_Devname, "Doorbell");
        StructBytes.setText(info.st_4_loginName, "admin");
        info.st_7_nType = DOORBELL;
        byte[] bytes = StructBytes.toBytes(info);
        FunSDK.SysAddDevice(0, bytes, "", "", 0);
        // The function list sets SupportNoDisturbing, which the test expects to make the
        // no-disturb row visible.
        FunSDK.DevSetConfigByJson(0, SN, "SystemFunction",
                "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportNoDisturbing\":true}}}", -1, 8000, 0);
        // Two languages are held, with English current, and the language test expects English on
        // the menu row.
        FunSDK.DevSetConfigByJson(0, SN, "MultiLanguage",
                "{\"Name\":\"MultiLanguage\",\"MultiLanguage\":[\"English\",\"SimpChinese\"]}", -1, 8000, 0);
        FunSDK.DevSetConfigByJson(0, SN, "General.Location.Language",
                "{\"Name\":\"General.Location.Language\",\"General.Location.Language\":\"English\"}", -1, 8000, 0);
        DataCenter.getInstance().replaceDevicesFromBytes(bytes);
        DataCenter.getInstance().setCurrentDeviceId(SN);
        idle();
    }

    @Test
    public void noDisturbSwitchedOnReadsBackOnReopen() {
        addDoorbell();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), IDRMainSetActivity.class);
        intent.putExtra("storage", Integer.MIN_VALUE);
        intent.putExtra("is_activity_destroy_sleep_dev", true);
        IDRMainSetActivity main = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        idle();
        // The doorbell's battery is charged: no low-battery prompt.
        assertNull(ShadowToast.getTextOfLatestToast());

        View noDisturb = main.findViewById(R.id.no_disturb);
        assertEquals(View.VISIBLE, noDisturb.getVisibility());
        CamSet.tap(noDisturb);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NoDisturbActivity.class.getName(), next.getComponent().getClassName());

        NoDisturbActivity dnd = Robolectric.buildActivity(NoDisturbActivity.class, next).setup().get();
        idle();
        assertEquals(0, dnd.noDisturbManagerItem.getRightValue());
        // Tapping the right image switches no-disturb on and saves, and after idle the toast
        // confirms the save.
        CamSet.tap(dnd.noDisturbManagerItem.rightImage);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        NoDisturbActivity again = Robolectric.buildActivity(NoDisturbActivity.class, next).setup().get();
        idle();
        assertEquals(1, again.noDisturbManagerItem.getRightValue());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_no_disturb_item).getVisibility());
        // The reopened screen shows the period row with 22:00 to 07:00, a period that crosses
        // midnight, so its end carries the Next_Day label.
        assertEquals("22:00-07:00(" + FunSDK.TS("Next_Day") + ")", again.noDisturbTimeItem.getRightText());
    }

    @Test
    public void languageRowShownWithDeviceLanguage() {
        addDoorbell();
        // Here the menu is opened through Doorbell.openMenu rather than the explicit intent used
        // above.
        IDRMainSetActivity main = Doorbell.openMenu();
        assertTrue(main.languageItem.isShown());
        assertEquals(FunSDK.TS("English"), main.languageItem.getRightText());
    }
}
