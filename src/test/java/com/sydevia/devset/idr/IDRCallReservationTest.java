/*
 * Robolectric tests of the doorbell's call reservations. openList seeds a doorbell that has the
 * reserve wake-up flag and the two reservations in TWO. It then opens the list from the settings
 * menu through IDRMediaSettingsTest.open and builds CallListActivity. One test adds a reservation
 * through CallSetActivity and its call-mode fragment. The other edits the first reservation onto
 * the second one's time and expects a refusal toast.
 */
package com.sydevia.devset.idr;

import com.sydevia.devset.support.CamSet;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.reservation.CallModeFragment;
import com.sydevia.devset.idr.reservation.CallSetActivity;
import com.sydevia.devset.idr.reservation.CallTimeFragment;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.idr.Doorbell.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The doorbell's call reservations, opened from its settings menu: the list of the reservations the
 * doorbell holds; one added with its call mode chosen, and one moved onto another's time (refused).
 */
@RunWith(RobolectricTestRunner.class)
public class IDRCallReservationTest {

    /**
     * Two reservations, Morning at 08:00 and Evening at 20:00, which the list is expected to keep
     * in this order; the refusal test collides with Evening's 20:00.
     */
    static final String TWO = "[{\"ID\":\"20300101080000\",\"Name\":\"Morning\",\"DateTime\":\"2030-01-01 08:00:00\",\"Loop\":true,"
            + "\"PushMsg\":true,\"RecordEnable\":false,\"SnapEnable\":false,\"DoorBellEnable\":false},"
            + "{\"ID\":\"20300101200000\",\"Name\":\"Evening\",\"DateTime\":\"2030-01-01 20:00:00\",\"Loop\":false,"
            + "\"PushMsg\":false,\"RecordEnable\":true,\"SnapEnable\":false,\"DoorBellEnable\":true}]";

    static CallListActivity openList(String sn) {
        // Each caller passes its own serial, so the device values of the two tests stay apart.
        Doorbell.add(sn, IDRSettingsTest.DOORBELL, "SupportReserveWakeUp");
        Doorbell.set(sn, "Consumer.ReserveWakeUp", TWO);
        Intent next = IDRMediaSettingsTest.open(sn, R.id.notice_call_reservation, CallListActivity.class);
        // The list fills only after idle, which is why openList idles before returning.
        CallListActivity list = Robolectric.buildActivity(CallListActivity.class, next).setup().get();
        idle();
        return list;
    }

    @Test
    public void reservationAddedWithItsCallModeShowsInTheList() {
        CallListActivity list = openList("d1e2f3a4b5c60031");
        assertEquals(2, list.adapter.getItemCount());
        assertEquals("Morning", list.callList.get(0).Name);
        assertEquals("Evening", list.callList.get(1).Name);

        // The title bar's right text starts the add screen, and its intent is taken from the
        // shadow because Robolectric does not start it.
        CamSet.tap(((XTitleBar) list.findViewById(R.id.dev_set_title)).rightText);
        Intent add = shadowOf(list).getNextStartedActivity();
        assertNotNull(add);
        CallSetActivity set = Robolectric.buildActivity(CallSetActivity.class, add).setup().get();
        idle();
        // Tapping the mode row shows CallModeFragment, and idle lets it attach before its views
        // are used.
        CamSet.tap(set.modeItem);
        idle();
        CallModeFragment mode = set.modeFragment;
        // A new reservation starts with the bell switch at 0. Tapping the switch's image and
        // confirming in the fragment's own title bar must set DoorBellEnable on the screen's
        // parameter before the save.
        assertEquals(0, mode.bellItem.getRightValue());
        CamSet.tap(mode.bellItem.rightImage);
        CamSet.tap(((XTitleBar) mode.rootView.findViewById(R.id.dev_set_title)).rightText);
        idle();
        assertTrue(set.parameter.DoorBellEnable);
        // This save belongs to the screen, after the fragment has closed; both the success toast
        // and finishing wait on idle.
        CamSet.tap(((XTitleBar) set.findViewById(R.id.dev_set_title)).rightText);
        idle();
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());

        // The list does not show the new entry until it is refreshed. After idle, the third item
        // is expected to be the one just saved, matched by its name and its bell flag.
        list.onRefresh(true);
        idle();
        assertEquals(3, list.adapter.getItemCount());
        assertTrue(list.callList.get(2).DoorBellEnable);
        assertEquals(set.parameter.Name, list.callList.get(2).Name);
    }

    @Test
    public void reservationMovedOntoAnotherTimeIsRefused() {
        CallListActivity list = openList("d1e2f3a4b5c60032");
        RecyclerView view = list.recyclerView;
        // The RecyclerView is measured and laid out by hand, at 480 by 1600, so that its view
        // holders exist; without a layout, findViewHolderForAdapterPosition finds none.
        view.measure(0, 0);
        view.layout(0, 0, 480, 1600);
        CamSet.tap(view.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item));
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertNotNull(edit);
        CallSetActivity set = Robolectric.buildActivity(CallSetActivity.class, edit).setup().get();
        idle();
        // The edit screen opens with the first reservation, Morning.
        assertEquals("Morning", set.nameItem.getRightText());

        CamSet.tap(set.timeItem);
        idle();
        CallTimeFragment time = set.timeFragment;
        // The time picker gives back 20:00, the evening reservation's time.
        time.onDateSelected(null, null, null, "20", "00", 2);
        // Saving Morning at 20:00 clashes with Evening and is expected to be refused with the
        // same-call-time toast.
        CamSet.tap(((XTitleBar) set.findViewById(R.id.dev_set_title)).rightText);
        idle();
        assertEquals(FunSDK.TS("Already_Has_The_Same_Call_Time"), ShadowToast.getTextOfLatestToast());
    }
}
