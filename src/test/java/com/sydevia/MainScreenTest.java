/*
 * Login helpers shared by other tests, and tests of the main screen. loginWithDevices registers an
 * account on the fake SDK, adds devices, and fills in cloud keys. It then launches the login
 * screen, agrees to privacy, logs in, waits for the started MainActivity, and builds and returns
 * it. shownRow scrolls a ListView until a row is laid out, and idle pumps the main looper. The
 * tests tap rows, tabs and buttons and read the intents MainActivity starts from its shadow.
 */
package com.sydevia;

import com.sydevia.devset.support.CamSet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.devset.support.CamSet;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.fragment.device.DeviceFragment;

import app.util.PermissionUtils;

import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.activity.localset.PersonalSettingActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.DevSettingActivity;

import java.time.Duration;

import com.sydevia.activity.cloud.view.LocalCloudServerFragment;
import com.sydevia.fragment.LocalSettingFragment;
import com.sydevia.fragment.SquareLiveFragment;
import com.sydevia.fragment.mediafragment.view.MediaFragment;
import com.xm.activity.main.devlist.view.XMDeviceListFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the login opens it for an account with two devices: the device list, its
 * rows opening the live view and the settings, the tabs, and the local settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @After
    public void forgetConsent() {
        // Clears the consent the login agreed to.
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
        // The list mode a test chose outlives it in the preference store: the next one starts with the full list.
        common.PreferenceHelper.getInstance(ApplicationProvider.getApplicationContext()).setSmallMode(false);
    }

    public static void idle() {
        // Runs five idle passes of the main looper. Callers use it after each step that posts work
        // to the main thread.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** The cloud keys that MyApplication.initSdk reads from the manifest's meta-data. */
    static void giveCloudKeys() {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        // Edits the installed package's info in place, where the app's own meta-data lookup reads
        // it.
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A manifest without meta-data leaves this null.
        if (info.applicationInfo.metaData == null) {
            info.applicationInfo.metaData = new android.os.Bundle();
        }
        android.os.Bundle meta = info.applicationInfo.metaData;
        for (String key : new String[]{"APP_UUID", "APP_KEY", "APP_SECRET"}) {
            // Keys the manifest already has keep their values. Only missing keys get a
            // placeholder, such as "test-app_key" for APP_KEY.
            if (!meta.containsKey(key)) {
                meta.putString(key, "test-" + key.toLowerCase());
            }
        }
        // Added as an int, and only when absent.
        if (!meta.containsKey("APP_MOVECARD")) {
            meta.putInt("APP_MOVECARD", 2);
        }
    }

    static void addDevice(String sn, String name) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, sn);
        StructBytes.setText(info.st_1_Devname, name);
        // Every device added here carries the login name admin; the name passed in is the one the
        // list rows show.
        StructBytes.setText(info.st_4_loginName, "admin");
        FunSDK.SysAddDevice(0, StructBytes.toBytes(info), "", "", 0);
    }

    /** An account with the given devices, logged in from the login screen; returns the main screen it opens. */
    public static MainActivity loginWithDevices(String account, String... sns) {
        // The device-list call comes before the devices are added, and the main screen later lists
        // those devices under this account.
        FunSDK.SysSendEmailLinkToRegisterUser(0, account, "secret123", 0);
        FunSDK.SysGetDevList(0, account, "secret123", 0);
        for (int i = 0; i < sns.length; i++) {
            // The first device is named Garden and every later one Garage.
            addDevice(sns[i], i == 0 ? "Garden" : "Garage");
        }
        // Runs the posted work before the cloud keys are set and the login screen launches.
        idle();
        giveCloudKeys();
        LoginPageActivity login = CamSet.launch().get();
        CamSet.agreePrivacy();
        // Empties the queue of started intents, so the next intent read belongs to this login.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // a screen started before this login (a logout's login page) is not the one it opens
        }
        com.sydevia.activity.share.ShareDevicesTest.login(login, account, "secret123");
        // The login runs partly off the main thread (the region and cloud lookups): wait for it.
        Intent next = null;
        // Up to 100 rounds of idle plus a 100 ms sleep, about ten seconds in all, until the login
        // starts a screen.
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(login).getNextStartedActivity();
            if (next == null) {
                sleep(100);
            }
        }
        assertNotNull("the main screen is started", next);
        // The started screen must be MainActivity, which is then built from that same intent so
        // its extras reach it.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** The list's row at the given position as the list shows it on the screen. */
    public static View shownRow(ListView list, int pos) {
        // setSelection scrolls the row to the top, so it gets laid out even when it sits below the
        // screen.
        list.setSelection(list.getHeaderViewsCount() + pos);
        CamSet.idle();
        // Child views count from the first visible position. With one header, pos 1 and first
        // visible position 2, the row is child 1 + 1 - 2 = 0.
        View row = list.getChildAt(list.getHeaderViewsCount() + pos - list.getFirstVisiblePosition());
        // Fails with the row's position if no view is laid out there.
        assertNotNull("row " + pos + " is shown", row);
        return row;
    }

    @Test
    public void emptyListShowsTheTitleBarAndItsAddButtonsOpenTheAddScreen() {
        // With no serials given, the list is empty.
        MainActivity main = loginWithDevices("main5@example.com");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertTrue(devices.mTitleBar.getTitleView().isShown());
        // The empty list's add button is tapped first.
        CamSet.tap(devices.btn_add_dev);
        assertEquals(AddDeviceWithWifiBaseStationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The title bar's right button leads to the same add screen as the empty list's button.
        CamSet.tap(devices.mTitleBar.getRightBtn());
        assertEquals(AddDeviceWithWifiBaseStationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity main = loginWithDevices("main2@example.com", "b1b2c3d4e5f60003", "b1b8d9ec14041fe6");
        int[] tabs = {R.id.tab_device, R.id.tab_media, R.id.tab_cloud, R.id.tab_mine, R.id.tab_square, R.id.tab_preview};
        Class<?>[] kinds = {DeviceFragment.class, MediaFragment.class, LocalCloudServerFragment.class,
                LocalSettingFragment.class, SquareLiveFragment.class, XMDeviceListFragment.class};
        // Walks the tabs from last to first, checking each right after its tap.
        for (int i = tabs.length - 1; i >= 0; i--) {
            CamSet.tap(main.findViewById(tabs[i]));
            idle();
            List<Fragment> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Counts only fragments in the main content container that are not hidden; each
                // tap must leave exactly one.
                if (f.getId() == R.id.main_content && !f.isHidden()) {
                    shown.add(f);
                }
            }
            assertEquals("one fragment shows for tab " + i, 1, shown.size());
            // kinds[i] is the fragment class expected for tabs[i].
            assertTrue(shown.get(0).toString(), kinds[i].isInstance(shown.get(0)));
            assertNotNull(shown.get(0).getView());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // Each with its own layout.
        List<Fragment> all = main.getSupportFragmentManager().getFragments();
        assertNotNull(find(all, LocalSettingFragment.class).getView().findViewById(R.id.personal_set));
        assertNotNull(find(all, SquareLiveFragment.class).getView().findViewById(R.id.rtsp_videoview));
        XMDeviceListFragment preview = (XMDeviceListFragment) find(all, XMDeviceListFragment.class);
        // The preview tab lists the account's devices too.
        assertEquals(2, preview.recyclerView.getAdapter().getItemCount());
    }

    /**
     * Returns the first fragment that is an instance of kind, or null when none is.
     */
    static Fragment find(List<Fragment> fragments, Class<?> kind) {
        for (Fragment f : fragments) {
            if (kind.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void localSettingsTabShowsTheAccountAndOpensItsItems() {
        MainActivity main = loginWithDevices("main3@example.com", "b1b2c3d4e5f60005", "b1eb5379c598868d");
        CamSet.tap(main.findViewById(R.id.tab_mine));
        idle();
        View mine = find(main.getSupportFragmentManager().getFragments(), LocalSettingFragment.class).getView();
        // The tab shows the logged-in account name.
        assertEquals("main3@example.com", ((TextView) mine.findViewById(R.id.local_user)).getText().toString());
        CamSet.tap(mine.findViewById(R.id.personal_set));
        assertEquals(PersonalSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        CamSet.tap(mine.findViewById(R.id.personal_tools));
        assertEquals(PersonalToolsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        CamSet.tap(mine.findViewById(R.id.personal_about));
        assertEquals(AboutAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceRowsOpenTheirLiveViewAndSettings() {
        MainActivity main = loginWithDevices("main1@example.com", "b1b2c3d4e5f60001", "b155b73cff05a8cb");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(2, devices.mAdapter.getCount());
        ListView list = devices.mListView;
        for (int pos = 0; pos < 2; pos++) {
            String sn = devices.mDeviceList.getDevice(pos).getSN();
            View row = shownRow(list, pos);
            // Keeps each click a second apart on the clock.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            list.performItemClick(row, list.getHeaderViewsCount() + pos, 0);
            idle();
            Intent live = shadowOf(main).getNextStartedActivity();
            assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
            // The live view receives the row's serial as the first entry of its devIds array.
            assertEquals(sn, live.getStringArrayExtra("devIds")[0]);

            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            CamSet.tap(row.findViewById(R.id.dev_set));
            idle();
            Intent settings = shadowOf(main).getNextStartedActivity();
            assertEquals(DevSettingActivity.class.getName(), settings.getComponent().getClassName());
            // Opening the settings makes the row's device the DataCenter's current one.
            assertEquals(sn, DataCenter.getInstance().getCurrentDeviceId());
        }
    }

    @Test
    public void deviceWhosePasswordWasChangedElsewhereOpensOnceTheRightOneIsTyped() {
        MainActivity main = loginWithDevices("main7@example.com", "b1b2c3d4e5f6000b", "b1a8953839faced9");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        String sn = devices.mDeviceList.getDevice(0).getSN();
        // Its owner changed its password on another phone: the one the app holds is refused.
        CamSet.devicePassword(sn, "");
        // Both the old and the new password go to the device config as FunSDK.DevMD5Encrypt
        // digests; the new one is Secret99.
        CamSet.devConfig(sn, "ModifyPassword", "{\"PassWord\":\"" + FunSDK.DevMD5Encrypt("")
                + "\",\"NewPassWord\":\"" + FunSDK.DevMD5Encrypt("Secret99") + "\"}", -1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        CamSet.tap(shownRow(devices.mListView, 0).findViewById(R.id.dev_set));
        idle();
        // A wrong password is typed first and the right one second; only after the right one does
        // the settings screen start.
        for (String pwd : new String[]{"Secret98", "Secret99"}) {
            // Checked before each typed password, so the wrong one is shown to leave the device
            // closed and the dialog showing.
            assertNull("the device is not opened", shadowOf(main).getNextStartedActivity());
            Dialog asked = ShadowDialog.getLatestDialog();
            assertTrue("the device's password is asked for", asked.isShowing());
            CamSet.type(asked.findViewById(R.id.etPassword), pwd);
            CamSet.tap(asked.findViewById(R.id.btnOk));
            idle();
        }
        assertEquals(DevSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOnARowOpensThatDevicesFunctionDialogWhichDeletesIt() {
        MainActivity main = loginWithDevices("main6@example.com", "b1b2c3d4e5f60009", "b1131bd14c388bde");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        String second = devices.mDeviceList.getDevice(1).getSN();
        assertTrue(shownRow(devices.mListView, 1).performLongClick());
        // Waits until the dialog fragment has been added.
        CamSet.idleUntil(() -> devices.mListFunctionDialog.isAdded());
        assertTrue("the function dialog opens", devices.mListFunctionDialog.isAdded());
        // The dialog opens for the long-pressed device, the second one in the list.
        assertEquals(second, devices.mListFunctionDialog.deviceId);
        CamSet.tap(devices.mListFunctionDialog.getView().findViewById(R.id.dev_delete));
        // Confirms the delete in the question dialog that follows.
        CamSet.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive));
        CamSet.idleUntil(() -> devices.mDeviceList.getDevList().size() == 1);
        assertEquals("the device is deleted from the list", 1, devices.mDeviceList.getDevList().size());
        // The device that remains is not the deleted one.
        assertTrue(!second.equals(devices.mDeviceList.getDevice(0).getSN()));
    }

    @Test
    public void simpleListModeBindsTheDevices() {
        MainActivity main = loginWithDevices("main4@example.com", "b1b2c3d4e5f60007", "b194a703f8984e93");
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The title is tapped first, then the small-preview choice.
        CamSet.tap(devices.mTitleBar.titleText);
        CamSet.tap(devices.ctv_preview_small);
        idle();
        assertTrue(devices.mIsSmall);
        // Builds row 0 straight from the small list's adapter, with no view to reuse.
        View row = devices.mInnerAdapter.getView(0, null, devices.mListViewSimple);
        String sn = devices.mDeviceList.getDevice(0).getSN();
        // The serial is compared ignoring case.
        assertTrue(sn.equalsIgnoreCase(((TextView) row.findViewById(R.id.devno_tv)).getText().toString()));
        // "Gar" matches both Garden and Garage, so the check holds whichever device comes first.
        assertTrue(((TextView) row.findViewById(R.id.name_tv)).getText().toString().startsWith("Gar"));
    }
}
