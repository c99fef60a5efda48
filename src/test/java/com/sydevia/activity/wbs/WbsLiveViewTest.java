/*
 * Tests a base station's live view as the device list opens it: one window per channel, and the
 * screen's split, sound, stream type, drag, touch, capture, firmware, border, full-size, starlight
 * and manual-alarm behaviour. The static helpers are shared with the other tests in this package.
 * serial makes unique device IDs, and listWithStation registers an account holding a three-channel
 * station. openFromDeviceList clicks that station's row and returns the intent the list starts,
 * and oneWindow turns the opened view down to a single window. Most tests build WbsMonitorActivity
 * from that intent, call idle() to run pending work, and check window play state, where 0 means
 * playing.
 */
package com.sydevia.activity.wbs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.StructBytes;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.activity.wbs.view.UpgradeActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.devset.support.Consent;
import com.sydevia.devset.support.CamSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.util.DialogHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.sydevia.devset.support.CamSet.tap;

/**
 * The base station's live view as the device list opens it: one window per channel of the station.
 */
@RunWith(RobolectricTestRunner.class)
public class WbsLiveViewTest {

    @Rule
    public final Consent consent = Consent.inTest();

    /** A base station's device type (DevTypeUtils.isWbsType). */
    static final int BASE_STATION = 305201155;

    /**
     * A package-level shortcut to CamSet.idle, used by WbsFullScreenTest as well as by these
     * tests.
     */
    static void idle() {
        CamSet.idle();
    }

    /**
     * Keeps the last twelve hex digits of System.nanoTime, padding with zeros when there are
     * fewer, so "c4d5" plus hex "1a2b3c" gives "c4d5" followed by "0000001a2b3c". Every result is
     * therefore the prefix plus twelve characters.
     */
    public static String serial(String prefix) {
        String hex = Long.toHexString(System.nanoTime());
        return prefix + ("000000000000" + hex).substring(hex.length());
    }

    /** Logs in an account holding a base station with three channels and a camera; returns the device list. */
    public static DeviceFragment listWithStation(String station) {
        // The phone turns with the screen: the live view shows its bottom bar (full screen, split).
        android.provider.Settings.System.putInt(androidx.test.core.app.ApplicationProvider.getApplicationContext().getContentResolver(),
                android.provider.Settings.System.ACCELEROMETER_ROTATION, 1);
        // The account is registered and its device list fetched before the station is added, so
        // the station is added to an account that already exists.
        String account = serial("wbs") + "@example.com";
        FunSDK.SysSendEmailLinkToRegisterUser(0, account, "secret123", 0);
        FunSDK.SysGetDevList(0, account, "secret123", 0);
        SDBDeviceInfo info = new SDBDeviceInfo();
        StructBytes.setText(info.st_0_Devmac, station);
        StructBytes.setText(info.st_1_Devname, "Base station");
        StructBytes.setText(info.st_4_loginName, "admin");
        // Setting nType to the base-station type is what makes the list open WbsMonitorActivity
        // for this row.
        info.st_7_nType = BASE_STATION;
        FunSDK.SysAddDevice(0, StructBytes.toBytes(info), "", "", 0);
        // Three channel titles give the station three channels, which is why the intent later
        // carries three devIds and channels 0 to 2.
        FunSDK.DevSetConfigByJson(0, station, "ChannelTitle",
                "{\"Name\":\"ChannelTitle\",\"ChannelTitle\":[\"Gate\",\"Garden\",\"Garage\"]}", -1, 8000, 0);
        idle();
        // The login holds the station and a second camera, so the station is not always the first
        // row of the list.
        MainActivity main = MainScreenTest.loginWithDevices(account, station, serial("cam0"));
        return (DeviceFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /** Logs in as listWithStation does and opens the station from the device list; returns the live view's Intent. */
    public static Intent openFromDeviceList(String station) {
        DeviceFragment devices = listWithStation(station);
        MainActivity main = (MainActivity) devices.getActivity();
        ListView list = devices.mListView;
        int pos = 0;
        // Walks the list until it reaches the station's serial; the position found is the adapter
        // index.
        while (!station.equals(devices.mDeviceList.getDevice(pos).getSN())) {
            pos++;
        }
        // The row view comes from the adapter itself, because the click only needs a view for that
        // position.
        View row = devices.mAdapter.getView(pos, null, list);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertTrue("a user sees the list", list.isShown());
        // ListView positions count header views, so the click position is the adapter index plus
        // getHeaderViewsCount().
        list.performItemClick(row, list.getHeaderViewsCount() + pos, 0);
        idle();
        // The click only queues the start; Robolectric's shadow records the intent, and the live
        // view is built from it by the caller.
        Intent live = shadowOf(main).getNextStartedActivity();
        assertNotNull("the live view is started", live);
        assertEquals(WbsMonitorActivity.class.getName(), live.getComponent().getClassName());
        return live;
    }

    /** Opens the live view and shows the selected channel alone, as the split button's popup does. */
    static WbsMonitorActivity oneWindow(Intent intent) {
        // Each tap comes after the clock has moved a second forward, in the same way as the taps
        // in the tests below.
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.bc_monitor_split);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.oneWndView);
        return live;
    }

