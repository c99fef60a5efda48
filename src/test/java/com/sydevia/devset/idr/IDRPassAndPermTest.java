package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;
import android.view.View;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.DevPsdManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doorbell's password and permissions screen. The settings menu keeps its entry hidden (both
 * branches of its check hide it) but its handler opens the screen; there the password row shows
 * only for a user allowed to change it whose phone holds no encryption token, and it opens the
 * password change; the contacts row stays hidden for a user not logged in to the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class IDRPassAndPermTest {

    static PassAndPermActivity open(Intent intent) {
        PassAndPermActivity screen = Robolectric.buildActivity(PassAndPermActivity.class, intent).setup().get();
        Doorbell.idle();
        return screen;
    }

    @Test
    public void passwordRowFollowsTheOwnersRightsAndOpensTheChange() {
        String sn = "d1e2f3a4b5c60041";
        Doorbell.add(sn, IDRSettingsTest.DOORBELL);
        IDRMainSetActivity menu = Doorbell.openMenu();
        View entry = menu.findViewById(R.id.pwd_set);
        assertEquals(View.VISIBLE, entry.getVisibility());
        CamSet.tap(entry);
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PassAndPermActivity.class.getName(), next.getComponent().getClassName());

        PassAndPermActivity screen = open(next);
        assertEquals(View.VISIBLE, screen.passwordItem.getVisibility());
        assertEquals(View.GONE, screen.personItem.getVisibility());
        CamSet.tap(screen.passwordItem);
        Intent change = shadowOf(screen).getNextStartedActivity();
        assertEquals(DevPsdManageActivity.class.getName(), change.getComponent().getClassName());
        DevPsdManageActivity psd = Robolectric.buildActivity(DevPsdManageActivity.class, change).setup().get();
        assertNotNull(psd.findViewById(R.id.modify_ok_btn));

        // A device reached with an encryption token takes no password change from this phone.
        FunSDK.DevSetLocalEncToken(sn, "token-of-the-doorbell");
        assertEquals(View.GONE, open(next).passwordItem.getVisibility());
        FunSDK.DevSetLocalEncToken(sn, "");
    }
}
