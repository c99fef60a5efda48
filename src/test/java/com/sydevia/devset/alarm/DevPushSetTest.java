/*
 * Runs a two-account share flow. A friend registers, then an owner registers with a new device and
 * shares it with the alarm-push permission added. The friend logs in and accepts the share through
 * the guard button of the device row; that button then opens the push setting. The push switch is
 * flipped and checked against MpsClient's link state. Helpers from ShareDevicesTest register
 * users, start activities from captured intents and wait on named conditions. closeAll runs
 * between the two accounts and after the test.
 */
package com.sydevia.devset.alarm;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.Mps.MpsClient;
import com.sydevia.devset.support.CamSet;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.Consent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import static com.sydevia.devset.support.CamSet.tap;
import static com.sydevia.devset.support.CamSet.type;
import static com.sydevia.activity.share.ShareDevicesTest.closeAll;
import static com.sydevia.activity.share.ShareDevicesTest.idle;
import static com.sydevia.activity.share.ShareDevicesTest.nextClick;
import static com.sydevia.activity.share.ShareDevicesTest.registerAndLogin;
import static com.sydevia.activity.share.ShareDevicesTest.start;
import static com.sydevia.activity.share.ShareDevicesTest.unique;
import static com.sydevia.activity.share.ShareDevicesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push setting of a device shared without the right to change its settings (DevPushSetActivity),
 * as the guard button of its row in the device list opens it once the share is accepted: the push link switched over reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class DevPushSetTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @After
    public void reset() {
        closeAll();
    }

    /** The owner shares his device with the friend, allowing push besides what a share allows at first. */
    private static void shareWithPush(MainActivity owner, String friend) {
        // The device list is the fragment in the main content container; row 0 is the owner's only
        // device.
        DeviceFragment devices = (DeviceFragment) owner.getSupportFragmentManager().findFragmentById(R.id.main_content);
        View row = MainScreenTest.shownRow(devices.mListView, 0);
        nextClick();
        tap(row.findViewById(R.id.dev_share));
        // Clearing dialogs here makes the later latest-dialog lookup return the confirmation shown
        // by the user query screen.
        ShadowDialog.reset();
        ShareDevSetPermissionActivity permissions = start(ShareDevSetPermissionActivity.class, shadowOf(owner).getNextStartedActivity());
        // Scans for the DP_AlarmPush item's position; if no item has that permission, get throws
        // IndexOutOfBoundsException and the test fails.
        int push = 0;
        while (!"DP_AlarmPush".equals(permissions.permissionItems.get(push).permission)) {
            push++;
        }
        // Clicking that grid item adds push to the permissions the share grants.
        permissions.gridView.performItemClick(null, push, push);
        tap(permissions.findViewById(R.id.btn_share_dev));
        idle();
        UserQueryActivity query = start(UserQueryActivity.class, shadowOf(owner).getNextStartedActivity());
        // The shared-user list counts as loaded once its adapter has users or the empty marker is
        // visible.
        waitFor("the shared users", () -> query.sharedUserAdapter.users != null
                || query.findViewById(R.id.iv_shared_user_list_empty).getVisibility() == View.VISIBLE);
        type(query.searchEdit, friend);
        nextClick();
        tap(query.searchButton);
        waitFor("the search", () -> query.searchUserAdapter.users != null);
        RecyclerView found = query.searchUserList;
        // The search list is measured with at most 4000 of height and laid out so the first result
        // gets a view holder.
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        found.layout(0, 0, 1080, 4000);
        tap(found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lis_user_info));
        // The positive button of the confirmation dialog sends the share to the chosen user.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        // The share is done once the friend's account appears among the shared users.
        waitFor("the share", () -> query.sharedUserAdapter.users != null
                && query.sharedUserAdapter.users.stream().anyMatch(u -> friend.equals(u.getAccount())));
    }

    private static MainActivity login(String account) {
        // Starts from the login page, agrees to the privacy terms and logs in with the shared
        // password. The main screen is built from the intent the login page starts.
        LoginPageActivity login = CamSet.launch().get();
        CamSet.agreePrivacy();
        com.sydevia.activity.share.ShareDevicesTest.login(login, account, "secret123");
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return start(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /** Taps the guard button of the (only) device's row in the list. */
    private static void tapGuard(DeviceFragment devices) {
        View row = MainScreenTest.shownRow(devices.mListView, 0);
        nextClick();
        tap(row.findViewById(R.id.btn_main_dev_list_guard));
    }

    @Test
    public void sharedDevicesPushSwitchedOverReadsBack() {
        String friend = unique("push");
        registerAndLogin(friend, "secret123");
        closeAll();
        // The serial is d0e1 plus the low 48 bits of nanoTime as 12 hex digits, zero padded. For
        // example, a masked value of 0x1a2b gives d0e1000000001a2b, a 16-character serial that
        // differs from run to run.
        String sn = String.format("d0e1%012x", System.nanoTime() & 0xffffffffffffL);
        // registerAndLogin with a serial returns the owner's main screen, which shareWithPush uses
        // as its starting screen.
        shareWithPush(registerAndLogin(unique("owner"), "secret123", sn), friend);
        closeAll();

        MainActivity main = login(friend);
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Waits until the list's first device is the shared serial, since the share reaches the
        // friend's list only after loading.
        waitFor("the shared device", () -> devices.mDeviceList.getDevice(0) != null && sn.equals(devices.mDeviceList.getDevice(0).getSN()));

        // The share waits for the friend: the first tap asks to accept it.
        tapGuard(devices);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        tap(ask.findViewById(R.id.rl_dialog_positive));
        // Share state 1 marks the accepted share; until then the guard button asks to accept
        // instead of opening the push setting.
        waitFor("the accepted share", () -> devices.mDeviceList.getShareState(0) == 1);

        tapGuard(devices);
        waitFor("the push setting", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        DevPushSetActivity push = start(DevPushSetActivity.class, intent);
        int shown = push.pushSwitch.getSwitchState();
        // A link state of 1 is expected to show as switch state 0, and any other link state as 1.
        assertEquals("state 0 shows a linked device", MpsClient.GetLinkState(sn) == 1 ? 0 : 1, shown);

        // Switched over, the cloud's push link follows; the screen opened again shows it.
        tap(push.pushSwitch);
        idle();
        assertEquals(1 - shown, push.pushSwitch.getSwitchState());
        // Flipping inverts the link: a switch that showed 0 (linked) leaves link state 0, and one
        // that showed 1 leaves link state 1.
        assertEquals(shown == 0 ? 0 : 1, MpsClient.GetLinkState(sn));
        // A new screen from the same intent reads the cloud link again and shows the flipped
        // state.
        DevPushSetActivity again = start(DevPushSetActivity.class, intent);
        assertEquals(1 - shown, again.pushSwitch.getSwitchState());
    }
}
