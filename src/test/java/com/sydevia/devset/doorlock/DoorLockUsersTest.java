/*
 * Checks that renaming a password user on the lock's contacts screen is saved and read back.
 * lockUsers seeds the lock's user config, and openMenu builds the settings hub directly from an
 * Intent. DoorLockNoticeTest reuses both helpers. The test goes from the menu's contacts row to
 * the password tab, renames row 1 through the edit dialog and saves. It then builds a new
 * ContactsPowerActivity from the same Intent to read the names back.
 */
package com.sydevia.devset.doorlock;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.doorlock.DoorLockSettingsTest.SN;
import static com.sydevia.devset.doorlock.DoorLockSettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The users a door lock holds (passwords, fingerprints, cards): their list and names, and who
 * gets the lock's pushes.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockUsersTest {

    /** The lock holds two password users and a fingerprint user. */
    static void lockUsers() {
        // Dad sits under the password manager's Admin list and Mum under its General list, so the
        // password tab shows two rows. Kid is the only fingerprint user. The push flags, Dad off
        // and Mum on, are what DoorLockNoticeTest checks.
        FunSDK.DevSetConfigByJson(0, SN, "GetUsrInfo", "{\"Name\":\"GetUsrInfo\",\"GetUsrInfo\":[{\"DoorLockID\":\"lock1\","
                + "\"PassWdManger\":{\"Admin\":[{\"Serial\":\"01\",\"NickName\":\"Dad\",\"MessagePushEnable\":false}],"
                + "\"General\":[{\"Serial\":\"02\",\"NickName\":\"Mum\",\"MessagePushEnable\":true}]},"
                + "\"FingerManger\":{\"General\":[{\"Serial\":\"03\",\"NickName\":\"Kid\",\"MessagePushEnable\":false}]}}]}", -1, 8000, 0);
    }

    static DoorLockMainSetActivity openMenu() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DoorLockMainSetActivity.class);
        intent.putExtra("storage", 80);
        DoorLockMainSetActivity main = Robolectric.buildActivity(DoorLockMainSetActivity.class, intent).setup().get();
        idle();
        return main;
    }

    @Test
    public void passwordUserRenamedReadsBackOnReopen() {
        DoorLockSettingsTest.addDevice(21);
        lockUsers();
        DoorLockMainSetActivity main = openMenu();
        CamSet.tap(main.findViewById(R.id.door_lock_power));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ContactsPowerActivity.class.getName(), next.getComponent().getClassName());

        ContactsPowerActivity power = Robolectric.buildActivity(ContactsPowerActivity.class, next).setup().get();
        idle();
        CamSet.tap(power.lockPwdItem);
        idle();
        ContactsPowerFragment pwd = power.lockPwdFragment;
        RecyclerView list = pwd.recyclerView;
        // RecyclerView creates no view holders until it is measured and laid out. Without this
        // step, findViewHolderForAdapterPosition at 420 would return null. The 480 by 1600 layout
        // gives room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dad", pwd.users.get(0).NickName);
        assertEquals("Mum", pwd.users.get(1).NickName);

        // Position 1 is Mum. She is renamed Mother in the edit dialog, and the title bar's right
        // text saves the whole list.
        CamSet.tap(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item));
        CamSet.type(pwd.editDialog.nameEdit, "Mother");
        CamSet.tap(pwd.editDialog.okButton);
        CamSet.tap(((XTitleBar) pwd.rootView.findViewById(R.id.dev_set_title)).rightText);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());

        ContactsPowerActivity again = Robolectric.buildActivity(ContactsPowerActivity.class, next).setup().get();
        idle();
        // The fresh instance still holds two password users, with Mother at index 1. The
        // fingerprint list, untouched by the save, still has Kid.
        assertEquals(2, again.lockPwdUsers.size());
        assertEquals("Mother", again.lockPwdUsers.get(1).NickName);
        assertEquals("Kid", again.fingerUsers.get(0).NickName);
    }
}
