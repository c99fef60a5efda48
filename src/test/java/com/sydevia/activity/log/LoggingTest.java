package com.sydevia.activity.log;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.MainScreenTest;
import com.ui.controls.XTitleBar;

import app.util.PermissionUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    @Test
    public void logScreenListsTheSdkLogNewestFirstAndClearsIt() {
        MainActivity main = MainScreenTest.loginWithDevices("log1@example.com", "d1b2c3d4e5f60001", "d1b2c3d4e5f60002");
        File log = new File(MyApplication.logDir, "log.txt");
        assertTrue("the SDK logs to its file", log.length() > 0);

        LoggingActivity screen = Robolectric.buildActivity(LoggingActivity.class, new Intent(main, LoggingActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listLog);
        int count = list.getAdapter().getCount();
        assertTrue(count > 1);
        String newest = (String) list.getAdapter().getItem(0);
        String oldest = (String) list.getAdapter().getItem(count - 1);
        assertTrue(newest, newest.startsWith(">>"));
        assertTrue(newest.substring(2, 21).compareTo(oldest.substring(2, 21)) >= 0);

        screen.findViewById(R.id.tv_logging_clear).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(log.exists());
    }

    @Test
    public void logSettingsNeedAPortAndReadBackOnReopening() {
        LoggingActivity screen = Robolectric.buildActivity(LoggingActivity.class).setup().get();
        ((XTitleBar) screen.findViewById(R.id.log_title)).getRightBtn().performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoggingSettingActivity.class.getName(), next.getComponent().getClassName());

        LoggingSettingActivity settings = Robolectric.buildActivity(LoggingSettingActivity.class, next).setup().get();
        int net = settings.getIntValue(R.id.iv_net_show);
        settings.findViewById(R.id.iv_net_show).performClick();
        assertNotEquals(net, settings.getIntValue(R.id.iv_net_show));
        ((EditText) settings.findViewById(R.id.et_logging_setting_server)).setText("198.51.100.7");
        ((EditText) settings.findViewById(R.id.et_logging_setting_port)).setText("");
        XTitleBar title = settings.findViewById(R.id.log_setting);
        title.getRightBtn().performClick();
        assertEquals("请输入端口号", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        ((EditText) settings.findViewById(R.id.et_logging_setting_port)).setText("9000");
        title.getRightBtn().performClick();
        idle();
        assertTrue(settings.isFinishing());

        LoggingSettingActivity again = Robolectric.buildActivity(LoggingSettingActivity.class, next).setup().get();
        assertEquals("198.51.100.7", ((EditText) again.findViewById(R.id.et_logging_setting_server)).getText().toString());
        assertEquals("9000", ((EditText) again.findViewById(R.id.et_logging_setting_port)).getText().toString());
        assertNotEquals(net, again.getIntValue(R.id.iv_net_show));
    }
}
