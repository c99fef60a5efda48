/*
 * Drives the app's device sharing end to end under Robolectric. Helpers register and log in new
 * accounts through the real login and registration screens, add devices through FunSDK, and open
 * each following screen from the intent the previous one started. Each controller built through
 * start, registerAndLogin or loginAgain goes into the static list opened, which closeAll destroys
 * after every test. The share server answers on other threads, so waitFor polls a condition while
 * idling the main looper, and nextClick moves the clock on between taps. The tests then check the
 * shares, permissions and removals that the screens show.
 */
package com.sydevia.activity.share;

import com.sydevia.MainScreenTest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.register.view.AccountRegisterActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.activity.share.view.SharedUsersActivity;
import com.sydevia.activity.share.view.UserQueryActivity;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.Consent;
import com.sydevia.devset.support.CamSet;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a device to another account: from the device list's share button through the
 * permission screen to the user search; then the shared users from the local settings tab, with a
 * permission change and a removal. The cloud's share server holds the shares.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDevicesTest {

    @Rule
    public final Consent consent = Consent.inTest();

    /**
     * opened is static, so without clearing it here the next test would find this test's
     * controllers in it and closeAll would destroy them a second time.
     */
    @After
    public void reset() {
        closeAll();
    }

    /**
     * Every interaction here is followed by this drain of the main looper, so handlers that the
     * app posted run before the next assertion.
     */
    public static void idle() {
        CamSet.idle();
    }

    /** The share server answers over HTTP on its own threads: idles the main looper until done. */
    public static void waitFor(String what, BooleanSupplier done) {
        // The 10-second limit is measured in wall-clock milliseconds from
        // System.currentTimeMillis, because the server threads run in real time. Each pass idles
        // the main looper so that answers those threads posted can run, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of being swallowed and looping on.
                throw new AssertionError(e);
            }
        }
        // One more drain after the condition holds, so work that the answer posted behind it also
        // runs before the caller asserts.
        idle();
    }

    public static void nextClick() {
        // Each call moves the emulated clock 600 ms, so two taps with nextClick between them are
        // at least 600 ms apart on the clock the app reads.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        CamSet.waitOutClickChecks();
    }

    /**
     * Puts the three cloud keys and APP_MOVECARD into the installed package's manifest metadata. A
     * key is set only when absent, so values the manifest declares are kept and repeated calls
     * change nothing. For example, APP_KEY becomes "test-app_key" and APP_MOVECARD becomes 2.
     */
    static void giveCloudKeys() {
        Context app = ApplicationProvider.getApplicationContext();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A manifest without meta-data entries leaves metaData null, so a Bundle is created first.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new Bundle();
        }
        Bundle meta = info.applicationInfo.metaData;
        for (String key : new String[]{"APP_UUID", "APP_KEY", "APP_SECRET"}) {
            if (!meta.containsKey(key)) {
                meta.putString(key, "test-" + key.toLowerCase());
            }
        }
        if (!meta.containsKey("APP_MOVECARD")) {
            meta.putInt("APP_MOVECARD", 2);
        }
    }

    /**
     * getNextStartedActivity removes the intent from the queue of started activities, and returns
     * null once the queue is empty.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Holds the controllers in the order they were opened, shared by every helper and test.
     */
    public static final List<ActivityController<?>> opened = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks that an intent exists and targets the expected class before building, so a wrong
        // or missing screen fails with a readable message rather than a cast or null error.
        assertNotNull(type.getSimpleName() + " is started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Destroys the screens a test opened, newest first, as leaving them does: screens left open
     * would still take the share server's answers, which every open share client receives.
     */
    public static void closeAll() {
        // Walks the list from newest to oldest, so screens close in the reverse of the order they
        // were opened.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        idle();
    }

    /** A new user: accepts the privacy dialog, registers by e-mail and logs in; returns the main screen. */
    public static MainActivity registerAndLogin(String email, String password, String... devices) {
        // The metadata is filled before the login screen is launched.
        giveCloudKeys();
        ActivityController<LoginPageActivity> loginController = CamSet.launch();
        opened.add(loginController);
        LoginPageActivity login = loginController.get();
        CamSet.agreePrivacy();
        CamSet.tap(login.findViewById(R.id.login_page_tv_register));
        AccountRegisterActivity reg = start(AccountRegisterActivity.class, nextStarted(login));
        CamSet.tap(reg.findViewById(R.id.tv_email_check));
        CamSet.type(((EditText) reg.findViewById(R.id.et_reg_email_num)), email);
        CamSet.tap(reg.findViewById(R.id.tv_get_email_code));
        idle();
        // The e-mail code is read back through FunSDK.sentCode instead of from a mailbox, and the
        // password is typed twice as the form asks.
        CamSet.type(((EditText) reg.findViewById(R.id.et_email_code)), FunSDK.sentCode(email));
        CamSet.type(((EditText) reg.findViewById(R.id.et_register_pwd)), password);
        CamSet.type(((EditText) reg.findViewById(R.id.et_register_pwd_again)), password);
        CamSet.tap(reg.findViewById(R.id.bc_agree_privacy_agreement));
        CamSet.tap(reg.findViewById(R.id.btn_sure_enter_code));
        idle();
        // Registration must have started the login screen again; no main screen is expected here.
        Intent back = nextStarted(reg);
        assertNotNull("registration returns to the login screen", back);
        assertEquals(LoginPageActivity.class.getName(), back.getComponent().getClassName());
        // With devices given, the account logs in once so the devices can be added under it. The
        // main-screen intent of that login is popped on the next line so that toMain's wait sees
        // only the intent of its own login.
        if (devices.length > 0) {
            login(login, email, password);
            nextStarted(login);
            // The devices as the add-device screens hand them to the cloud.
            for (int i = 0; i < devices.length; i++) {
                SDBDeviceInfo info = new SDBDeviceInfo();
                // Each device gets its serial in st_0_Devmac, the name "Camera " plus its index
                // plus one (Camera 1, Camera 2 and so on) and the login name admin, and goes to
                // SysAddDevice in its byte form.
                StructBytes.setText(info.st_0_Devmac, devices[i]);
                StructBytes.setText(info.st_1_Devname, "Camera " + (i + 1));
                StructBytes.setText(info.st_4_loginName, "admin");
                FunSDK.SysAddDevice(0, StructBytes.toBytes(info), "", "", 0);
                idle();
            }
        }
        // toMain taps log in again soon after the last tap, so the clock is moved on first.
        nextClick();
        return toMain(login, email, password);
    }

    /** Logs in from the login screen; returns the main screen. */
    static MainActivity toMain(LoginPageActivity login, String email, String password) {
        login(login, email, password);
        // The login's last steps may run off the main thread.
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return start(MainActivity.class, nextStarted(login));
    }

    /** Starts the program again and logs in to an existing account; returns the main screen. */
    static MainActivity loginAgain(String email, String password) {
        // The previous session's screens are destroyed before the program is launched again.
        closeAll();
        ActivityController<LoginPageActivity> loginController = CamSet.launch();
        opened.add(loginController);
        CamSet.agreePrivacy();
        // Screens the closed ones started are not this login's.
        while (nextStarted(loginController.get()) != null) {
            idle();
        }
        nextClick();
        return toMain(loginController.get(), email, password);
    }

    /** Agrees to the terms where needed, types the account and password, and taps log in. */
    public static void login(LoginPageActivity login, String email, String password) {
        // The terms box is tapped only when its value is 0, so a login screen that already has it
        // ticked keeps it ticked.
        if (login.agreeButton.getBtnValue() == 0) {
            CamSet.tap(login.agreeButton);
        }
        CamSet.type(login.findViewById(R.id.login_page_username), email);
        CamSet.type(login.findViewById(R.id.password), password);
        nextClick();
        CamSet.tap(login.findViewById(R.id.login_page_btn_login));
        idle();
    }

    public static String unique(String name) {
        return name + Long.toHexString(System.nanoTime()) + "@example.com";
    }

    static String serial() {
        String hex = Long.toHexString(System.nanoTime());
        // Left-pads to 16 hex digits. For example, hex "1f4" is appended to sixteen zeros, giving
        // 19 characters, and substring(3) leaves "00000000000001f4". A 16-digit hex string comes
        // back unchanged.
        return ("0000000000000000" + hex).substring(hex.length());
    }

    static View rowOf(RecyclerView list, int position) {
        // The list is measured and laid out at 1080 pixels wide and up to 4000 tall so that it
        // binds its rows without a drawn window. findViewHolderForAdapterPosition returns null for
        // any position that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is shown", holder);
        return holder.itemView;
    }

    static void confirm() {
        // Idles first so the dialog the last tap asked for is shown. The positive button is then
        // tapped on whichever dialog was shown last.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("a confirm dialog", dialog);
        CamSet.tap(dialog.findViewById(R.id.rl_dialog_positive));
        idle();
    }

    /** Shares the first device of the list to the account, as the owner does on the share screens. */
    static UserQueryActivity shareFirstDevice(MainActivity main, String account) {
        // The empty consumer leaves the permission screen's defaults, which the first test expects
        // to be DP_PTZ, DP_Intercom and DP_LocalStorage.
        return shareFirstDevice(main, account, permissions -> { });
    }

    /** As above; choose sets the permissions on their screen before its share button. */
    static UserQueryActivity shareFirstDevice(MainActivity main, String account, Consumer<ShareDevSetPermissionActivity> choose) {
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        View row = MainScreenTest.shownRow(devices.mListView, 0);
        nextClick();
        CamSet.tap(row.findViewById(R.id.dev_share));
        idle();
        // Clears the dialog record, so the dialog that confirm finds later belongs to this share
        // rather than to an earlier screen.
        ShadowDialog.reset();
        ShareDevSetPermissionActivity permissions = start(ShareDevSetPermissionActivity.class, nextStarted(main));
        choose.accept(permissions);
        CamSet.tap(permissions.findViewById(R.id.btn_share_dev));
        idle();
        UserQueryActivity query = start(UserQueryActivity.class, nextStarted(main));
        // The initial load of the shared-user list, or its empty image, must finish before the
        // search, so that answer cannot arrive in the middle of the share.
        waitFor("the shared users", () -> query.sharedUserAdapter.users != null || query.findViewById(R.id.iv_shared_user_list_empty).getVisibility() == View.VISIBLE);

        CamSet.type(query.searchEdit, account);
        nextClick();
        CamSet.tap(query.searchButton);
        waitFor("the search", () -> query.searchUserAdapter.users != null);
        // The unique account must match exactly one user.
        assertEquals(1, query.searchUserAdapter.getItemCount());
        CamSet.tap(rowOf(query.searchUserList, 0).findViewById(R.id.lis_user_info));
        confirm();
        // A count above zero alone could be an earlier share, so the wait also needs the account
        // among the shared users.
        waitFor("the share", () -> query.sharedUserAdapter.getItemCount() > 0
                && query.sharedUserAdapter.users.stream().anyMatch(u -> account.equals(u.getAccount())));
        return query;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareDeviceToUserFoundByAccount() {
        String friend = unique("friend");
        registerAndLogin(friend, "secret123");
        String owner = unique("owner");
        String sn = serial();
        MainActivity main = registerAndLogin(owner, "secret123", sn);

        UserQueryActivity query = shareFirstDevice(main, friend);
        assertEquals(FunSDK.TS("TR_Share_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, query.sharedUserAdapter.getItemCount());
        assertEquals(sn, query.sharedUserAdapter.users.get(0).getDevId());
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage", query.sharedUserAdapter.users.get(0).getDevPermissions());
        // The QR code shows whole above the "Shared with" panel, at the panel's first height (set once the window has the
        // focus a device gives the page) and once the panel shrinks to its title row.
        opened.get(opened.size() - 1).windowFocusChanged(true);
        // Two passes: the first checks the panel at its first height after the focus change, and
        // the 2-second idle lets the panel shrink before the second check.
        for (int settled = 0; settled < 2; settled++) {
            int[] qr = new int[2], panel = new int[2];
            query.qrCodeImage.getLocationOnScreen(qr);
            query.sharedUserListLayout.getLocationOnScreen(panel);
            assertTrue(query.qrCodeImage.isShown() && query.qrCodeImage.getWidth() > 0);
            assertEquals(query.qrCodeImage.getLayoutParams().height, query.qrCodeImage.getHeight());
            // The QR code's bottom edge, its top plus its height, must not pass the panel's top
            // edge.
            assertTrue("QR code to " + (qr[1] + query.qrCodeImage.getHeight()) + ", panel from " + panel[1], qr[1] + query.qrCodeImage.getHeight() <= panel[1]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }

        // An empty entry and the user's own account are refused before any search.
        CamSet.type(query.searchEdit, "");
        // Both refusals come as toasts, with no search sent to the server.
        nextClick();
        CamSet.tap(query.searchButton);
        assertEquals(FunSDK.TS("TR_Please_enter_phone_or_email"), ShadowToast.getTextOfLatestToast());
        CamSet.type(query.searchEdit, owner);
        nextClick();
        CamSet.tap(query.searchButton);
        assertEquals(FunSDK.TS("TR_Unable_Share_To_Self"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void permissionsUntickedByTouchAreNotShared() {
        String friend = unique("friend");
        registerAndLogin(friend, "secret123");
        UserQueryActivity query = shareFirstDevice(registerAndLogin(unique("owner"), "secret123", serial()), friend, permissions -> {
            ListSelectItem all = permissions.findViewById(R.id.lsi_select_all);
            // CamSet.touch sends a touch, so the switch must be shown and have a size for the
            // touch to land on it.
            assertTrue("Select all's switch", all.switchView.isShown() && all.switchView.getWidth() > 0 && all.switchView.getHeight() > 0);
            nextClick();
            CamSet.touch(all.switchView, 1);
            assertEquals(1, all.getSwitchState());
            nextClick();
            ButtonCheck[] checks = new ButtonCheck[6];
            for (int i = 0; i < 6; i++) {
                checks[i] = permissions.gridView.getChildAt(i).findViewById(R.id.bc_permission);
                assertTrue("permission " + i + " ticked", checks[i].isShown() && checks[i].getHeight() > 0 && checks[i].isChecked());
            }
            // Unticks the second and fifth permissions. Select all must then read 0, since not
            // every permission is ticked any more.
            CamSet.touch(checks[1], 1);
            CamSet.touch(checks[4], 1);
            for (int i = 0; i < 6; i++) {
                boolean ticked = i != 1 && i != 4;
                assertEquals("permission " + i, ticked, checks[i].isChecked());
                // The tick image must follow the checked state: correct_sel when ticked and
                // correct_nor when not.
                assertEquals(ticked ? R.drawable.correct_sel : R.drawable.correct_nor, shadowOf(checks[i].imageView.getDrawable()).getCreatedFromResId());
            }
            assertEquals(0, all.getSwitchState());
        });
        // The expected string is the six-permission list asserted for Ann later without its second
        // and fifth entries, DP_Intercom and DP_AlarmPush.
        assertEquals("DP_PTZ,DP_LocalStorage,DP_ModifyConfig,DP_ViewCloudVideo", query.sharedUserAdapter.users.stream()
                .filter(u -> friend.equals(u.getAccount())).findFirst().get().getDevPermissions());
    }

    @Test
    public void acceptedShareIsListedAfterTheNextLogin() {
        String friend = unique("friend");
        registerAndLogin(friend, "secret123");
        String sn = serial();
        // Closing the owner's query screen leaves the friend's session as the only one listening.
        shareFirstDevice(registerAndLogin(unique("owner"), "secret123", sn), friend).finish();

        // The friend's device list shows the share waiting (the manifest's SUPPORT_NEW_SHARE): its row asks to accept it.
        MainActivity main = loginAgain(friend, "secret123");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        waitFor("the waiting share", () -> devices.mAdapter.getCount() == 1);
        View row = MainScreenTest.shownRow(devices.mListView, 0);
        nextClick();
        // The position passed to performItemClick is offset by the header count, because ListView
        // positions include header views.
        devices.mListView.performItemClick(row, devices.mListView.getHeaderViewsCount(), 0);
        confirm();
        // A share state of 1 is taken as the accepted share. The second login below checks that
        // the server kept it.
        waitFor("the accepted share", () -> devices.mDeviceList.getShareState(0) == 1);

        DeviceFragment after = (DeviceFragment) loginAgain(friend, "secret123").getSupportFragmentManager().findFragmentById(R.id.main_content);
        // Waits for both the count and the state, because the list can fill before the share
        // states arrive.
        waitFor("the shared device", () -> after.mAdapter.getCount() > 0 && after.mDeviceList.getShareState(0) == 1);
        assertEquals(1, after.mAdapter.getCount());
        assertEquals(sn, after.mDeviceList.getDevice(0).getSN());
    }

    @Test
    public void sharedUsersListedWithPermissionChangedAndOneRemoved() {
        String ann = unique("ann");
        registerAndLogin(ann, "secret123");
        String bob = unique("bob");
        registerAndLogin(bob, "secret123");
        String sn = serial();
        MainActivity main = registerAndLogin(unique("owner"), "secret123", sn);
        shareFirstDevice(main, ann).finish();
        shareFirstDevice(main, bob).finish();

        // The local settings tab opens the share manager, whose first tab lists the shared device.
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();
        LocalSettingFragment mine = (LocalSettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.tap(mine.getView().findViewById(R.id.personal_share_manager));
        ShareManagerActivity manager = start(ShareManagerActivity.class, nextStarted(main));
        waitFor("my shared devices", () -> manager.myShareFragment.adapter.getItemCount() > 0);
        assertEquals(1, manager.myShareFragment.adapter.getItemCount());
        CamSet.tap(rowOf(manager.myShareFragment.recyclerView, 0).findViewById(R.id.lis_share_dev_info));
        idle();

        SharedUsersActivity users = start(SharedUsersActivity.class, nextStarted(manager));
        waitFor("the shared users", () -> users.adapter.getItemCount() == 2);
        // The server's order of users is not fixed, so Ann's row is found by her account.
        int annRow = ann.equals(users.users.get(0).getAccount()) ? 0 : 1;

        // Ann gets every permission: the permission screen's select-all, then its modify button.
        CamSet.tap(rowOf(users.recyclerView, annRow).findViewById(R.id.btn_item_user_list_modify_permission));
        ShareDevSetPermissionActivity permissions = start(ShareDevSetPermissionActivity.class, nextStarted(users));
        CamSet.tap(permissions.findViewById(R.id.lsi_select_all));
        CamSet.tap(permissions.findViewById(R.id.btn_share_dev));
        waitFor("the permission change", () -> FunSDK.TS("TR_Modify_S").equals(ShadowToast.getTextOfLatestToast()));
        // The toast can arrive before the list is reloaded, so a second wait looks for a user with
        // all six permissions.
        waitFor("the reloaded list", () -> users.users.stream().anyMatch(u -> u.getDevPermissions().split(",").length == 6));
        assertEquals("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo",
                users.users.stream().filter(u -> ann.equals(u.getAccount())).findFirst().get().getDevPermissions());

        // Bob's share is removed: the list keeps Ann only.
        int bobRow = bob.equals(users.users.get(0).getAccount()) ? 0 : 1;
        CamSet.tap(rowOf(users.recyclerView, bobRow).findViewById(R.id.btn_item_user_list_delete));
        confirm();
        waitFor("the removal", () -> users.adapter.getItemCount() == 1);
        assertEquals(FunSDK.TS("TR_Cancel_Share_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(ann, users.users.get(0).getAccount());
    }

    @Test
    public void shareManagerTurnedOnTheOtherTabShowsOneList() {
        MainActivity main = registerAndLogin(unique("owner"), "secret123");
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();
        LocalSettingFragment mine = (LocalSettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        CamSet.tap(mine.getView().findViewById(R.id.personal_share_manager));
        CamSet.tap(start(ShareManagerActivity.class, nextStarted(main)).otherShareTab);
        idle();

        // Built again, the screen shows its first tab's list alone, that tab marked.
        ShareManagerActivity manager = (ShareManagerActivity) opened.get(opened.size() - 1).recreate().get();
        idle();
        ViewGroup lists = manager.findViewById(R.id.fl_share_manager_dev_list);
        int shown = 0;
        // Counts the children of the list container that are shown. Exactly one may be shown after
        // recreation.
        for (int i = 0; i < lists.getChildCount(); i++) {
            shown += lists.getChildAt(i).isShown() ? 1 : 0;
        }
        assertEquals(1, shown);
        assertTrue(manager.myShareFragment.getView().isShown());
        // The marked tab is the disabled one, so the first tab must be disabled and the other tab
        // still tappable.
        assertFalse(manager.myShareTab.isEnabled());
        CamSet.tap(manager.otherShareTab);
        assertTrue(manager.otherShareFragment.getView().isShown());
        assertFalse(manager.myShareFragment.getView().isShown());
    }
}
