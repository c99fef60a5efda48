/*
 * Opens TempPwdActivity directly with an Intent carrying no extras, after adding the device and
 * seeding a single lock in GetAllDevList. The first screen starts with an empty password and a use
 * count of 1. A three-digit password is refused, while an over-long count is capped. A six-digit
 * password with a count of 3 saves, and a new screen built from the same Intent shows the
 * password, count and valid time the lock now holds.
 */
package com.sydevia.devset.doorlock;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.lib.FunSDK;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.sydevia.devset.doorlock.DoorLockSettingsTest.SN;
import static com.sydevia.devset.doorlock.DoorLockSettingsTest.idle;
import static org.junit.Assert.assertEquals;

/**
 * A temporary password for the lock, as the lock's monitor page opens the screen: an incomplete
 * password is refused with its message; a complete one is saved to the lock and shown on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class TempPwdTest {

    @Test
    public void temporaryPasswordSavedReadsBackOnReopen() {
        DoorLockSettingsTest.addDevice(21);
        FunSDK.DevSetConfigByJson(0, SN, "GetAllDevList",
                "{\"Name\":\"GetAllDevList\",\"GetAllDevList\":[{\"DoorLockID\":\"lock1\",\"DoorLockName\":\"Front\"}]}", -1, 8000, 0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TempPwdActivity.class);
        TempPwdActivity pwd = Robolectric.buildActivity(TempPwdActivity.class, intent).setup().get();
        idle();
        assertEquals("", pwd.passwordView.getPassword());
        assertEquals("1", pwd.validCountView.getText().toString());

        // With three digits the password is incomplete, so OK only shows the Input_Not_Complete
        // toast and nothing is saved. Six digits at 484 pass.
        CamSet.type(pwd.passwordView.editText, "123");
        CamSet.tap(pwd.okButton);
        assertEquals(FunSDK.TS("Input_Not_Complete"), ShadowToast.getTextOfLatestToast());

        // A use count too long for a number is held at the limit.
        CamSet.type(pwd.validCountView, "12345678901");
        assertEquals("60000", pwd.validCountView.getText().toString());
        // Typing 3 replaces the capped 60000. The reopened screen must show this 3.
        CamSet.type(pwd.validCountView, "3");
        CamSet.type(pwd.passwordView.editText, "123456");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(pwd.okButton);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        TempPwdActivity again = Robolectric.buildActivity(TempPwdActivity.class, intent).setup().get();
        idle();
        assertEquals("123456", again.passwordView.getPassword());
        assertEquals("3", again.validCountView.getText().toString());
        // The valid time is never edited. The reopened screen must show the same text the first
        // screen displayed when it saved.
        assertEquals(pwd.validTimeView.getText().toString(), again.validTimeView.getText().toString());
    }
}
