/*
 * Robolectric test of choosing the doorbell's contact. It registers two accounts that both hold
 * the same serial, the friend first and then the owner, and logs the owner in. It then turns on
 * the SUPPORT_CONTACTS flag in the app_cfg preferences. From there it walks from the settings menu
 * through PassAndPermActivity to ContactsActivity. The open helper builds and idles that screen,
 * so it can be rebuilt from the same intent to read back the saved contact.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.share.ShareDevicesTest;
import com.sydevia.devset.idr.contacts.ContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doorbell's contact, chosen from its password and permissions screen by a logged-in owner in
 * an app built with contacts: another account holding the doorbell is listed, and once chosen and
 * saved it is shown as the contact on reopening.
 */
@RunWith(RobolectricTestRunner.class)
public class IDRContactsTest {

    /**
     * Uses the same build-then-idle order as the other screens, because the candidate list fills
     * only after Doorbell.idle.
     */
    static ContactsActivity open(Intent intent) {
        ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class, intent).setup().get();
        Doorbell.idle();
        return screen;
    }

    @Test
    public void otherHolderChosenAsContactShowsOnReopen() {
        String sn = "d1e2f3a4b5c60061";
        String friend = ShareDevicesTest.unique("friend");
        // Each account is registered and its device list fetched before the serial is added, with
        // the friend first and the owner last.
        FunSDK.SysSendEmailLinkToRegisterUser(0, friend, "secret123", 0);
        FunSDK.SysGetDevList(0, friend, "secret123", 0);
        Doorbell.add(sn, IDRSettingsTest.DOORBELL);
        String owner = ShareDevicesTest.unique("owner");
        FunSDK.SysSendEmailLinkToRegisterUser(0, owner, "secret123", 0);
        FunSDK.SysGetDevList(0, owner, "secret123", 0);
        Doorbell.add(sn, IDRSettingsTest.DOORBELL);
        // The owner logs in with two other serials, so the doorbell is then made the current
        // device by hand.
        MainScreenTest.loginWithDevices(owner, "d1e2f3a4b5c60062", "d1b3ef3408567421");
        DataCenter.getInstance().setCurrentDeviceId(sn);
        // The flag is committed before the menu opens, so the screens see it when they are
        // created.
        ApplicationProvider.getApplicationContext().getSharedPreferences("app_cfg", 0)
                .edit().putBoolean("SUPPORT_CONTACTS", true).commit();

        IDRMainSetActivity menu = Doorbell.openMenu();
        CamSet.tap(menu.findViewById(R.id.pwd_set));
        PassAndPermActivity perm = IDRPassAndPermTest.open(shadowOf(menu).getNextStartedActivity());
        assertEquals(View.VISIBLE, perm.personItem.getVisibility());
        CamSet.tap(perm.personItem);
        Intent next = shadowOf(perm).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ContactsActivity.class.getName(), next.getComponent().getClassName());

        ContactsActivity contacts = open(next);
        // Exactly one candidate is expected, and it is the friend account.
        assertEquals(1, contacts.adapter.getItemCount());
        assertEquals(friend, contacts.adapter.getItems().get(0).name);
        RecyclerView list = contacts.contactsList;
        // The list is measured at exactly 1080 wide and at most 2000 high, then laid out, so that
        // the first row's view holder exists to be tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        CamSet.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.contacts_item));
        // Tapping a row updates the current-contact row at once, before anything is saved.
        assertEquals(friend, contacts.currentContactItem.getTitleView().getText().toString());
        CamSet.tap(contacts.saveButton);
        Doorbell.idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.isFinishing());

        // A fresh screen built from the same intent reads the saved contact back.
        assertEquals(friend, open(next).currentContactItem.getTitleView().getText().toString());
    }
}
