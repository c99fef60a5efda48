/*
 * Drives one add-by-serial flow under Robolectric: a 4G add on the serial screen, then the
 * password screen, then the naming screen, with checks on the state kept by FunSDK and DataCenter.
 * Each screen is built from the Intent that the screen before it started, fetched with the shared
 * next helper, so the screens must be reached in this order. CamSet seeds the simulated camera,
 * here with an empty password, before the password screen checks it. idle drains the main looper
 * after each step that posts work.
 */
package com.sydevia.activity.adddevice;

import android.app.Dialog;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.devset.support.CamSet;
import com.sydevia.dialog.EditTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.activity.adddevice.QuickConfigTest.click;
import static com.sydevia.activity.adddevice.QuickConfigTest.idle;
import static com.sydevia.activity.adddevice.QuickConfigTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A 4G camera added by its serial number has no password yet: the password screen refuses a weak
 * or unconfirmed password, sets a good one on the device, and the naming screen names it.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePasswordAndNameTest {

    @Test
    public void newDeviceGetsAPasswordAndAName() {
        // A fixed serial, used for the shown label, the stored password and the account lookups
        // below.
        String sn = "4a4b4c4d4e4f5051";

        // The QuickConfigTest helper puts the serial in as a 4G device and returns the serial
        // screen after the add has been asked for.
        SnAddDevActivity snScreen = QuickConfigTest.addBy4g(sn);
        // The naming dialog is looked up by the fragment tag the serial screen gives it.
        EditTextDialog nameDialog = (EditTextDialog) snScreen.getSupportFragmentManager()
                .findFragmentByTag("onShowEditDialog");
        // The dialog is filled in only when the screen put one up; with a null lookup the test
        // goes straight on to the password screen.
        if (nameDialog != null) {
            CamSet.type(nameDialog.editText, "Porch");
            CamSet.tap(nameDialog.confirmButton);
        }
        idle();

        // Building the activity from the Intent the serial screen started gives it the same extras
        // the app passed.
        SetDevPsdActivity psd = Robolectric.buildActivity(SetDevPsdActivity.class,
                next(snScreen, SetDevPsdActivity.class)).setup().get();
        idle();
        // A screen that finishes at once would not have accepted its extras, so this checks that
        // it stays open.
        assertFalse(psd.isFinishing());
        // The label is the translated caption, a colon, then the serial.
        assertEquals(FunSDK.TS("TR_DeviceMac") + ":" + sn, ((TextView) psd.findViewById(R.id.show_sn)).getText().toString());

        // The camera has had no password set yet.
        CamSet.devicePassword(sn, "");
        // Too weak: letters only.
        CamSet.type(psd.etPassword, "abcdefgh");
        // Both fields match, so only the strength rule can refuse this one.
        CamSet.type(psd.etPasswordConfirm, "abcdefgh");
        click(psd, R.id.confirm_psd_btn);
        // The strength refusal comes as a dialog, while the mismatch below comes as a toast, so
        // the two need different checks.
        Dialog weak = ShadowDialog.getLatestDialog();
        assertNotNull("the weak password is refused", weak);
        assertEquals(FunSDK.TS("edit_pwd_error5"),
                ((TextView) weak.findViewById(R.id.tv_dialog_tip)).getText().toString());
        // The refusal is closed before the next try is typed.
        weak.dismiss();

        // Not confirmed.
        CamSet.type(psd.etPassword, "abcd1234");
        // The last two digits are swapped: strong enough, but not the same, so only the
        // confirmation check fails.
        CamSet.type(psd.etPasswordConfirm, "abcd1243");
        click(psd, R.id.confirm_psd_btn);
        assertEquals(FunSDK.TS("pass_notsame"), ShadowToast.getTextOfLatestToast());

        // Only the confirmation is retyped; the first field still holds abcd1234.
        CamSet.type(psd.etPasswordConfirm, "abcd1234");
        click(psd, R.id.confirm_psd_btn);
        // DevGetLocalPwd reads the password the app keeps for the serial, so a match shows the set
        // step ran through.
        assertEquals("abcd1234", FunSDK.DevGetLocalPwd(sn));

        // The naming screen comes from the Intent that the password screen started after its
        // success.
        SetDevNameActivity name = Robolectric.buildActivity(SetDevNameActivity.class,
                next(psd, SetDevNameActivity.class)).setup().get();
        idle();
        CamSet.type(name.findViewById(R.id.dev_name), "Porch camera");
        click(name, R.id.ok_btn);
        // The camera has no card: the cloud tip is confirmed before the record settings are saved.
        Dialog noCard = ShadowDialog.getLatestDialog();
        // The tip is read from the same view id as the weak-password dialog, so this is the newest
        // dialog, put up by the OK tap.
        assertEquals(FunSDK.TS("TR_No_SD_Card_Could_Buy_Cloud_Tips"),
                ((TextView) noCard.findViewById(R.id.tv_dialog_tip)).getText().toString());
        // Only the positive choice is tapped, which lets the save go on.
        CamSet.tap(noCard.findViewById(R.id.rl_dialog_positive));
        idle();

        // The device is now in the account under its serial, with the name typed on the naming
        // screen.
        assertTrue(DataCenter.getInstance().hasDeviceMac(sn));
        assertEquals("Porch camera", DataCenter.getInstance().getDeviceByMac(sn).getDevName());
        // The returned Intent is not used; the call looks up the start of MainActivity from the
        // naming screen.
        next(name, MainActivity.class);
    }
}
