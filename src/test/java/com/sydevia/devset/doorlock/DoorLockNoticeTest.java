/*
 * Checks two door lock notice settings, each saved to the lock and read back on a later screen.
 * noticeIntent opens the lock's settings menu with DoorLockUsersTest.openMenu, taps the notice row
 * and returns the recorded Intent. Each test then builds DoorLockNoticeActivity itself from that
 * Intent, and the first test builds it a second time to see what a reopened screen reads. Both
 * tests add the device and seed its configs through FunSDK first. After every step that posts work
 * they call the shared idle. The second test follows the push manager from the list to its edit
 * screen and carries the edit's result back to the list.
 */
package com.sydevia.devset.doorlock;

import com.sydevia.devset.support.CamSet;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;
import com.sydevia.devset.doorlock.pushmanager.PushManagerEditActivity;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.devset.doorlock.DoorLockSettingsTest.SN;
import static com.sydevia.devset.doorlock.DoorLockSettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The door lock's notices, opened from its settings menu: the message statistics switch the lock
 * holds, and the push manager's list of users with the push switch of each.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorLockNoticeTest {

    /**
     * Robolectric records an activity start instead of performing it, so getNextStartedActivity
     * takes the recorded Intent. It is checked for null and for its target class before being
     * returned. Both tests add the device before calling this.
     */
    static Intent noticeIntent() {
        DoorLockMainSetActivity main = DoorLockUsersTest.openMenu();
        CamSet.tap(main.findViewById(R.id.alarm_set));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DoorLockNoticeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void messageStatisticsSwitchedOnReadsBackOnReopen() {
        DoorLockSettingsTest.addDevice(21);
        // Seeds the lock list with message statistics off, so the first screen must show the
        // switch at 0.
        FunSDK.DevSetConfigByJson(0, SN, "GetAllDevList", "{\"Name\":\"GetAllDevList\",\"GetAllDevList\":[{\"DoorLockID\":\"lock1\","
                + "\"MessageStatistics\":{\"Enable\":false}}]}", -1, 8000, 0);
        Intent next = noticeIntent();
        // The same Intent next is built again at 61, so the second screen opens exactly as the
        // first did.
        DoorLockNoticeActivity notice = Robolectric.buildActivity(DoorLockNoticeActivity.class, next).setup().get();
        idle();
        assertEquals(0, notice.msgStatisticsItem.getRightValue());
        // Tapping the switch image flips it from 0 to 1. The title bar's right text then saves.
        CamSet.tap(notice.msgStatisticsItem.rightImage);
        CamSet.tap(((XTitleBar) notice.findViewById(R.id.doorlock_notice_title)).rightText);
        idle();
        // The success toast and the finishing screen show the save completed. Only then is a fresh
        // instance built, which has to read 1 from the device config rather than from the first
        // screen.
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        assertTrue(notice.isFinishing());

        DoorLockNoticeActivity again = Robolectric.buildActivity(DoorLockNoticeActivity.class, next).setup().get();
        idle();
        assertEquals(1, again.msgStatisticsItem.getRightValue());
    }

    @Test
    public void userPushSwitchedOnReadsBackInTheList() {
        DoorLockSettingsTest.addDevice(21);
        // Seeds three users, so the push manager list at 81 counts every user across the password
        // and fingerprint managers.
        DoorLockUsersTest.lockUsers();
        DoorLockNoticeActivity notice = Robolectric.buildActivity(DoorLockNoticeActivity.class, noticeIntent()).setup().get();
        idle();
        CamSet.tap(notice.pushManagerItem);
        Intent listIntent = shadowOf(notice).getNextStartedActivity();
        assertNotNull(listIntent);
        assertEquals(PushManagerActivity.class.getName(), listIntent.getComponent().getClassName());

        ActivityController<PushManagerActivity> controller = Robolectric.buildActivity(PushManagerActivity.class, listIntent).setup();
        PushManagerActivity list = controller.get();
        idle();
        ListView listView = list.listView;
        assertEquals(3, listView.getAdapter().getCount());
        assertEquals(false, list.userAdapter.users.get(0).MessagePushEnable);
        // Row 0 is Dad, whose push is off. The edit screen is started for a result, so the
        // recorded Intent comes from getNextStartedActivityForResult.
        shadowOf(listView).performItemClick(0);
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PushManagerEditActivity.class.getName(), editIntent.getComponent().getClassName());

        PushManagerEditActivity edit = Robolectric.buildActivity(PushManagerEditActivity.class, editIntent).setup().get();
        idle();
        // A value of 0 matches Dad's MessagePushEnable false, seeded by lockUsers.
        assertEquals(0, edit.messagePushSwitch.getRightValue());
        CamSet.tap(edit.messagePushSwitch.rightImage);
        CamSet.tap(((XTitleBar) edit.findViewById(R.id.doorlock_push_manager_edit_title)).rightText);
        idle();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Robolectric does not return results between activities on its own, so receiveResult
        // hands the list the edit screen's result Intent. Afterwards row 0 reads true and row 1 is
        // still Mum, which shows the update landed on the edited row.
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idle();
        assertEquals(true, list.userAdapter.users.get(0).MessagePushEnable);
        assertEquals("Mum", list.userAdapter.users.get(1).NickName);
    }
}