    @Test
    public void stationLiveViewShowsItsChannelsAndSwitchesSound() {
        String station = serial("c4d5");
        Intent intent = openFromDeviceList(station);
        // The intent repeats the station's serial once per channel and pairs it with channels 0, 1
        // and 2.
        assertArrayEquals(new String[]{station, station, station}, intent.getStringArrayExtra("devIds"));
        assertArrayEquals(new int[]{0, 1, 2}, intent.getIntArrayExtra("devChnIds"));

        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        idle();
        assertFalse(live.isFinishing());
        assertEquals(3, live.monitorWindows.length);
        // Windows and channels line up by index, so the third window shows channel 2.
        assertEquals(2, live.monitorWindows[2].getChannel());

        // The split button's popup: one window shows the selected channel alone, and its stream plays.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.bc_monitor_split);
        idle();
        assertNotNull(live.controlsPopup);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.oneWndView);
        idle();
        // The one-window choice keeps the selected channel, which is channel 0 because window 0 is
        // selected on opening.
        assertEquals(1, live.windowCount);
        assertEquals(1, live.monitorWindows.length);
        assertEquals(0, live.monitorWindows[0].getChannel());
        assertEquals("the stream plays", 0, live.monitorWindows[0].getPlayState());

        // Sound on and off again on the selected window.
        boolean sound = live.monitorWindows[0].isSoundEnabled();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.voiceBottomBtn);
        idle();
        assertEquals(!sound, live.monitorWindows[0].isSoundEnabled());

        // The first group of channels in the popup's grid: back to the windows of channels 1 to 3.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tap(live.bc_monitor_split);
        idle();
        // The grid is looked up inside the popup's content view, because it is not part of the
        // activity's layout.
        android.widget.GridView grid = live.controlsPopup.getPopupWindow().getContentView().findViewById(R.id.gv_split_wnd);
        assertTrue("a user sees the list", grid.isShown());
        // The first group holds the station's three channels; its fourth place is empty.
        View group = grid.getAdapter().getView(0, null, grid);
        assertEquals("3", ((TextView) group.findViewById(R.id.text3)).getText().toString());
        assertEquals("", ((TextView) group.findViewById(R.id.text4)).getText().toString());
        // Position 0 is the first group, which holds the station's three channels.
        grid.performItemClick(null, 0, 0);
        idle();
        // The layout has four cells while only three windows exist, one per channel; the fourth
        // cell stays empty.
        assertEquals(4, live.windowCount);
        assertEquals(3, live.monitorWindows.length);
        for (int i = 0; i < 3; i++) {
            assertTrue("a user sees window " + i, live.monitorWindows[i].getWndCtrl().isShown());
            assertEquals("window " + i + " plays", 0, live.monitorWindows[i].getPlayState());
        }
    }

    @Test
    public void hdSdWhilePlayingAsksTheStationForTheOtherStream() {
        String station = serial("c4dd");
        Intent intent = openFromDeviceList(station);
        // Channel 1's main stream is 1080 lines high, its extra stream 360.
        CamSet.devConfig(station, "Simplify.Encode", "{\"Name\":\"Simplify.Encode\",\"Simplify.Encode\":[{\"MainFormat\":"
                + "{\"Video\":{\"Resolution\":\"1080P\"}},\"ExtraFormat\":{\"Video\":{\"Resolution\":\"360P\"}}}]}", -1);
        // The encode config is set before the activity is built, so both stream heights are known
        // when the window plays.
        WbsMonitorActivity live = oneWindow(intent);
        assertEquals(1, live.monitorWindows.length);
        // Two taps switch the stream type one way and back; each pass checks the height of
        // whichever type the window now shows.
        for (int i = 0; i < 2; i++) {
            int stream = live.monitorWindows[0].getPlayHandle2();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            tap(live.typeBottomBtn);
            // The station is asked for a new stream, of the type the window now shows, and its picture comes.
            assertTrue("a new stream is opened", live.monitorWindows[0].getPlayHandle2() != stream);
            // Stream type 0 expects 1080 lines and any other type expects 360, matching the
            // MainFormat and ExtraFormat resolutions set above.
            assertEquals(live.monitorWindows[0].getStreamType() == 0 ? 1080 : 360, live.monitorWindows[0].getPlayInfo().height);
            assertEquals("the stream plays", 0, live.monitorWindows[0].getPlayState());
            assertFalse("the wait dialog is closed", live.getLoadingDialog().isShowing());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dragOnAOneWindowVideoTurnsItsCameraAndLiftingStopsIt() {
        String station = serial("c4de");
        Intent intent = openFromDeviceList(station);
        CamSet.devConfig(station, "SystemFunction",
                "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"OtherFunction\":{\"SupportPTZDirectionControl\":true}}}", -1);
        WbsMonitorActivity live = oneWindow(intent);
        View video = live.monitorWindows[0].getWndCtrl();
        assertTrue("a user sees the video", video.isShown());
        // The drag starts at a quarter of the width and three quarters of the height, and CamSet
        // checks that channel 0 turns during the drag and stops when the finger lifts.
        CamSet.dragRightTurnsChannel0(video, station, video.getWidth() / 4f, video.getHeight() * 3 / 4f);
    }

    @Test
    public void touchingAWindowSelectsItsChannel() {
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, openFromDeviceList(serial("c4d9"))).setup().get();
        idle();
        // Windows are touched from last to first, so every check has to follow a changed selection
        // rather than the default window 0.
        for (int window : new int[]{2, 1, 0}) {
            CamSet.touch(live.monitorWindows[window].getWndCtrl(), 1);
            assertEquals(window, live.multiWinLayout.getSelectedId());
            assertEquals("its channel's panel", window, live.bottomFragment.deviceChannel);
            // The title ends with the 1-based channel number, so window 2 gives a title ending in
            // " 3)".
            assertTrue(live.titleBar.getTitleText(), live.titleBar.getTitleText().endsWith(" " + (window + 1) + ")"));
        }
        // A double tap shows the touched window alone.
        CamSet.touch(live.monitorWindows[1].getWndCtrl(), 2);
        // The double tap keeps window 1 selected while hiding the others.
        assertTrue(live.multiWinLayout.isSingleWindowMode());
        assertEquals(1, live.multiWinLayout.getSelectedId());
        assertFalse(live.monitorWindows[0].getWndCtrl().isShown());
    }

    @Test
    public void bottomPanelOffersNoLightEntryForAChannelWithoutALight() {
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, openFromDeviceList(serial("c4d8"))).setup().get();
        idle();
        // The test checks both that the item is hidden and that it is missing from the panel's
        // list of functions.
        assertFalse(live.bottomFragment.lightAlarmItem.isShown());
        assertFalse(live.bottomFragment.funBeans.contains(live.bottomFragment.lightAlarmFun));
    }

    @Test
    public void captureButtonSavesThePictureOfTheSelectedWindow() {
        Intent intent = openFromDeviceList(serial("c4d7"));
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        idle();
        CamSet.tap(live.captureBtn);
        String saved = live.currentRecordPath;
        // The message shows the saved path; the file must be a .jpg and not empty, and a null path
        // fails the check.
        assertTrue(saved, saved != null && saved.endsWith(".jpg") && new java.io.File(saved).length() > 0);
        assertEquals("the video goes on playing", 0, live.monitorWindows[live.multiWinLayout.getSelectedId()].getPlayState());
    }

    @Test
    public void newFirmwareIsOfferedOnTheLiveViewAndUpgraded() {
        String station = serial("c4d6");
        // The released version differs from the station's current version, as the upgrade screen
        // shows below, so the live view has a newer firmware to offer.
        FunSDK.firmwareRelease(station, "V5.00.R02.000529B6.10010.040400.0030000", "General_IPC_V5.00.R02.bin",
                "Clearer night vision.", 1);
        // Reached over the LAN (the upgrade check is skipped over P2P and transmit links).
        FunSDK.deviceConnection(station, 2);
        // The release and connection type are set before the login, so the live view sees both
        // when it opens.
        Intent intent = openFromDeviceList(station);
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        idle();

        // The reminder shows the firmware's change log; "Upgrade" opens the upgrade screen.
        assertNotNull("the upgrade reminder", DialogHelper.dialog);
        assertTrue(DialogHelper.dialog.isShowing());
        assertEquals("Clearer night vision.",
                ((TextView) DialogHelper.dialog.findViewById(R.id.tv_content)).getText().toString());
        tap(DialogHelper.dialog.findViewById(R.id.tv_retry));
        idle();
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, next).setup().get();
        idle();
        // The current version differs from the released one in its last group, 0020000 against
        // 0030000.
        assertEquals("V5.00.R02.000529B6.10010.040400.0020000", upgrade.currentVersionItem.getRightText());
        assertEquals("General_IPC_V5.00.R02.bin", upgrade.newVersionItem.getRightText());

        // Confirming starts the upgrade; the device reports it done.
        tap(DialogHelper.dialog.findViewById(R.id.tv_retry));
        idle();
        // The fake device completes the upgrade during idle(), so the progress dialog already
        // shows success and its confirm button.
        assertEquals(FunSDK.TS("upgrade_successful"), upgrade.progressDialog.titleView.getText().toString());
        assertEquals(View.VISIBLE, upgrade.progressDialog.confirmView.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSelectedWindowIsMarkedByItsBorder() {
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, openFromDeviceList(serial("c4da"))).setup().get();
        idle();
        // Touching window 0 and then window 2 moves the selection, so the border check sees it
        // leave one window and mark another.
        CamSet.touch(live.monitorWindows[0].getWndCtrl(), 1);
        CamSet.touch(live.monitorWindows[2].getWndCtrl(), 1);
        View screen = live.getWindow().getDecorView();
        // The whole decor view is drawn into a bitmap with native graphics, so pixel colours can
        // be compared with the theme colour.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        int accent = live.getResources().getColor(R.color.theme_color, null);
        for (int window = 0; window < 3; window++) {
            View cell = live.multiWinLayout.getWndLayout(window);
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            // The video inside the cell leaves its border uncovered, and the border's colour tells the selected window.
            assertTrue("the video leaves the border", live.monitorWindows[window].getWndCtrl().getLeft() >= cell.getPaddingLeft() && cell.getPaddingLeft() > 0);
            // The pixel sampled is one pixel inside the cell's left edge at half its height,
            // inside the padding that the video leaves uncovered; only window 2, touched last, has
            // it in the accent colour.
            assertEquals("window " + window + "'s border", window == 2, shot.getPixel(at[0] + 1, at[1] + cell.getHeight() / 2) == accent);
            // The background resource confirms the colour check: the selected drawable for window
            // 2 and the normal drawable for the others.
            assertEquals(window == 2 ? R.drawable.wnd_margin_selected : R.drawable.wnd_margin_normal,
                    shadowOf(cell.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doubleTapEnlargesTheWindowsVideoAndBringsTheGridBack() {
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, openFromDeviceList(serial("c4dc"))).setup().get();
        idle();
        com.ui.media.VideoWndCtrl one = live.monitorWindows[1].getWndCtrl();
        CamSet.touch(one, 2);
        assertTrue(live.multiWinLayout.isSingleWindowMode());
        // On its own, window 1's video is wider than half the screen, which it cannot be as one
        // cell of the grid.
        assertTrue(one.getWidth() > live.getWindow().getDecorView().getWidth() / 2);
        // Width and height are compared as one string, so a failure shows both sizes at once.
        assertEquals("the video fills the control", one.getWidth() + "x" + one.getHeight(),
                one.wnd(0).getWidth() + "x" + one.wnd(0).getHeight());
        assertEquals("the picture is as wide", one.getWidth(), one.getSurfaceView(0).getWidth());
        CamSet.touch(one, 2);
        assertFalse(live.multiWinLayout.isSingleWindowMode());
        for (int window = 0; window < 3; window++) {
            // Each window's surface must be shown and have a visible rectangle on screen once the
            // grid comes back.
            View video = live.monitorWindows[window].getWndCtrl().getSurfaceView(0);
            assertTrue("window " + window + "'s video shows", video.isShown() && video.getGlobalVisibleRect(new android.graphics.Rect()));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void starlightStaysRightOfManualAlarmAfterOneWindowAndBack() {
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, openFromDeviceList(serial("c4db"))).setup().get();
        idle();
        // A double tap shows the window alone, a second one brings the grid back.
        CamSet.touch(live.monitorWindows[1].getWndCtrl(), 2);
        assertTrue(live.multiWinLayout.isSingleWindowMode());
        CamSet.touch(live.monitorWindows[1].getWndCtrl(), 2);
        assertFalse(live.multiWinLayout.isSingleWindowMode());

        android.graphics.Rect manual = new android.graphics.Rect(), starlight = new android.graphics.Rect();
        // getGlobalVisibleRect returns false for a view with no visible part, so both buttons must
        // be on screen before they are compared.
        assertTrue(live.checkBoxSound.getGlobalVisibleRect(manual));
        assertTrue(live.btnLowLux.getGlobalVisibleRect(starlight));
        assertFalse("Starlight " + starlight + " covers Manual alarm " + manual, android.graphics.Rect.intersects(manual, starlight));
        // Starlight's left edge must lie past the middle of the screen.
        assertTrue("Starlight sits at the right: " + starlight, starlight.left > live.getWindow().getDecorView().getWidth() / 2);

        // A finger's touch on Manual alarm ticks it and sounds the alarm, whose alert stops it.
        assertFalse(live.checkBoxSound.isChecked());
        CamSet.touch(live.checkBoxSound, 1);
        assertTrue("Manual alarm is ticked", live.checkBoxSound.isChecked());
        // Ticking the box starts the alarm, and its alert popup is the way to stop it.
        assertTrue("the alarm's alert shows", live.alertPopup.isShowing());
    }

    @Test
    public void aStationOfferingTheManualAlarmOpensWithoutItsAlert() {
        String station = serial("c4e0");
        Intent intent = openFromDeviceList(station);
        CamSet.devConfig(station, "SystemFunction",
                "{\"Name\":\"SystemFunction\",\"SystemFunction\":{\"AlarmFunction\":{\"ManuIntellAlertAlarm\":true}}}", -1);
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        idle();
        // The ManuIntellAlertAlarm flag makes the live view create the alert popup on opening, but
        // it stays closed until an alarm is started.
        assertNotNull("the alarm's alert is made ready", live.alertPopup);
        assertFalse("no alarm was started, so its alert is closed", live.alertPopup.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void starlightFlipsTheLowLightModeTheStationHolds() {
        // Each pass uses a fresh station and login, so the second pass does not see the mode
        // written by the first.
        for (int held : new int[]{0, 1}) {
            String station = serial("c4dc");
            Intent intent = openFromDeviceList(station);
            CamSet.devConfig(station, "Camera.ParamEx", "{\"Name\":\"Camera.ParamEx\",\"Camera.ParamEx\":{\"LowLuxMode\":" + held + "}}", -1);
            WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
            idle();
            int[] image = {R.drawable.starlight_nor, R.drawable.starlight_sel};
            // The held mode picks the icon by index: 0 shows starlight_nor and 1 shows
            // starlight_sel.
            assertEquals(image[held], shadowOf(live.btnLowLux.getBackground()).getCreatedFromResId());
            CamSet.touch(live.btnLowLux, 1);
            // One touch writes the opposite mode to the station, so 0 becomes 1 and 1 becomes 0,
            // and the icon follows the new value.
            assertEquals(1 - held, com.sydevia.devset.preset.PresetAndTourTest.deviceConfig(station, "Camera.ParamEx", -1)
                    .getJSONObject("Camera.ParamEx").getIntValue("LowLuxMode"));
            assertEquals(image[1 - held], shadowOf(live.btnLowLux.getBackground()).getCreatedFromResId());
            assertFalse(live.isFinishing());
        }
    }
}
