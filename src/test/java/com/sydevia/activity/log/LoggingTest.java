/*
 * Robolectric tests of the app's log screens, each built directly with Robolectric.buildActivity.
 * The first test logs in with two devices so that the SDK writes log.txt, then checks the order of
 * the list and the clear button. The second test goes from the log screen's title button to the
 * log settings, where saving needs a port, and rebuilds the settings from the same intent to read
 * the saved values back. The third test logs in twice, collects the alarm push service's start
 * intents, delivers them to a hand-built service, and waits until two links exist before checking
 * the push log's rows.
 */
package com.sydevia.activity.log;

import com.sydevia.devset.support.CamSet;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.service.push.AlarmPushService;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.support.Consent;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import static com.sydevia.MainScreenTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app log screen (a debug screen that nothing in the app opens): the SDK's log and the log settings. */
@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @Test
    public void logScreenListsTheSdkLogNewestFirstAndClearsIt() {
        MainActivity main = MainScreenTest.loginWithDevices("log1@example.com", "d1b2c3d4e5f60001", "d1ae9854aef95f42");
        // The SDK writes this file under the application's log directory while the login runs.
        File log = new File(MyApplication.logDir, "log.txt");
        assertTrue("the SDK logs to its file", log.length() > 0);

        LoggingActivity screen = Robolectric.buildActivity(LoggingActivity.class, new Intent(main, LoggingActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listLog);
        int count = list.getAdapter().getCount();
        assertTrue(count > 1);
        String newest = (String) list.getAdapter().getItem(0);
        String oldest = (String) list.getAdapter().getItem(count - 1);
        assertTrue(newest, newest.startsWith(">>"));
        // Compares the 19 characters after the >> marker as plain strings: the first row's must
        // sort at or after the last row's.
        assertTrue(newest.substring(2, 21).compareTo(oldest.substring(2, 21)) >= 0);

        CamSet.tap(screen.findViewById(R.id.tv_logging_clear));
        assertEquals(0, list.getAdapter().getCount());
        // Clearing empties the list and deletes the log file too.
        assertFalse(log.exists());
    }

    @Test
    public void logSettingsNeedAPortAndReadBackOnReopening() {
        LoggingActivity screen = Robolectric.buildActivity(LoggingActivity.class).setup().get();
        CamSet.tap(((XTitleBar) screen.findViewById(R.id.log_title)).getRightBtn());
        // The title bar's right button starts the log settings screen; its intent is reused below
        // to build the screen twice.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoggingSettingActivity.class.getName(), next.getComponent().getClassName());

        LoggingSettingActivity settings = Robolectric.buildActivity(LoggingSettingActivity.class, next).setup().get();
        int net = settings.getIntValue(R.id.iv_net_show);
        CamSet.tap(settings.findViewById(R.id.iv_net_show));
        // getIntValue reads the net switch's state, and a tap must change it.
        assertNotEquals(net, settings.getIntValue(R.id.iv_net_show));
        CamSet.type(((EditText) settings.findViewById(R.id.et_logging_setting_server)), "198.51.100.7");
        CamSet.type(((EditText) settings.findViewById(R.id.et_logging_setting_port)), "");
        XTitleBar title = settings.findViewById(R.id.log_setting);
        CamSet.tap(title.rightText);
        assertEquals(FunSDK.TS("请输入端口号"), ShadowToast.getTextOfLatestToast());
        // With the port empty, saving only shows a toast and the screen stays open.
        assertFalse(settings.isFinishing());

        CamSet.type(((EditText) settings.findViewById(R.id.et_logging_setting_port)), "9000");
        CamSet.tap(title.rightText);
        // Idles before the check so that work posted by the save can finish the screen.
        idle();
        assertTrue(settings.isFinishing());

        LoggingSettingActivity again = Robolectric.buildActivity(LoggingSettingActivity.class, next).setup().get();
        assertEquals("198.51.100.7", ((EditText) again.findViewById(R.id.et_logging_setting_server)).getText().toString());
        assertEquals("9000", ((EditText) again.findViewById(R.id.et_logging_setting_port)).getText().toString());
        // The rebuilt screen shows the server, the port and the flipped switch, so all three were
        // stored.
        assertNotEquals(net, again.getIntValue(R.id.iv_net_show));
    }

    static int linked(Application app) {
        List<?> links = alarm.push.AlarmPushManager.getAllLinkInfos(app);
        // Reports 0 for a null list, so the polling loop below can compare the count directly.
        return links == null ? 0 : links.size();
    }

    @Test
    public void alarmPushLogListsTheDevicesThePushServiceLinked() throws InterruptedException {
        String account = "log3@example.com";
        String[] sns = {"d1b2c3d4e5f60005", "d1b2c3d4e5f60006"};
        MainActivity first = MainScreenTest.loginWithDevices(account, sns[0], sns[1]);
        // Each device opened once on this phone (its settings, which log into it first): the app
        // learns the device and subscribes it for alarm pushes.
        DeviceFragment devices = (DeviceFragment) first.getSupportFragmentManager().findFragmentById(R.id.main_content);
        Application app = ApplicationProvider.getApplicationContext();
        for (int pos = 0; pos < 2; pos++) {
            // Puts a second on the clock between the two row taps.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            CamSet.tap(MainScreenTest.shownRow(devices.mListView, pos).findViewById(R.id.dev_set));
            idle();
            // The settings screen opens once the device login is answered.
            for (int i = 0; i < 50 && shadowOf(app).getNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                idle();
            }
        }
        // The empty loop pops every service start already queued, so the scan after the next login
        // sees only that login's starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // The services the first login started.
        }

        // The next login starts the push service; the device list's state refresh (its replies
        // gathered for half a second) asks it to bind the devices again.
        MainActivity main = MainScreenTest.loginWithDevices(account, sns[0], sns[1]);
        // Runs the main looper 600 ms ahead, past the half second over which the list's replies
        // are gathered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<Intent> toPush = new ArrayList<>();
        // Pops every queued service start and keeps only those aimed at AlarmPushService.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (AlarmPushService.class.getName().equals(started.getComponent().getClassName())) {
                toPush.add(started);
            }
        }
        // Each state refresh of the list (the share list's refresh too) asks it again.
        assertTrue(toPush.size() >= 2);
        // The last request has to carry refreshBindDev set to true.
        assertTrue(toPush.get(toPush.size() - 1).getBooleanExtra("refreshBindDev", false));
        // The service is created once from the first intent, and every request is then delivered
        // to it in the order it was started.
        ServiceController<AlarmPushService> push = Robolectric.buildService(AlarmPushService.class, toPush.get(0)).create();
        for (Intent request : toPush) {
            push.withIntent(request).startCommand(0, 1);
        }
        // Polls up to 50 rounds of 100 ms until the push manager holds two links, and restores the
        // interrupt flag if the sleep is interrupted.
        for (int i = 0; i < 50 && linked(app) < 2; i++) {
            idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        LoggingActivity logs = Robolectric.buildActivity(LoggingActivity.class, new Intent(main, LoggingActivity.class)).setup().get();
        CamSet.tap(logs.findViewById(R.id.alarm_push_log));
        Intent next = shadowOf(logs).getNextStartedActivity();
        assertEquals(AlarmPushLogActivity.class.getName(), next.getComponent().getClassName());
        AlarmPushLogActivity pushLog = Robolectric.buildActivity(AlarmPushLogActivity.class, next).setup().get();
        ListView list = pushLog.findViewById(R.id.alarm_push_log);
        // One row per linked device, and each row's link-enable item shows the subscribed text.
        assertEquals(2, list.getAdapter().getCount());
        List<String> linked = new ArrayList<>();
        for (int pos = 0; pos < 2; pos++) {
            View row = list.getAdapter().getView(pos, null, list);
            linked.add(((ListSelectItem) row.findViewById(R.id.alarm_push_devid)).getRightText());
            assertEquals("订阅了", ((ListSelectItem) row.findViewById(R.id.alarm_push_link_enable)).getRightText());
        }
        // Rows may come in either order, so the test checks that the two serial numbers are
        // present, not their positions.
        assertTrue(linked.toString(), linked.contains(sns[0]) && linked.contains(sns[1]));
    }
}
